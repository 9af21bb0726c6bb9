package com.example.voiceledger

import java.util.Calendar
import java.util.TimeZone

/**
 * When the automatic backup is due, and which old backups to delete.
 */
object BackupSchedule {

    /**
     * Due when there has been no backup yet, or the last one was made before midnight of the
     * current day in [zone].
     */
    fun isDue(
        lastMadeAtMillis: Long,
        nowMillis: Long,
        zone: TimeZone = TimeZone.getDefault(),
    ): Boolean {
        // Zero or negative means no backup has been made yet.
        if (lastMadeAtMillis <= 0L) return true
        val midnight = Calendar.getInstance(zone).apply {
            timeInMillis = nowMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // A backup made at 23:30 yesterday is due at 00:05 today; one made at 00:01 today is not.
        return lastMadeAtMillis < midnight
    }

    /**
     * The names to delete so that only the last [keep] in sorted order remain.
     */
    fun toPrune(names: List<String>, keep: Int): List<String> {
        // A plain string sort, so the oldest are pruned only when names sort in time order; a keep
        // of 0 deletes every name.
        val sorted = names.sorted()
        if (sorted.size <= keep) return emptyList()
        return sorted.take(sorted.size - keep)
    }

}
