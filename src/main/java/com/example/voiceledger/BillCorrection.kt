package com.example.voiceledger

// --- One bill correction record. ---
data class BillCorrection(
    val id: String,
    val atMillis: Long,
    val date: String,
    val type: String,
    val invoiceNo: String,
    val reason: String,
    // Filled by REPLACE corrections
    val newInvoiceNo: String = "",
    // Filled by PAYMENT corrections
    val newMode: String = "",
    val newCash: Double = 0.0,
    val newOnline: Double = 0.0,
    // Stable key for the bill; falls back to the invoice number when empty
    val billKey: String = ""
) {
    /**
     * Records saved without a bill key fall back to their invoice number, so both kinds group
     * under one key.
     */
    val key get() = if (billKey.isEmpty()) invoiceNo else billKey
}
