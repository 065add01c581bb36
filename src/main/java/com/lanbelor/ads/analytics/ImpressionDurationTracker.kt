/*
 * Records how long ads were shown and reports each duration as an analytics event. Events can be
 * reported at once, or saved to private SharedPreferences as JSON keyed by event id. Saved events
 * are reported and cleared the next time the single instance is created. All preference reads and
 * writes run in order on one background HandlerThread, through three message codes.
 */
package com.lanbelor.ads.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager
import com.google.gson.Gson
import com.lanbelor.ads.cache.AdInfo
import com.lanbelor.ads.report.EventReporter

class ImpressionDurationTracker private constructor() {
    private val appContext = GlobalConfig.getInstance().globalContext
    private var prefs: SharedPreferences = appContext.getSharedPreferences("_lib_ad_impression_duration_tracker", Context.MODE_PRIVATE)
    private val thread = HandlerThread("AdImpressionDurationTracker").apply { start() }
    /**
     * Messages run one at a time in the order they were posted, so preference edits never race
     * each other. commit() blocks only this thread.
     */
    private val handler = object : Handler(thread.looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Send the events stored by an earlier run, then drop them
                0 -> {
                    val entries = prefs.all
                    if (entries != null) {
                        for ((_, v) in entries) {
                            parseAndSend(appContext, v as? String)
                        }
                        // The clear runs after the loop whatever each send did, so entries that
                        // failed to parse are dropped too. An empty store skips the write.
                        if (entries.isNotEmpty()) {
                            prefs.edit().clear().commit()
                        }
                    }
                }
                // Event was sent, forget it
                1 -> prefs.edit().remove(msg.obj.toString()).commit()
                // Store the event until it is sent
                2 -> {
                    val info = msg.obj as ImpressionEventInfo
                    prefs.edit().putString(info.id, info.toJson()).commit()
                }
            }
        }
    }

    init {
        // This is the first message queued, so old events are replayed and cleared before any
        // store or remove posted later by this instance.
        handler.sendEmptyMessage(0)
    }

    /**
     * 上报回调时间
     */
    fun trackImpression(ad: AdInfo, duration: Long, sendNow: Boolean) {
        // Zero or negative durations post nothing and report nothing.
        if (duration <= 0) return
        val event = ImpressionEventInfo.create(ad, duration)
        if (sendNow) {
            // The removal of any stored entry under this id is queued for the handler thread. The
            // event itself is reported right away on the calling thread.
            handler.sendMessage(Message.obtain().apply {
                what = 1
                obj = event.id
            })
            sendImpressionEvent(appContext, event.toMap())
        } else {
            // Stored under the event id and reported only on a later replay.
            handler.sendMessage(Message.obtain().apply {
                what = 2
                obj = event
            })
        }
    }

    @Suppress("UNUSED")
    fun release() {
        // No-op.
    }

    companion object {
        private var instance: ImpressionDurationTracker? = null

        @JvmStatic
        fun getInstance(): ImpressionDurationTracker =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // creating a tracker.
                instance ?: ImpressionDurationTracker().also { instance = it }
            }

        private fun parseAndSend(context: Context, value: String?) {
            if (value != null) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val map = Gson().fromJson(value, Map::class.java) as? MutableMap<String, String>
                    if (map != null) {
                        sendImpressionEvent(context, map)
                    }
                } catch (e: Exception) {
                }
            }
        }

        fun sendImpressionEvent(context: Context, map: Map<String, String>?) {
            // Entries from the map overwrite base parameters that have the same key. A null map
            // sends only the base parameters.
            val params = AdEventParams.build(context)
            map?.run {
                for ((k, v) in this) {
                    params[k] = v
                }
            }
            StatisticalManager.getInstance().sendEvent(context, 16, "_ad_impression_duration", params)
            EventReporter.getInstance().sendEvent(context, 32, "_ad_impression_duration", params)
        }
    }
}
