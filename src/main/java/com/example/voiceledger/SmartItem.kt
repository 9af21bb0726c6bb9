/*
 * Holds a catalog item's canonical name, category, default quantity, unit and aliases.
 */
package com.example.voiceledger

data class SmartItem(
    val canonicalName: String,
    val category: String = "General",
    val defaultQty: Double = 1.0,
    val unit: String? = null,
    val aliases: List<String>
)
