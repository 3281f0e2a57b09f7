package ltd.onestep.learn.Video;

import android.media.AudioManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * media player can focus处理
 *
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * The player is handed in at construction and is not replaced if the activity creates a new
     * one.
     */
    public IjkMediaPlayer mPlayer;
    public AudioManager mAudioManager;

    /**
     * Set when a focus request was denied, so that playback starts once focus is gained.
     */
    boolean startRequested = false;

    /**
     * Indicates whether playback was paused because focus was lost, i.e. whether we should resume
     * as soon as we regain focus.
     */
    boolean pausedForLoss = false;

    /**
     * Current focus we have.
     */
    int currentFocus = 0;

    public AudioFocusHelper(IjkMediaPlayer player, AudioManager audioManager) {
        mPlayer = player;
        mAudioManager = audioManager;
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        // The same focus state reported twice is ignored, so ducking and pausing run once per real
        // change.
        if (currentFocus == focusState) {
            return;
        }

        // Recorded before the switch, so states with no case here are still remembered.
        currentFocus = focusState;
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // We may keep playing at a low volume.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    // Ducks to 10% volume; the gain branch restores full volume.
                    mPlayer.setVolume(0.1f, 0.1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                // We have lost focus, so we need to pause the playback.
                if (mPlayer.isPlaying()) {
                    pausedForLoss = true;
                    mPlayer.pause();
                    // Only a lasting loss gives focus up: after a transient one the request stays,
                    // so the gain that ends it arrives and resumes playback.
                    if (focusState == AudioManager.AUDIOFOCUS_LOSS) {
                        abandonFocus();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // We have (re)gained focus: resume if playback was requested or paused by a focus loss.
                if (startRequested || pausedForLoss) {
                    // For AUDIOFOCUS_GAIN, currentFocus is already 1 here, so requestFocus returns
                    // without calling the manager.
                    mPlayer.start();
                    requestFocus();
                    startRequested = false;
                    pausedForLoss = false;
                }
                // Volume is reset on every gain, whether or not it was ducked.
                if (mPlayer != null) {
                    // Restore the volume in case we reduced it for a transient AUDIOFOCUS_LOSS_CAN_DUCK.
                    mPlayer.setVolume(1.0f, 1.0f);
                }
                break;
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN.
     * <p>
     * Does nothing (and returns true) if we current have focus. If the request is denied,
     * playback is marked to start once focus is gained.
     *
     * @return true if and only if the focus was granted
     */
    boolean requestFocus() {
        // 1 is AUDIOFOCUS_GAIN; currentFocus holds the last focus state, so a gain from the
        // callback also counts.
        if (currentFocus == 1) {
            return true;
        }

        if (mAudioManager == null) {
            return false;
        }
        // 1 is AUDIOFOCUS_REQUEST_GRANTED.
        if (1 == mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
            currentFocus = 1;
            return true;
        }

        // A denied request defers playback to the next gain callback.
        startRequested = true;

        return false;
    }

    /**
     * Abandons audio focus.
     */
    boolean abandonFocus() {
        if (mAudioManager == null) return false;
        // Cancels any start deferred by a denied request.
        startRequested = false;
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

}
