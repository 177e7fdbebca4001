package unnamed;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The recorder's share of the mic: the audio device module's samples callback (kind 1) hands each
 * buffer to the attached target, here the recorder's callback (kind 2).
 */
public final class AudioTap {
    public static final AudioSamplesCallback callback = new AudioSamplesCallback(2);
    static volatile JavaAudioDeviceModule.SamplesReadyCallback target;

    /** Without a module no mic buffers come, so there is nothing to attach to. */
    public static void attach(JavaAudioDeviceModule adm, JavaAudioDeviceModule.SamplesReadyCallback cb) {
        target = adm != null ? cb : null;
    }
}
