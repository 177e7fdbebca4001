package unnamed;

import org.webrtc.audio.JavaAudioDeviceModule;

/** Receives the microphone buffers that the audio device module records during a call. */
public final class AudioSamplesCallback implements JavaAudioDeviceModule.SamplesReadyCallback {
    public final int kind;

    public AudioSamplesCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
    }
}
