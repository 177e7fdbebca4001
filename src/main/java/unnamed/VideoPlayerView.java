/*
 * Plays a source with MediaPlayer onto a TextureView and reports progress, end and errors as view
 * events. setSource opens a new MediaPlayer and prepares it asynchronously. onPrepared then wraps
 * it in the PlaybackController kept in player, applies muted, loop and any pendingSeek, and plays
 * unless paused. Each setter stores its value and forwards it only when player exists, so values
 * set earlier take effect in onPrepared, with rate applied through play. The surface and the
 * player may appear in either order, and whichever comes second connects them.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

/**
 * Plays a video (a path, file://, content:// or http(s) source) on a TextureView with MediaPlayer.
 * The player exists once the source is prepared; a seek asked for before then waits in pendingSeek.
 * Sends onProgress {position, duration} in ms every 250 ms while playing, onEnd when a video that
 * does not loop completes, and onError {message}. Contain letterboxes the picture; otherwise it
 * fills the view, cropped. The player is released when the view leaves the window.
 */
public final class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * Null while preparing and after release. Every setter checks it before forwarding.
     */
    public PlaybackController player;
    /**
     * Applied by onPrepared and then cleared.
     */
    public Integer pendingSeek;
    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    /**
     * Owned from open until release. It exists before player does, while the source is still
     * preparing.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String source;
    private boolean paused = true;
    private boolean muted;
    private boolean loop;
    private boolean contain;
    private float rate = 1f;
    private int videoWidth;
    private int videoHeight;

    public VideoPlayerView(ThemedContext context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(String source) {
        // The same source keeps the current player instead of reopening it.
        if (Objects.equals(this.source, source)) {
            return;
        }
        this.source = source;
        open();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (player != null) {
            if (paused) {
                player.pause();
                handler.removeCallbacks(ticker);
            } else {
                play(player);
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void setContain(boolean contain) {
        this.contain = contain;
        applyTransform();
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (player != null) {
            player.setRate(rate);
        }
    }

    private void open() {
        // Releases any earlier player first, so only one MediaPlayer exists at a time. A null or
        // empty source leaves the view with none.
        release();
        if (source == null || source.isEmpty()) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            if (source.startsWith("/")) {
                mp.setDataSource(source);
            } else {
                mp.setDataSource(getContext(), Uri.parse(source));
            }
        } catch (Exception e) {
            release();
            ExecutorCallback.sendError(this, e.getMessage());
            return;
        }
        // If the texture is already available, the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            applyTransform();
        });
        mp.setOnCompletionListener(p -> {
            if (!loop) {
                ExecutorCallback.sendEvent(this, "onEnd", Arguments.createMap());
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            // Releasing drops the player, so setters do nothing until a new source or a reattach
            // opens again. Returning true marks the error as handled, so MediaPlayer doesn't also
            // call the completion listener.
            release();
            ExecutorCallback.sendError(this, "MediaPlayer error " + what + " (" + extra + ")");
            return true;
        });
        mp.prepareAsync();
    }

    private void onPrepared(MediaPlayer mp) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        applyTransform();
        PlaybackController controller = new PlaybackController(mp);
        player = controller;
        controller.setMuted(muted);
        controller.setLooping(loop);
        // A seek asked for while preparing runs before playback starts and is then cleared, so it
        // runs once.
        if (pendingSeek != null) {
            controller.seekTo(pendingSeek);
            pendingSeek = null;
        }
        if (!paused) {
            play(controller);
        }
    }

    /** Plays at the rate, with onProgress ticking while it plays. */
    private void play(PlaybackController controller) {
        controller.play(rate);
        // Removing first keeps a single ticker chain; without it a second play would double the
        // rate of onProgress events.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private void tick() {
        PlaybackController p = player;
        if (p == null) {
            return;
        }
        // Ends the chain once playback stops or ends; play posts the ticker again.
        if (!p.isPlaying()) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putDouble("position", p.getPosition());
        event.putDouble("duration", p.getDuration());
        ExecutorCallback.sendEvent(this, "onProgress", event);
        handler.postDelayed(ticker, 250);
    }

    private void release() {
        handler.removeCallbacks(ticker);
        // player is cleared before the MediaPlayer is released, so no setter can reach a released
        // player.
        player = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Scales the stretched picture back to the video's aspect: fitted inside, or filling. */
    private void applyTransform() {
        int w = getWidth();
        int h = getHeight();
        // Waits until both the view and the video have a size. onSizeChanged, the size listener
        // and onPrepared call this again later.
        if (w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // contain takes the smaller ratio, so the whole picture fits with bars. Otherwise it takes
        // the larger ratio, so the picture covers the view and the excess is cropped.
        float fit = contain
                ? Math.min((float) w / videoWidth, (float) h / videoHeight)
                : Math.max((float) w / videoWidth, (float) h / videoHeight);
        Matrix matrix = new Matrix();
        // TextureView stretches the video to w×h, so each axis is rescaled around the centre.
        // Example: a 1000×1000 view and a 1920×1080 video. With contain, fit is 0.5208, giving
        // scale 1.0 × 0.5625, a centred 1000×562 picture. With cover, fit is 0.9259, giving scale
        // 1.778 × 1.0, a 1778-wide picture cropped at the sides.
        matrix.setScale(videoWidth * fit / w, videoHeight * fit / h, w / 2f, h / 2f);
        textureView.setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens the kept source after a detach released the player.
        if (mediaPlayer == null) {
            open();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The source is kept, so reattaching reopens it.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // Detaches the player before releasing the surface it draws to.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
