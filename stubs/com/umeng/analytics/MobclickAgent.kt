// Stand-in for the analytics SDK's MobclickAgent: its Maven jar fails bytecode verification under
// Robolectric, so an event is only written to the log.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        // Only logs, unlike the SDK, which records the event.
        Log.i("MobclickAgent", "onEvent $eventId")
    }
}
