package com.app.bebinim.ui.screens

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.app.bebinim.R
import java.net.URL
import kotlin.concurrent.thread

/**
 * The music lobby's media notification: the playing track's title, artist and cover, with
 * previous and next actions that call the callbacks the music lobby sets. The music lobby binds it
 * while it is open.
 */
class MusicPlaybackService : Service() {

    /**
     * Action strings travel in the PendingIntents built below and are matched in onStartCommand,
     * so both sides must use these constants.
     */
    companion object {
        private const val CHANNEL_ID = "music_playback"
        private const val NOTIFICATION_ID = 1001
        const val ACTION_NEXT = "com.app.bebinim.music.NEXT"
        const val ACTION_PREV = "com.app.bebinim.music.PREV"

        /**
         * Kept in the companion, not on the instance, so the callbacks outlive any one service
         * instance. While one is null, its notification action does nothing.
         */
        private var onNextTrack: (() -> Unit)? = null
        private var onPrevTrack: (() -> Unit)? = null

        fun setOnNextTrack(callback: (() -> Unit)?) {
            onNextTrack = callback
        }

        fun setOnPrevTrack(callback: (() -> Unit)?) {
            onPrevTrack = callback
        }
    }

    /**
     * Gives a bound client the service instance itself, so it can call updateMetadata directly.
     */
    inner class MusicBinder : Binder() {
        fun getService(): MusicPlaybackService = this@MusicPlaybackService
    }

    private val binder = MusicBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var coverUrl: String? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "پخش موزیک", NotificationManager.IMPORTANCE_LOW))
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * When the last client unbinds, the notification is removed and the service stops. Returning
     * false means onRebind is not called on a later bind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        return false
    }

    // The notification's actions arrive here.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_NEXT -> onNextTrack?.invoke()
            ACTION_PREV -> onPrevTrack?.invoke()
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * Shows the track in the notification; the cover is fetched in the background and added when
     * it arrives, if the track is still the same.
     */
    fun updateMetadata(title: String, artist: String, coverUrl: String?) {
        // Record the URL before the fetch starts; the check inside the posted block compares
        // against this field.
        this.coverUrl = coverUrl
        // Show the notification at once without a cover so it does not wait on the network.
        startForeground(NOTIFICATION_ID, buildNotification(title, artist, null))
        // A null or empty URL leaves the text-only notification.
        if (coverUrl.isNullOrEmpty()) return
        thread {
            val cover = loadBitmap(coverUrl)
            // Back on the main looper before reading coverUrl and notifying.
            mainHandler.post {
                // A failed fetch keeps the text-only notification. If a later call has set another
                // URL, this cover is dropped.
                if (cover != null && this.coverUrl == coverUrl) {
                    getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification(title, artist, cover))
                }
            }
        }
    }

    private fun buildNotification(title: String, artist: String, cover: Bitmap?) =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_music)
            .setContentTitle(title)
            .setContentText(artist)
            .setLargeIcon(cover)
            .setOngoing(true)
            .setSilent(true)
            .addAction(0, "قبلی", actionIntent(ACTION_PREV))
            .addAction(0, "بعدی", actionIntent(ACTION_NEXT))
            .build()

    /**
     * Each action gets its own request code from its hashCode, so the previous and next
     * PendingIntents stay separate.
     */
    private fun actionIntent(action: String) = PendingIntent.getService(
        this, action.hashCode(), Intent(this, MusicPlaybackService::class.java).setAction(action),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

/** A cover image from its URL, or null when it cannot be fetched or decoded; call it off the main thread. */
internal fun loadBitmap(url: String): Bitmap? =
    try {
        // Any exception, such as a malformed URL or a network error, gives null. decodeStream also
        // gives null for data it cannot decode.
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (_: Exception) { null }
