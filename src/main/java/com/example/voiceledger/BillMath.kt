package com.example.voiceledger

/**
 * Only a unit of exactly "g" or "ml" skips the multiply; null or any other unit multiplies.
 */
object BillMath {

    // What one cart row costs. For gram and ml rows the price is already the row's amount;
    // every other row is quantity × price.
    fun amount(quantity: Double, price: Double, unit: String?): Double =
        if (unit == "g" || unit == "ml") Paise.round(price) else Paise.line(quantity, price)
}
