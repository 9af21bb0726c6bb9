package com.example.voiceledger

/** A customer's bill on a given day, with its total and balance. */
data class CustomerBill(val customerKey: String, val epochDay: Long, val total: Double, val balance: Double)
