package com.example.voiceledger

object PacketNames {

    // Column order for every table below.
    val LANGUAGES: List<String> = listOf("", "", "", "", "", "", "", "", "", "")

    private val UNIT_NAMES: Map<String, List<String>> = rows("")

    private val SIZE = Regex("")

    // Name table: one row per name, the key followed by one cell per language; rows(...) checks
    // each row's arity against LANGUAGES.size, so a malformed row fails at class-init.
    private fun rows(table: String): Map<String, List<String>> =
        table.trim().lines()
            .associate { line ->
                val fields = line.split(*charArrayOf()).map { it.trim() }
                require(fields.size == LANGUAGES.size + 1) {
                    "PacketNames row ${fields.first()} has ${fields.size - 1} names"
                }
                fields.first() to fields.drop(1)
            }

    /** Splits a packet name into the brand part and the size captured by [SIZE]. */
    fun split(name: String): Pair<String, String> {
        val size = SIZE.find(name) ?: return name to ""
        return name.substring(0, size.range.first) to size.groupValues[1]
    }

    /** Null when [language], the brand or the unit has no entry. */
    fun name(packet: String, language: String): String? {
        val column = LANGUAGES.indexOf(language)
        if (column < 0) return null
        val (brand, size) = split(packet)
        val base = BRANDS[brand]?.get(column) ?: return null
        if (size.isEmpty()) return base
        val parts = size.split(*charArrayOf())
        val unit = if (parts.size == 2) {
            // Amount followed by the unit translated into the same language.
            "${parts[0]} ${UNIT_NAMES[parts[1]]?.get(column) ?: return null}"
        } else size
        return "$base $unit"
    }

    /** The packet's name in Hindi. */
    fun hindi(packet: String): String? = name(packet, "")

}
