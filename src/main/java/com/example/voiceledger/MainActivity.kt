package com.example.voiceledger

import android.app.Activity
import android.content.Context
import android.os.Bundle
import kotlin.concurrent.thread

/** The app's start: applies the chosen locale, installs the shop packs and refreshes the plan. */
class MainActivity : Activity() {

    /** The refresh of the shop packs from the pack host, off the main thread. */
    lateinit var packRefresh: Thread
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AppLocale.wrap(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PackDownloads.load(this)
        packRefresh = thread { PackDownloads.refresh(applicationContext) }
        PlayPlan.refresh(this)
    }
}
