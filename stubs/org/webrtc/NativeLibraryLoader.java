// Stand-in for WebRTC's NativeLibraryLoader: loads a native library by name.
package org.webrtc;

public interface NativeLibraryLoader {
  boolean load(String name);
}
