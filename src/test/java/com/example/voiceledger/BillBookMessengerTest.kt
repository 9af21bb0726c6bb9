/*
 * Tests BillBookMessenger through the Robolectric application context, which carries outbox and
 * inbox state from one call to the next. One test stores a bill event in the outbox, imports the
 * resulting message into the parent inbox twice, adds further events, checks the sales summary,
 * then clears the inbox. The other checks the refusal text for each malformed message and the
 * summary when nothing has been imported.
 */
package com.example.voiceledger

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J20: messages between a shop and its parent shop. */
@RunWith(RobolectricTestRunner::class)
class BillBookMessengerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The total and items are spliced in as raw JSON, so the total may be a number or a quoted
     * string.
     */
    private fun bill(id: String, total: Any, items: String) =
        JSONObject("""{"eventId": "$id", "eventType": "bill_saved", "payload": {"total": $total, "items": $items}}""")

    @Test
    fun aShopsMessageImportsOnceIntoTheParentsSummary() {
        assertNull(BillBookMessenger.lastOutboxMessage(context))
        // The second item uses displayName, qtyValue and amountValue text such as "Rs. 50", with
        // the unit "null", so the summary must read these alternative fields too.
        BillBookMessenger.storeOutboxEvent(context, bill("e1", 150, """[{"name": "Aloo", "qty": "2.5 kg", "unit": "kg", "amount": 100}, {"displayName": "Tata Salt", "qtyValue": 2, "unit": "null", "amountValue": "Rs. 50"}]"""))
        val message = BillBookMessenger.lastOutboxMessage(context)!!
        assertTrue(message.startsWith("BBMSG_V1|"))
        assertEquals(1, BillBookMessenger.outboxCount(context))

        // A repeat import still reports success but says the message is already there, and it is
        // not counted twice.
        assertEquals(BillBookMessenger.ImportResult(true, "BillBook message parent inbox me import ho gaya"), BillBookMessenger.importMessage(context, message))
        assertEquals(BillBookMessenger.ImportResult(true, "Ye BillBook message pehle se import hai"), BillBookMessenger.importMessage(context, message))
        // Plain event JSON without the prefix also imports. The total "1,000" counts as 1000, so
        // net sale is 150 + 1000 = 1150. "aloo" merges with "Aloo": 2.5 + 1 = 3.50 kg and Rs. 100
        // + 40 = 140.
        BillBookMessenger.importMessage(context, bill("e2", "\"1,000\"", """[{"name": "aloo", "qty": "1", "unit": "kg", "amount": 40}]""").toString())
        // An event that is not bill_saved adds no bill, so the count stays at 2.
        BillBookMessenger.importMessage(context, """{"eventId": "e3", "eventType": "note"}""")
        assertEquals(2, BillBookMessenger.importedBillCount(context))
        // Tata Salt's unit "null" is shown as "qty", with its quantity of 2 printed without
        // decimals.
        assertEquals(
            "Parent sync summary\nImported bills: 2\nNet sale: Rs. 1150\n\nItem-wise sale\n" +
                "Aloo | Qty 3.50 kg | Rs. 140\nTata Salt | Qty 2 qty | Rs. 50",
            BillBookMessenger.salesSummaryText(context),
        )

        // Clearing the inbox also forgets which events were imported, so the same message imports
        // again as new.
        BillBookMessenger.clearParentInbox(context)
        assertEquals(0, BillBookMessenger.importedBillCount(context))
        assertTrue(BillBookMessenger.importMessage(context, message).message.endsWith("import ho gaya"))
    }

    @Test
    fun badMessagesAreRefusedWithTheirReason() {
        // Blank text, a prefix followed by bad JSON, and an event with no eventId each give their
        // own reason; "{}" is refused as well.
        assertEquals("BillBook message empty hai", BillBookMessenger.importMessage(context, "  ").message)
        assertEquals("BillBook message format clear nahi hai", BillBookMessenger.importMessage(context, "BBMSG_V1|{oops").message)
        assertEquals("BillBook message me eventId missing hai", BillBookMessenger.importMessage(context, "{\"event\": {}}").message)
        assertFalse(BillBookMessenger.importMessage(context, "{}").success)
        // With no bills imported, the summary is a fixed line followed by the outbox count.
        assertEquals("Parent sync: Abhi koi saved bill import nahi hua.\nLast outbox messages: 0", BillBookMessenger.salesSummaryText(context))
    }
}
