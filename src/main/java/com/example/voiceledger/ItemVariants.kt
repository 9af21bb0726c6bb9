package com.example.voiceledger

/**
 * Item-level helpers for items that share one name at different prices
 * (price variants): grouping, duplicate detection, price-range labels and
 * pinned-first ordering.
 *
 * Everything here is pure logic over plain data.
 */
object ItemVariants {

    /** One saved item row: its id, name, and per-unit price (₹). */
    data class Entry(val id: String, val name: String, val price: Double)

    /**
     * Canonical equality key for a name: trimmed, lower-cased, with internal
     * whitespace collapsed. "Desi EGG " and "desi egg" compare equal; genuinely
     * different names ("Desi Egg" vs "Brown Egg") do not.
     */
    fun nameKey(name: String): String =
        name.trim().lowercase().replace(Regex("\\s+"), " ")

    /**
     * The item that an about-to-be-saved (name, price) would duplicate — i.e. an
     * entry with the same canonical name AND the same price (paise-exact). Null
     * when the pair is not a duplicate.
     *
     * Same name at a *different* price is a price variant and is not flagged.
     * [exceptId] lets an edit of an existing row avoid matching itself.
     */
    fun duplicateOf(
        items: List<Entry>,
        name: String,
        price: Double,
        exceptId: String? = null
    ): Entry? {
        // The name key and paise target are computed once here, not again for every entry.
        val key = nameKey(name)
        val target = Paise.of(price)
        // The first match in list order wins. With exceptId null no entry is skipped, since every
        // id is a non-null string.
        return items.firstOrNull { e ->
            e.id != exceptId && nameKey(e.name) == key && Paise.of(e.price) == target
        }
    }

    /**
     * A group of saved items that share one canonical name (≥1 member). When a
     * name carries more than one item it is a price-variant group; a single-member
     * group is just an ordinary item.
     */
    data class Group<T>(val key: String, val items: List<T>) {
        /**
         * A group from group() never has zero members, so anything that is not variants is exactly
         * one item.
         */
        val isVariants: Boolean get() = items.size > 1
    }

    /**
     * Every group, in first-seen order, with its members sorted cheapest first
     * (paise-exact).
     */
    fun <T> group(
        items: List<T>,
        name: (T) -> String,
        price: (T) -> Double
    ): List<Group<T>> =
        items.groupBy { nameKey(name(it)) }
            .map { (key, members) -> Group(key, members.sortedBy { Paise.of(price(it)) }) }

    /**
     * Compact price label: "₹ 4.85" when all prices are equal, otherwise
     * "₹ 4.85 – 5.03"; empty for no prices. [money] formats a price.
     */
    fun priceRange(prices: List<Double>, money: (Double) -> String): String {
        // minBy and maxBy throw on an empty list, so the empty case must return before them.
        if (prices.isEmpty()) return ""
        // Prices are compared by paise, not raw doubles, so values landing on the same paise count
        // as equal.
        val lo = prices.minBy { Paise.of(it) }
        val hi = prices.maxBy { Paise.of(it) }
        // Prices that land on the same paise print as one price instead of a range.
        return if (Paise.of(lo) == Paise.of(hi)) "₹ ${money(lo)}"
        else "₹ ${money(lo)} – ${money(hi)}"
    }

    /**
     * Stable partition: [items] whose id is in [pinned] first, the rest after —
     * both keeping their incoming order.
     */
    fun <T> pinnedFirst(items: List<T>, pinned: Set<String>, id: (T) -> String): List<T> {
        // partition keeps each half in incoming order, so pinned and unpinned items both stay
        // stable.
        val (p, rest) = items.partition { id(it) in pinned }
        return p + rest
    }
}
