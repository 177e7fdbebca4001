// Stand-in for CameraX's Recorder callback, kind 12, that hears whether its video encoder was
// created (owner: a RecorderController).
package unnamed;

public class EncoderCallback {
  public Object owner;
  public Object session;
  public boolean flag;
  public int kind;
  public Throwable error;

  public EncoderCallback(Object owner, Object session, boolean flag, int kind) {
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
