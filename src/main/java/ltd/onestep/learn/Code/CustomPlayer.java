/*
 * Wraps one process-wide IjkMediaPlayer behind static methods, so all callers share a single
 * player, path, listener, speed and volume. play tears down any current player, builds a new one
 * with the stored speed and volume, and prepares it asynchronously. Nothing here calls start after
 * preparing, so sound begins through resumeSong or playPause. The other methods act on the current
 * player and do nothing, or return false or 0, when none exists. stopPlay releases the player and
 * sets speed back to 1, while volume keeps its last value.
 */
package ltd.onestep.learn.Code;

import android.media.AudioManager;
import android.net.Uri;

import java.io.IOException;

import ltd.onestep.learn.Base.BaseApplication;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CustomPlayer {

    private static IjkMediaPlayer mMediaPlayer;
    private static PlayerOnEventListener listener;
    private static String mPath;
    /**
     * speed and volume outlive each player, so a value set while nothing plays is applied by the
     * next play.
     */
    private static float speed = 1.0f;
    private static float volume = 100;
    public static final int MAX_VOLUME = 100;
    /**
     * 设置回调监听
     */
    public static void setOnListener(PlayerOnEventListener l) {
        listener = l;
    }

    public static void play(String path) {
        try {
            // The old player is stopped and released before the new one replaces it, so only one
            // native player exists at a time.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.setDisplay(null);
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            mPath = path;
            Uri uri = Uri.parse(mPath);
            mMediaPlayer = new IjkMediaPlayer();

            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer.setDataSource(BaseApplication.getContext(), uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setSpeed(speed);
            // For example a stored volume of 50 gives a gain of 0.5 on both channels.
            mMediaPlayer.setVolume(volume / MAX_VOLUME, volume / MAX_VOLUME);
            // The callbacks are attached only if a listener was already set; they read the
            // listener field when they fire, so a later setOnListener changes who hears this
            // player's events.
            if (listener != null) {
                mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        listener.onSongCompletion();
                    }
                });
                mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                        return listener.onError();
                    }
                });
                mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if (listener != null) {
                            listener.onNewSongPlay();
                        }
                    }
                });
            }

            mMediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 暂停播放
     */
    public static void pausePlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if(listener!=null){
                listener.onSongPause();
            }
        }
    }

    /**
     * 继续播放
     */
    public static void resumeSong() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if(listener!=null){
                listener.onSongPlay();
            }
        }
    }

    /**
     * 是否正在播放
     */
    public static boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 切换播放状态
     */
    public static void playPause(String path) {
        // path is used only when no player exists; with one, the call toggles between pause and
        // resume and ignores path.
        if (mMediaPlayer == null) {
            play(path);
        } else {
            if (mMediaPlayer.isPlaying()) {
                pausePlay();
            } else {
                resumeSong();
            }
        }
    }

    /**
     * 快进退 正数为快进
     */
    public static void seekPlay(int time) {
        if (mMediaPlayer != null) {
            long duration = mMediaPlayer.getDuration();
            long current = mMediaPlayer.getCurrentPosition();
            if (time > 0) {
                // Traced: with duration 60000 and position 55000, time 10000 seeks to min(65000,
                // 60000) = 60000; with position 3000, time -10000 seeks to max(0, -7000) = 0; time
                // 0 seeks to the current position.
                mMediaPlayer.seekTo(Math.min(time + current, duration));
            } else {
                mMediaPlayer.seekTo(Math.max(0, current + time));
            }
        }
    }

    /**
     * 跳转到指定位置
     */
    public static void setInExactTime(long time) {
        if (mMediaPlayer != null) {
            // An out-of-range target is not clamped but sent to the start: 70000 against a
            // duration of 60000 seeks to 0.
            if (time < 0 || time > mMediaPlayer.getDuration()) {
                time = 0;
            }
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * 获取播放长度
     */
    public static long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 获取当前播放进度
     */
    public static long getProgress() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 播放速度
     */
    public static void setPlaySpeed(float playSpeed) {
        // Stored before the null check, so the speed is kept for the next play even with no
        // player.
        speed = playSpeed;
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.setSpeed(speed);
        } else {
            mMediaPlayer.setSpeed(speed);
            mMediaPlayer.pause();
        }

    }

    public static void setVolume(float playVolume) {
        volume = playVolume;
        if (mMediaPlayer != null) {
            // volume runs from 0 to 100; the player takes a gain from 0 to 1.
            mMediaPlayer.setVolume(volume / MAX_VOLUME, volume / MAX_VOLUME);
        }
    }

    public static void stopPlay(){
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            speed = 1.0f;
        }
    }

    public static int getMediaPlayId(){
        return mMediaPlayer.getAudioSessionId();
    }

}
