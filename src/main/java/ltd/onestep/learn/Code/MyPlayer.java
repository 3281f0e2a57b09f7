/*
 * Wraps an IjkMediaPlayer for audio or video playback and ties it to system audio focus. Each
 * load() releases any previous player, builds a new one with fixed options, attaches the prepared
 * and video-size listeners and prepares asynchronously; the media then waits for start(). start()
 * requests focus, while pause, stop, reset and release give it up. The inner AudioFocusHelper
 * pauses on a loss, lowers the volume on a duck request, and resumes on a regained focus after a
 * loss-pause or a refused request.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceView;

import java.io.IOException;

import ltd.onestep.learn.Base.BaseApplication;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Audio/video player based on IjkMediaPlayer with audio focus handling
 */
public class MyPlayer{

    public IjkMediaPlayer mMediaPlayer = null;

    private SurfaceView mSurfaceView;

    /**
     * Receives onPrepared forwarded from the player; while it is null, prepared events are
     * dropped.
     */
    private VideoListener mListener;

    /**
     * Read only when a player is created, so a change applies from the next load().
     */
    private boolean mEnableMediaCodec;

    private AudioManager mAudioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

    private AudioFocusHelper mAudioFocusHelper = new AudioFocusHelper();

    public IjkMediaPlayer createPlayer() {
        mMediaPlayer = new IjkMediaPlayer();
        // output through OpenSL ES
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // start-on-prepared 0 keeps the player from playing by itself once prepared, so playback
        // waits for start().
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "min-frames", 100);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        mMediaPlayer.setVolume(1F, 1F);
        // Hardware decoding follows mEnableMediaCodec as it stands at creation.
        setEnableMediaCodec(mMediaPlayer, mEnableMediaCodec);
        return mMediaPlayer;
    }

    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean isEnable) {
        // The same 1 or 0 switches hardware decoding, rotation by the decoder and handling of
        // resolution changes together.
        int isMediaCodec = (isEnable) ? 1 : 0;
        // hardware decoding
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", isMediaCodec);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", isMediaCodec);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", isMediaCodec);
    }

    public void setEnableMediaCodec(boolean flag){
        mEnableMediaCodec = flag;
    }

    private void setListener(IMediaPlayer mMediaPlayer) {
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
    }
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if(mListener != null){
                mListener.onPrepared(mp);
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener(){
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // Resizes the surface given to the two-argument load() to the video's pixel size; a
            // zero width or height is ignored.
            if (videoWidth != 0 && videoHeight != 0) {
                mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    /**
     * Loads the media at the given url
     *
     * @param url
     * @throws IOException
     */
    public void load(String url) throws IOException {
        // The previous player is stopped and released before being replaced, so only one player is
        // held at a time.
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        Uri uri = Uri.parse(url);
        mMediaPlayer.setDataSource(BaseApplication.getContext(), uri);
        // Returns before preparation ends; onPrepared later reaches mListener.
        mMediaPlayer.prepareAsync();
    }
    public void load(String url, SurfaceView surfaceView) throws IOException {
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        Uri uri = Uri.parse(url);
        mMediaPlayer.setDataSource(BaseApplication.getContext(), uri);
        // The surface is kept so that later size changes can resize it.
        mSurfaceView = surfaceView;
        mMediaPlayer.setDisplay(surfaceView.getHolder());
        mMediaPlayer.prepareAsync();
    }

    public void start()
    {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            // Playback starts first; if focus is refused, startRequested is set so a later gain
            // calls start() again.
            mAudioFocusHelper.requestFocus();
        }
    }

    public void release()
    {
        if (mMediaPlayer != null) {
            // reset comes before release, then the field is nulled so the null-guarded methods do
            // nothing until the next load().
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAudioFocusHelper.abandonFocus();
        }
    }

    public void pause()
    {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mAudioFocusHelper.abandonFocus();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mAudioFocusHelper.abandonFocus();
        }
    }

    public void reset()
    {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mAudioFocusHelper.abandonFocus();
        }
    }

    /**
     * Total duration
     *
     * @return
     */
    public long getDuration()
    {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        } else {
            // Without a player, duration and position both read as 0.
            return 0;
        }
    }

    /**
     * Current playback position
     *
     * @return
     */
    public long getCurrentPosition()
    {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * @param time
     */
    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * @return
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Needs a player from load(), since mMediaPlayer is used here without a null check.
     */
    public void setPlaySpeed(float speed){
        mMediaPlayer.setSpeed(speed);
    }

    /**
     * OnAudioFocusChangeListener
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        // a start was requested while focus was not granted
        boolean startRequested = false;

        // playback was paused because focus was lost
        boolean pausedForLoss = false;

        int currentFocus = AudioManager.AUDIOFOCUS_NONE;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A repeat of the last reported change is ignored, so each transition is handled once.
            if (currentFocus == focusChange){
                return;
            }

            currentFocus = focusChange;

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // start() here also asks for focus again, which returns at once when
                    // currentFocus already holds a gain.
                    if (startRequested || pausedForLoss) {
                        start();
                        startRequested = false;
                        pausedForLoss = false;
                    }
                    // Restores full volume after a duck.
                    if (mMediaPlayer != null){
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()){
                        // Set before pausing so a later gain resumes. Focus is kept after a
                        // transient loss, or the gain that ends it would never arrive.
                        pausedForLoss = true;
                        mMediaPlayer.pause();
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            abandonFocus();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // lower the volume
                    if (mMediaPlayer != null && isPlaying()) {
                        // Volume drops to a tenth until the next gain sets it back to 1.0.
                        mMediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }

        }
        boolean requestFocus() {
            // While full focus is already held, no new request is made.
            if (currentFocus == AudioManager.AUDIOFOCUS_GAIN)
                return true;
            if (mAudioManager == null)
                return false;
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                currentFocus = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                return true;
            }

            // A refused request is remembered so that the next gain starts playback.
            startRequested = true;
            return false;
        }
        boolean abandonFocus() {
            if (mAudioManager == null)
                return false;
            // Clearing startRequested keeps a later gain from restarting playback that pause,
            // stop, reset or release has ended.
            startRequested = false;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                    .abandonAudioFocus(this);
        }
    }
}
