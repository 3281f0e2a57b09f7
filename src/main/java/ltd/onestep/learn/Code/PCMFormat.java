/*
 * Sample formats with their bytes per frame and matching android.media.AudioFormat encoding
 * constant; the one value pairs 2 bytes with 16-bit PCM.
 */
package ltd.onestep.learn.Code;

import android.media.AudioFormat;

/**
 * PCM 采样格式
 */
public enum PCMFormat {
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
