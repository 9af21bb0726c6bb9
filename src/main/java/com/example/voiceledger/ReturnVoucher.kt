/*
 * Records one return against a bill, with the customer, the returned lines and the totals split
 * into refund, due reduced, cash, online and advance; the getter recomputes khataCredit through
 * Paise.add on every read.
 */
package com.example.voiceledger

data class ReturnVoucher(
    val id: String,
    val returnNo: Int,
    val date: String,
    val atMillis: Long,
    val billKey: String,
    val invoiceNo: String,
    val billDate: String,
    val customerId: String,
    val customerName: String,
    val customerPhone: String,
    val lines: List<ReturnLine>,
    val itemsAmount: Double,
    val discountShare: Double,
    val refund: Double,
    val dueReduced: Double,
    val cash: Double,
    val online: Double,
    val advance: Double,
    val reason: String,
    val exchange: Double = 0.0,
) {
    /// Khata credit: due reduced plus advance.
    val khataCredit: Double
        get() = Paise.add(dueReduced, advance)
}
