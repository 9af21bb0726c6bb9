package com.example.voiceledger

/**
 * Pure ordering helpers for the item lists: the saved order first,
 * then "ready" items, then A-Z.
 */
object ItemOrder {

    /**
     * Order [items] by the saved [order] (items not in the order sink to the end), ties by "ready"
     * rank, then A-Z ignoring case. An empty [order] reduces to "ready" rank, then A-Z.
     */
    fun <T> sort(
        items: List<T>,
        order: List<String>,
        id: (T) -> String,
        name: (T) -> String,
    ): List<T> {
        // If an id appears twice in [order], its later index wins.
        val position = order.withIndex().associate { it.value to it.index }
        // sortedWith is stable, so items equal on all three keys keep their input order.
        return items.sortedWith(
            compareBy<T>(
                { position[id(it)] ?: Int.MAX_VALUE },
                { ProduceRates.readyRank(name(it)) ?: Int.MAX_VALUE },
                { name(it).trim().lowercase() },
            ),
        )
    }

    /** [keys] with [dragged] moved to [target]'s slot; no-op if either is missing or they are the same. */
    fun move(keys: List<String>, dragged: String, target: String): List<String> {
        val from = keys.indexOf(dragged)
        val to = keys.indexOf(target)
        if (from < 0 || to < 0 || from == to) return keys
        return keys.toMutableList().apply {
            // Removing first shifts later indices left. Moving down therefore lands after the
            // target: [a,b,c,d], a onto c gives [b,c,a,d].
            removeAt(from)
            add(to, dragged)
        }
    }

    /**
     * A newly added item takes the slot of the item [anchor] it was added before — or goes
     * to the end if [anchor] is not in the (filtered) view.
     */
    fun placeBefore(shown: List<String>, newId: String, anchor: String): List<String> {
        // [newId] is removed first, so adding an id already in view never duplicates it.
        val others = shown.filterNot { it == newId }
        val slot = others.indexOf(anchor)
        return if (slot < 0) others + newId
        else others.toMutableList().apply { add(slot, newId) }
    }

    /**
     * Save a [shown] order over the full saved [previous] order: the [shown] keys come first in
     * their shown order, followed by the keys currently filtered out ([previous] minus [shown])
     * in their saved order.
     */
    fun saved(previous: List<String>, shown: List<String>): List<String> {
        val shownSet = shown.toSet()
        // previous [a,b,c,d], shown [c,a] gives [c,a,b,d].
        return shown + previous.filterNot { it in shownSet }
    }
}
