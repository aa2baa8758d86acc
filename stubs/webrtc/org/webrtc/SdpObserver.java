// Stand-in for the native WebRTC engine (org.webrtc), which cannot load under Robolectric: no sound.
// Java, like the real interface, so implementers may declare the description nullable or not.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);
    void onSetSuccess();
    void onCreateFailure(String error);
    void onSetFailure(String error);
}
