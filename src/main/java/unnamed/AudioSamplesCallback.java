package unnamed;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Receives the microphone buffers that the audio device module records during a call. Kind 1 is
 * the module's callback: it feeds the catch-up mic ring and passes the buffer to AudioTap's
 * target. Kind 2 is the recorder's: mono 48 kHz into the recorder's ring, and the mic level.
 */
public final class AudioSamplesCallback implements JavaAudioDeviceModule.SamplesReadyCallback {
    public final int kind;

    public AudioSamplesCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
        if (kind == 1) {
            if (CatchUpEngine.enabled) {
                short[] mono = CallRecorder.downmixPcm(samples.getChannelCount(), samples.getData());
                CatchUpEngine.pushMic(CallRecorder.resample(mono, samples.getSampleRate(), 16000));
            }
            JavaAudioDeviceModule.SamplesReadyCallback target = AudioTap.target;
            if (target != null) {
                target.onWebRtcAudioRecordSamplesReady(samples);
            }
            return;
        }
        if (!CallRecorder.recording) {
            return;
        }
        short[] mono = CallRecorder.resample(CallRecorder.downmixPcm(samples.getChannelCount(), samples.getData()),
                samples.getSampleRate(), CallRecorder.sampleRateSetting);
        // "Me" muted (localMuted) records silence and shows no level.
        if (CallRecorder.localMuted) {
            mono = new short[mono.length];
        }
        CallRecorder.audioRing.write(mono);
        float level = CallRecorder.rmsLevel(mono);
        CallRecorder.micLevel = level;
        // The left pane's level is the mic level halved, the relation saveSnapshot uses too.
        CallRecorder.micLevelScaled = level * 0.5f;
    }
}
