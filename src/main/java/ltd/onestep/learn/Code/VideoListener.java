/*
 * Single callback that receives the player instance once preparation finishes.
 */
package ltd.onestep.learn.Code;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * MyPlayer 准备完成的回调
 */
public interface VideoListener {
    void onPrepared(IMediaPlayer mp);
}
