// Stand-in for CameraX's QualitySelector (the qualities in order of preference, and the fallback
// rule) and for the React host's lifecycle holder (state, tracker).
package unnamed;

import java.util.List;

public class AudioRecordCallback {
  public List qualities;
  public FallbackStrategy fallback;
  public Object state;
  public Object tracker;

  public static AudioRecordCallback fromOrderedList(List qualities, FallbackStrategy fallback) {
    AudioRecordCallback selector = new AudioRecordCallback();
    selector.qualities = qualities;
    selector.fallback = fallback;
    return selector;
  }

  /** Kind 12: the recorder's callback for its video encoder (owner: a RecorderController). */
  public Object owner;
  public Object session;
  public boolean flag;
  public int kind;
  public Throwable error;

  public AudioRecordCallback() {
  }

  public AudioRecordCallback(Object owner, Object session, boolean flag, int kind) {
    this.owner = owner;
    this.session = session;
    this.flag = flag;
    this.kind = kind;
  }

  public void onSuccess(Object encoder) {
    CameraLogger.debug("Recorder", "VideoEncoder is created. " + encoder);
  }

  public void onFailure(Throwable error) {
    CameraLogger.warning("Recorder", "VideoEncoder Setup error: " + error);
    this.error = error;
  }
}
