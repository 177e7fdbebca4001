// Stand-in for WebRTC's JavaAudioDeviceModule: the audio device module built with a builder. The
// samples callback receives each recorded buffer of microphone audio.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
  public interface SamplesReadyCallback {
    void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
  }

  public static class AudioSamples {
    private final int audioFormat;
    private final int channelCount;
    private final int sampleRate;
    private final byte[] data;

    public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
      this.audioFormat = audioFormat;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.data = data;
    }

    public int getAudioFormat() { return audioFormat; }
    public int getChannelCount() { return channelCount; }
    public int getSampleRate() { return sampleRate; }
    public byte[] getData() { return data; }
  }

  public static class Builder {
    private final Context context;
    private SamplesReadyCallback samplesReadyCallback;

    Builder(Context context) {
      this.context = context;
    }

    public Builder setEnableVolumeLogger(boolean enable) {
      return this;
    }

    public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
      this.samplesReadyCallback = callback;
      return this;
    }

    public JavaAudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(context, samplesReadyCallback);
    }
  }

  private final Context context;
  private volatile SamplesReadyCallback samplesReadyCallback;

  JavaAudioDeviceModule(Context context, SamplesReadyCallback samplesReadyCallback) {
    this.context = context;
    this.samplesReadyCallback = samplesReadyCallback;
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  /** Hands one recorded buffer to the samples callback, as the recording thread does. */
  public void deliverRecordedSamples(AudioSamples samples) {
    SamplesReadyCallback callback = samplesReadyCallback;
    if (callback != null) callback.onWebRtcAudioRecordSamplesReady(samples);
  }

  private volatile android.media.AudioDeviceInfo preferredInputDevice;

  /** The microphone that recording uses from now on; null returns to the system's choice. */
  public void setPreferredInputDevice(android.media.AudioDeviceInfo preferredInputDevice) {
    this.preferredInputDevice = preferredInputDevice;
  }
}
