package com.example.voiceledger

/**
 * Matches one or more whitespace characters in a row.
 */
private val HOSTED_SPACES = Regex("\\s+")
