/*
 * Holds one returned item from a bill, with its quantity, price and amount, and how it was settled
 * by refund or exchange.
 */
package com.example.voiceledger

data class ReturnLine(
    val lineIndex: Int,
    val name: String,
    val qty: Double,
    val unit: String,
    val price: Double,
    val amount: Double,
    val kind: String = "refund",
    val refund: Double = 0.0,
    val refundMode: String = "",
    val exchangeUsed: Double = 0.0,
    val exchangeCash: Double = 0.0,
)
