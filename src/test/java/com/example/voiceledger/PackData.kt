/*
 * Builds hosted-pack JSON for tests: pack() yields a schema-1 pack with one category holding one
 * item, priced 10 unless given, and names() repeats one text for hi-Latn and en.
 */
package com.example.voiceledger

/** Hosted pack JSON for tests, in HostedPacks' format. */
object PackData {
    fun names(name: String) = """{"hi-Latn": "$name", "en": "$name"}"""

    fun pack(id: String, version: Int, category: String, title: String, item: String, name: String, price: String = "10") = """
        {"schema": 1, "id": "$id", "version": $version, "unit": "kg", "categories": [
          {"key": "$category", "icon": "📦", "names": ${names(title)}, "items": [
            {"key": "$item", "names": ${names(name)}, "unit": "piece", "price": $price}]}]}
    """
}
