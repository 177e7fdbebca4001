// Stand-in for WebRTC's RtpTransceiver: a peer connection's sender/receiver pair.
package org.webrtc;

public class RtpTransceiver {
  private final RtpReceiver receiver;

  public RtpTransceiver(RtpReceiver receiver) {
    this.receiver = receiver;
  }

  public RtpReceiver getReceiver() {
    return receiver;
  }
}
