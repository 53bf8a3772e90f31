/*
 * Callbacks for launching the voice assistant and restarting a finish timer.
 */
package com.samsung.android.ruler.main.camera;

public interface IARCallback {
    void RunVoiceAssistant(String detectedSlot);
    void RestartFinishTimer();
}
