/*
 * Turns WebRTC receiver-side objects into React maps for JavaScript. transceiverMap nests
 * receiverMap, which in turn nests trackMap. One transceiver therefore becomes {peerConnectionId,
 * receiver: {id, track: {peerConnectionId, id, kind, remote}}}.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

/** The JavaScript form of a peer connection's tracks, receivers and transceivers. */
public final class ReactMapper {
    private ReactMapper() {
    }

    public static WritableMap trackMap(int pcId, MediaStreamTrack track) {
        WritableMap map = Arguments.createMap();
        map.putInt("peerConnectionId", pcId);
        map.putString("id", track.id());
        map.putString("kind", track.kind());
        // remote is set true whatever track is passed; the callers in this class pass only a
        // receiver's track.
        map.putBoolean("remote", true);
        return map;
    }

    public static WritableMap receiverMap(int pcId, RtpReceiver receiver) {
        WritableMap map = Arguments.createMap();
        map.putString("id", receiver.id());
        map.putMap("track", trackMap(pcId, receiver.track()));
        return map;
    }

    public static WritableMap transceiverMap(int pcId, RtpTransceiver transceiver) {
        WritableMap map = Arguments.createMap();
        map.putInt("peerConnectionId", pcId);
        map.putMap("receiver", receiverMap(pcId, transceiver.getReceiver()));
        return map;
    }
}
