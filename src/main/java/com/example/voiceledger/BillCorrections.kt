package com.example.voiceledger

object BillCorrections {

    const val CANCEL = "cancel"
    const val REPLACE = "replace"
    const val PAYMENT = "payment"

    // Reasons offered for a correction.
    val REASONS = listOf(
        "Galat item", "Galat rakam",
        "Galat customer", "Galat payment",
        "Duplicate", "Customer ne cancel kiya"
    )

    // "INV-00001/2" → "INV-00001" ; an ordinary bill returns itself
    fun baseNo(invoiceNo: String): String = invoiceNo.substringBefore('/')

    private fun revisionOf(invoiceNo: String): Int =
        if ('/' in invoiceNo) invoiceNo.substringAfter('/').toIntOrNull() ?: 0 else 0

    data class Payment(val cash: Double, val online: Double) {
        val received get() = Paise.add(cash, online)
    }

    // --- The ledger ---

    // The NEXT version's number for a bill. Revisions are compared as numbers —
    // comparing display strings would put /10 before /9.
    fun nextRevision(invoiceNo: String, savedInvoiceNos: Collection<String>): String {
        val base = baseNo(invoiceNo)
        // The invoice being corrected is added so maxOf never sees an empty list, and an
        // unreadable revision counts as 0. For example, with INV-1/9 and INV-1/10 saved, the
        // result is INV-1/11.
        val current = (savedInvoiceNos + invoiceNo).filter { baseNo(it) == base }.maxOf { revisionOf(it) }
        return "$base/${current + 1}"
    }

    // A bill can be corrected only while no cancel or replace has closed it.
    fun canCorrect(records: List<BillCorrection>, billKey: String): Boolean =
        billKey !in closed(records)

    // Which bills are closed, mapped to the first record that closed each one.
    fun closed(records: List<BillCorrection>): Map<String, BillCorrection> {
        val map = LinkedHashMap<String, BillCorrection>()
        for (record in records.filter { it.type == CANCEL || it.type == REPLACE }) {
            // putIfAbsent keeps the earliest closing record in list order, so later cancels or
            // replaces of the same bill are ignored.
            map.putIfAbsent(record.key, record)
        }
        return map
    }

    // The most recent payment fix for a bill, or null.
    fun paymentFix(records: List<BillCorrection>, billKey: String): BillCorrection? =
        records.lastOrNull { it.type == PAYMENT && it.key == billKey }

    // --- The payment that a fix implies, from the chosen mode. ---
    fun correctedPayment(newMode: String, total: Double, received: Double): Payment {
        // With nothing received, the whole total is taken as paid in the new mode. Any mode other
        // than cash or online gives a zero payment.
        val amount = Paise.round(if (Paise.isPositive(received)) received else total)
        return when (newMode) {
            "cash" -> Payment(amount, 0.0)
            "online" -> Payment(0.0, amount)
            else -> Payment(0.0, 0.0)
        }
    }
}
