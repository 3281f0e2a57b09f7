package ltd.onestep.learn.Code;

/**
 * Callbacks for song playback state changes, one method per event.
 */
public interface PlayerOnEventListener {

    /**
     * music play
     */
    public void onSongPlay();

    /**
     * music pause
     */
    public void onSongPause();

    /**
     * new music play
     */
    public void onNewSongPlay();

    /**
     * play finish
     */
    public void onSongCompletion();

    public boolean onError();

}
