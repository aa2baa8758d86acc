/*
 * Loads one short sound into a SoundPool when constructed and plays it on demand until release is
 * called.
 */
package com.app.bebinim.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import com.app.bebinim.R

/**
 * Plays the short chat-message sound (res/raw/message_sound, a plain placeholder tone).
 */
class SoundPlayer(context: Context) {
    /**
     * At most two streams play at once, and the attributes mark the output as a notification
     * sound.
     */
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    private val messageSoundId = soundPool.load(context, R.raw.message_sound, 1)

    fun playMessageSound() {
        // Full volume on both channels, priority 1, no loop and normal speed.
        soundPool.play(messageSoundId, 1f, 1f, 1, 0, 1f)
        Log.d("SoundPlayer", "🔔 Played message sound")
    }

    fun release() {
        soundPool.release()
    }
}
