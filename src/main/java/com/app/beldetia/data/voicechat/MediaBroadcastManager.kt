package com.app.beldetia.data.voicechat

import android.content.Context
import android.media.projection.MediaProjection
import android.os.Build
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

/**
 * Manager for broadcasting media audio (radio/video sounds) to followers.
 * 
 * Media playback capture is not implemented; radio is synced over WebSocket instead.
 */
class MediaBroadcastManager private constructor(context: Context) {
    
    companion object {
        private const val TAG = "MediaBroadcastManager"
        @Volatile
        private var instance: MediaBroadcastManager? = null
        
        fun getInstance(context: Context): MediaBroadcastManager {
            return instance ?: synchronized(this) {
                instance ?: MediaBroadcastManager(context).also { instance = it }
            }
        }
    }
    
    /**
     * Only the application context is kept, so a singleton created from an Activity does not hold
     * that Activity.
     */
    private val appContext: Context = context.applicationContext
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var mediaAudioSource: AudioSource? = null
    private var mediaAudioTrack: AudioTrack? = null
    private val _isBroadcasting = MutableStateFlow(false)
    val isBroadcasting: StateFlow<Boolean> = _isBroadcasting
    
    private val peerConnections = mutableListOf<PeerConnection>()
    
    /**
     * Start broadcasting media audio to all peer connections.
     * 
     * @param factory The PeerConnectionFactory to use for audio source
     * @param mediaProjection Optional MediaProjection for Android 10+ audio playback capture
     * @return true if already broadcasting, false otherwise
     */
    fun startBroadcasting(factory: PeerConnectionFactory, mediaProjection: MediaProjection? = null): Boolean {
        // A repeat call returns true without touching tracks, so starting again cannot add the
        // same track to a connection twice.
        if (_isBroadcasting.value) {
            Log.d(TAG, "Already broadcasting")
            return true
        }
        
        try {
            // Android 10+ (API 29+) supports AudioPlaybackCapture using MediaProjection
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaProjection != null) {
                // TODO: Implement AudioPlaybackCapture with MediaProjection
                Log.d(TAG, "AudioPlaybackCapture requires MediaProjection - not implemented yet")
                return false
            } else {
                Log.d(TAG, "⚠️ Media broadcasting not supported on Android < 10")
                Log.d(TAG, "📡 Using WebSocket sync for radio instead")
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error starting media broadcast: ${e.message}", e)
            return false
        }
    }
    
    /**
     * Stop broadcasting media audio.
     */
    fun stopBroadcasting() {
        // When nothing is broadcasting this returns early, leaving the peer list and any track
        // untouched.
        if (!_isBroadcasting.value) return
        
        // Senders are removed before the track is disposed, and the track is disposed before its
        // source, because each still refers to the next.
        try {
            // Remove track from all peer connections
            peerConnections.forEach { pc ->
                mediaAudioTrack?.let { track ->
                    pc.senders.find { it.track() == track }?.let { sender ->
                        pc.removeTrack(sender)
                    }
                }
            }
            
            mediaAudioTrack?.dispose()
            mediaAudioTrack = null
            
            mediaAudioSource?.dispose()
            mediaAudioSource = null
            
            // The list is cleared only after the track has been detached from every connection in
            // it.
            peerConnections.clear()
            
            _isBroadcasting.value = false
            Log.d(TAG, "🛑 Stopped media broadcasting")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping media broadcast: ${e.message}", e)
        }
    }
    
    /**
     * Add a peer connection to receive media broadcast.
     */
    fun addPeerConnection(pc: PeerConnection) {
        // A connection is recorded only when a live track is attached to it. Otherwise it is
        // ignored and stopBroadcasting will never see it.
        if (_isBroadcasting.value && mediaAudioTrack != null) {
            try {
                pc.addTrack(mediaAudioTrack!!, listOf("media_stream"))
                peerConnections.add(pc)
                Log.d(TAG, "✅ Added media track to peer connection")
            } catch (e: Exception) {
                Log.e(TAG, "Error adding media track: ${e.message}", e)
            }
        }
    }
    
    /**
     * Remove a peer connection from media broadcast.
     */
    fun removePeerConnection(pc: PeerConnection) {
        // This only stops tracking the connection. Any media sender already on it stays attached.
        peerConnections.remove(pc)
    }
    
    fun cleanup() {
        // stopBroadcasting runs before the factory reference is dropped.
        stopBroadcasting()
        peerConnectionFactory = null
    }
}
