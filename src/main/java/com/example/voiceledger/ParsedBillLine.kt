/*
 * Immutable record of one parsed bill line; item name, unit, price, total and clarification reason
 * may be null.
 */
package com.example.voiceledger

/**
 * As a data class, two lines are equal only when all ten fields match, rawText and confidence
 * included.
 */
data class ParsedBillLine(
    val rawText: String,
    val itemName: String?,
    val quantity: Double,
    val unit: String?,
    val price: Double?,
    val total: Double?,
    val confidence: Double,
    val risk: String,
    val needsClarification: Boolean,
    val clarificationReason: String?
)
