/*
 * Static wrapper around one jump3r LameEncoder shared process-wide: init replaces it, encode feeds
 * it 16-bit samples, flush writes the trailing frames and close releases it. encode and flush need
 * init to have run, since encoder is null before that and after close.
 */
package ltd.onestep.learn.Code;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * LAME MP3 编码（纯 Java 的 LAME 移植 jump3r）
 */
public class LameUtil {
    private static LameEncoder encoder;

    /**
     * outSampleRate 与 inSampleRate 相同时不做重采样
     */
    public static void init(int inSampleRate, int inChannels, int outSampleRate, int outBitrate, int quality) {
        close();
        // Input is described as signed 16-bit little-endian PCM, matching the byte order encode
        // produces.
        AudioFormat source = new AudioFormat(inSampleRate, 16, inChannels, true, false);
        encoder = new LameEncoder(source, outBitrate,
                inChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                quality, false);
    }

    /**
     * 编码 samples 个单声道采样到 mp3buf，返回写入的字节数
     */
    public static int encode(short[] buffer, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // Splits each short into low byte then high byte: the sample 0x1234 becomes 0x34,
            // 0x12.
            pcm[2 * i] = (byte) buffer[i];
            pcm[2 * i + 1] = (byte) (buffer[i] >> 8);
        }
        int written = 0;
        int chunk = encoder.getPCMBufferSize();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        // PCM goes in pieces no larger than the encoder's buffer size, and each piece's output is
        // appended to mp3buf, which must hold the whole call's output.
        for (int offset = 0; offset < pcm.length; offset += chunk) {
            int n = encoder.encodeBuffer(pcm, offset, Math.min(chunk, pcm.length - offset), out);
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    /**
     * 输出编码器中剩余的数据
     */
    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
