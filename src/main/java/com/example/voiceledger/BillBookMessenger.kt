/*
 * Keeps an outbox and a parent inbox of JSON bill events in one private SharedPreferences file,
 * and turns the imported bills into a text sales summary. On the sending side, events are wrapped
 * with a protocol tag and a timestamp. lastOutboxMessage renders the newest one as prefixed text,
 * and importMessage parses that text back, skips eventIds it has already seen and appends the
 * event to the inbox. Both lists are capped at MAX_MESSAGES through append, and the processed-id
 * set is pruned to match the inbox order. salesSummaryText reads only inbox events whose eventType
 * is bill_saved.
 */
package com.example.voiceledger

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object BillBookMessenger {
    private const val PREFS = "billbook_messenger"
    private const val OUTBOX_KEY = "outbox"
    private const val INBOX_KEY = "inbox"
    private const val PROCESSED_KEY = "processed_event_ids"
    /**
     * Marks text from lastOutboxMessage; importMessage strips it but also accepts bare JSON
     * without it.
     */
    private const val PREFIX = "BBMSG_V1|"
    private const val MAX_MESSAGES = 500

    fun storeOutboxEvent(context: Context, event: JSONObject) {
        val item = JSONObject().apply {
            put("protocol", "BBMSG_V1")
            put("createdAt", System.currentTimeMillis())
            put("event", event)
        }
        append(context, OUTBOX_KEY, item)
    }

    fun lastOutboxMessage(context: Context): String? {
        val arr = readArray(context, OUTBOX_KEY)
        if (arr.length() == 0) return null
        // The output is the exact form importMessage takes: the prefix followed by the whole
        // wrapper, with the event nested under "event".
        return PREFIX + arr.getJSONObject(arr.length() - 1).toString()
    }

    fun importMessage(context: Context, text: String): ImportResult {
        val raw = text.trim()
        if (raw.isBlank()) return ImportResult(false, "BillBook message empty hai")
        val payloadText = if (raw.startsWith(PREFIX)) raw.removePrefix(PREFIX) else raw
        val parsed = runCatching { JSONObject(payloadText) }.getOrNull()
            ?: return ImportResult(false, "BillBook message format clear nahi hai")
        // Takes the event from a storeOutboxEvent wrapper, or the object itself when the JSON was
        // sent unwrapped.
        val event = parsed.optJSONObject("event") ?: parsed
        val eventId = event.optString("eventId").trim()
        if (eventId.isBlank()) return ImportResult(false, "BillBook message me eventId missing hai")

        val processed = readProcessedIds(context)
        // A repeat import still reports success but leaves the inbox and the id set unchanged.
        if (processed.contains(eventId)) {
            return ImportResult(true, "Ye BillBook message pehle se import hai")
        }

        // The event is appended first so that writeProcessedIds can find its place in the inbox;
        // SharedPreferences apply updates memory at once, so the following read sees it.
        append(context, INBOX_KEY, event)
        writeProcessedIds(context, processed + eventId)
        return ImportResult(true, "BillBook message parent inbox me import ho gaya")
    }

    fun outboxCount(context: Context): Int = readArray(context, OUTBOX_KEY).length()

    fun importedBillCount(context: Context): Int {
        val arr = readArray(context, INBOX_KEY)
        var count = 0
        for (i in 0 until arr.length()) {
            if (arr.getJSONObject(i).optString("eventType") == "bill_saved") count++
        }
        return count
    }

    fun salesSummaryText(context: Context): String {
        val arr = readArray(context, INBOX_KEY)
        val itemTotals = linkedMapOf<String, ItemTotal>()
        var billCount = 0
        var totalSales = 0.0

        for (i in 0 until arr.length()) {
            val event = arr.optJSONObject(i) ?: continue
            if (event.optString("eventType") != "bill_saved") continue
            // A bill_saved event without a payload object is neither counted nor summed.
            val payload = event.optJSONObject("payload") ?: continue
            billCount += 1
            totalSales += finiteNumber(payload.opt("total"))
            val items = payload.optJSONArray("items") ?: JSONArray()
            for (j in 0 until items.length()) {
                val item = items.optJSONObject(j) ?: continue
                val name = item.optString("displayName").ifBlank { item.optString("name") }.ifBlank { "Unknown item" }
                // amountValue wins; if it is absent or not numeric, the amount field is parsed
                // instead, and if that also fails the result is 0.
                val amount = finiteNumber(item.opt("amountValue"), finiteNumber(item.opt("amount")))
                // Without a usable qtyValue, the first number in the qty text is used, so "2.5 kg"
                // gives 2.5.
                val qty = finiteNumber(item.opt("qtyValue"), firstNumber(item.optString("qty")))
                val unit = item.optString("unit").takeUnless { it.isBlank() || it == "null" } ?: ""
                // Lowercasing merges "Rice" and "rice" into one total, which keeps the spelling of
                // the first one seen.
                val key = name.lowercase(Locale.US)
                val current = itemTotals.getOrPut(key) { ItemTotal(name = name) }
                current.amount += amount
                // Zero or negative quantities add to the amount but never show up in the Qty text.
                if (qty > 0.0) {
                    val unitKey = if (unit.isBlank()) "qty" else unit
                    current.qtyByUnit[unitKey] = (current.qtyByUnit[unitKey] ?: 0.0) + qty
                }
            }
        }

        if (billCount == 0) {
            // With no imported bills, the summary reports only the outbox size.
            return "Parent sync: Abhi koi saved bill import nahi hua.\nLast outbox messages: ${outboxCount(context)}"
        }

        // Keeps the 20 items with the highest sales, giving lines such as "Rice | Qty 2 kg, 3 qty
        // | Rs. 150".
        val itemLines = itemTotals.values
            .sortedByDescending { it.amount }
            .take(20)
            .joinToString("\n") { item ->
                val units = item.qtyByUnit.entries.joinToString(", ") { "${trimNumber(it.value)} ${it.key}" }
                val qtyText = if (units.isBlank()) "" else " | Qty $units"
                "${item.name}$qtyText | Rs. ${money(item.amount)}"
            }

        return "Parent sync summary\n" +
            "Imported bills: $billCount\n" +
            "Net sale: Rs. ${money(totalSales)}\n\n" +
            "Item-wise sale\n" +
            itemLines
    }

    /**
     * The ids are cleared together with the inbox, so messages imported earlier can be imported
     * again; the outbox is left as it is.
     */
    fun clearParentInbox(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(INBOX_KEY)
            .remove(PROCESSED_KEY)
            .apply()
    }

    // Appends the value and keeps only the newest MAX_MESSAGES entries.
    private fun append(context: Context, key: String, value: JSONObject) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val arr = readArray(context, key)
        arr.put(value)
        val trimmed = JSONArray()
        val start = maxOf(arr.length() - MAX_MESSAGES, 0)
        for (i in start until arr.length()) trimmed.put(arr.getJSONObject(i))
        prefs.edit().putString(key, trimmed.toString()).apply()
    }

    private fun readArray(context: Context, key: String): JSONArray {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Stored text that fails to parse is read as an empty list, and the next append then
        // overwrites it.
        return runCatching { JSONArray(prefs.getString(key, "[]")) }.getOrElse { JSONArray() }
    }

    private fun readProcessedIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getStringSet(PROCESSED_KEY, emptySet())?.toSet().orEmpty()
    }

    // The stored set has no order, so ids are ranked by their place in the inbox and those of
    // messages still there are kept.
    private fun writeProcessedIds(context: Context, ids: Set<String>) {
        // Walked from the end, so each id keeps the place of its first message.
        val arr = readArray(context, INBOX_KEY)
        // Ids that are no longer in the inbox get -1 and sort first, so takeLast drops them before
        // any id whose message is still stored.
        val place = (arr.length() - 1 downTo 0).associateBy { arr.optJSONObject(it)?.optString("eventId")?.trim() }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(PROCESSED_KEY, ids.sortedBy { place[it] ?: -1 }.takeLast(MAX_MESSAGES).toSet())
            .apply()
    }

    private fun finiteNumber(value: Any?, fallback: Double = 0.0): Double {
        val num = when (value) {
            is Number -> value.toDouble()
            is String -> value.replace(",", "").replace("Rs.", "", ignoreCase = true).replace("Rs", "", ignoreCase = true).trim().toDoubleOrNull() ?: fallback
            else -> fallback
        }
        // NaN and infinite values fall back, which keeps them out of the totals.
        return if (num.isFinite()) num else fallback
    }

    private fun firstNumber(text: String): Double =
        Regex("""-?\d+(?:\.\d+)?""").find(text)?.value?.toDoubleOrNull() ?: 0.0

    private fun trimNumber(value: Double): String =
        if (value % 1.0 == 0.0) value.toInt().toString() else String.format(Locale.US, "%.2f", value)

    private fun money(value: Double): String = trimNumber(value)

    data class ImportResult(val success: Boolean, val message: String)

    private data class ItemTotal(
        val name: String,
        var amount: Double = 0.0,
        val qtyByUnit: MutableMap<String, Double> = mutableMapOf(),
    )
}
