package com.example.voiceledger

/**
 * What a restore does not bring back: for each table, how many more rows the current data holds
 * than the incoming backup.
 */
object BackupImport {

    /**
     * Current bills=10 and incoming bills=7 give bills=3; tables absent from current never appear.
     */
    fun losses(incoming: Map<String, Int>, current: Map<String, Int>): Map<String, Int> =
        current.mapNotNull { (table, rows) -> (rows - (incoming[table] ?: 0)).takeIf { it > 0 }?.let { table to it } }.toMap()
}
