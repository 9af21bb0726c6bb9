package com.example.voiceledger

import android.content.Context

/** What the server grants this account, as kept in the [Account.PREFS] preferences. */
object ServerAccount {
    private const val GIVEN_FREE = "given_free"

    /** The `given_free` flag the server grants; false when absent. */
    fun givenFree(context: Context): Boolean =
        context.getSharedPreferences(Account.PREFS, Context.MODE_PRIVATE).getBoolean(GIVEN_FREE, false)
}
