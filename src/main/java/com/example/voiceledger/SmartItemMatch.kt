/*
 * Pairs a SmartItem with an integer score and the alias that matched.
 */
package com.example.voiceledger

data class SmartItemMatch(
    val item: SmartItem,
    val score: Int,
    val matchedAlias: String
)
