// Stand-in for react-native-webrtc's WebRTCModuleOptions: the shared audio device module that the
// WebRTC module uses for calls.
package unnamed;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioDeviceHolder {
  private static final AudioDeviceHolder INSTANCE = new AudioDeviceHolder();

  public volatile JavaAudioDeviceModule audioDeviceModule;

  public static AudioDeviceHolder getInstance() {
    return INSTANCE;
  }
}
