package com.rennonia.main

import android.app.Activity
import android.app.Application
import android.os.Bundle
import common.core.util.AppInfo

/** Hands its context to the helpers and keeps the list of open activities. */
class App : Application() {
    companion object {
        val activities = mutableListOf<Activity>()
    }

    override fun onCreate() {
        super.onCreate()
        AppInfo.context = this
        activities.clear()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
