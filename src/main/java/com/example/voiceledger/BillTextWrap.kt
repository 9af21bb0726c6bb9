package com.example.voiceledger

/**
 * Word wrapping by measured width: words are joined into lines no wider than the limit,
 * and the last allowed line takes all remaining words.
 */
object BillTextWrap
{
    /**
     * [measure] gives the width of a candidate line in the same units as [maxWidth].
     */
    fun wrap(value: String, maxWidth: Float, maxLines: Int = 2, measure: (String) -> Float): List<String>
    {
        val words = value.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()

        val lines = mutableListOf<String>()
        var line = ""
        words.forEachIndexed { index, word ->
            if (lines.size == maxLines - 1)
            {
                val rest = words.drop(index).joinToString(" ")
                lines += if (line.isEmpty()) rest else "$line $rest"
                return lines
            }

            val candidate = if (line.isEmpty()) word else "$line $word"
            // A word wider than maxWidth still goes alone on its own line instead of being split.
            if (line.isEmpty() || measure(candidate) <= maxWidth) line = candidate
            else
            {
                lines += line
                line = word
            }
        }

        if (line.isNotEmpty()) lines += line
        return lines
    }
}
