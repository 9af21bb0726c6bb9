package com.example.voiceledger

/**
 * One khata payment collection. Payments form a log: [reverses] links a
 * reversal back to the entry it undoes.
 */
data class KhataPayment(
    val id: String,
    val receiptNo: Int,
    val date: String,
    val customerId: String,
    val customerName: String,
    val customerPhone: String,
    val amount: Double,
    /** Payment mode label. */
    val mode: String,
    val note: String,
    /** Non-empty when this entry reverses an earlier one — the id it undoes. */
    val reverses: String
)
