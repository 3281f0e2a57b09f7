/*
 * Decodes the first audio track of a media file to 16-bit PCM and reduces it to one gain value for
 * each block of 1024 samples. All the work happens in the constructor. MediaExtractor feeds
 * compressed samples into a MediaCodec decoder. The decoded bytes are appended to a ByteBuffer,
 * which grows by an estimate based on how much of the file has been read. The collected samples
 * are then scanned frame by frame. The getters only return what the constructor stored. If the
 * file has no audio track or an IOException occurs, the frame counts stay zero and the gain array
 * stays null.
 */
package ltd.onestep.learn.Code.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import coustom.unity.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class DecodAudioCode {
    private int mNumFrames;
    private int mSampleRate;
    /**
     * Holds one entry per frame: the square root of the frame's peak channel-averaged sample
     * magnitude.
     */
    private int[] mFrameGains;
    private float mNumFramesFloat;
    private int[] mFrameLens;
    private int[] mFrameOffsets;

    /**
     * numChannels starts at 1 and is replaced by the track's channel count before any byte count
     * is divided by it.
     */
    public DecodAudioCode(String filePath) {
        int numChannels = 1;

        try {
            MediaExtractor extractor = new MediaExtractor();
            File inputFile = new File(filePath);
            // 文件字节数
            int len = (int) inputFile.length();
            // 设置数据源
            extractor.setDataSource(filePath);
            //遍历多媒体轨道
            int numTracks = extractor.getTrackCount();
            MediaFormat format = null;
            int t;
            for (t = 0; t < numTracks; t++) {
                format = extractor.getTrackFormat(t);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // 选取第一条音频轨道
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(t);
                    break;
                }
            }
            if (t == numTracks) {
                LogUtil.e("该媒体无音轨");
                // No audio track: there is nothing to decode, and the gains stay null.
                extractor.release();
                return;
            }
            // 通道个数
            numChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // 采样率
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // 时长
            long duration = format.getLong(MediaFormat.KEY_DURATION); // Duration is in microseconds
            // Gives the expected sample count per channel, rounded to the nearest whole number: a
            // 2,000,000 µs track at 44100 Hz gives 88200. It serves only as a stop condition for
            // the loop and is recomputed from the decoded bytes afterwards.
            int numSamples = (int) ((duration / 1e6f) * mSampleRate + 0.5f);
            //创建解码器
            MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // 输出缓冲区信息（大小、标志位等）
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean sawEOS = false; //解码结束（End Of Stream）标志位
            int bufferSize = 1 << 20; // 初始缓冲区大小
            byte[] data = null;
            ByteBuffer bytebuf = ByteBuffer.allocate(bufferSize);
            // Compressed input bytes read; they feed the growth estimate below.
            int bytesRead = 0; // 已读取的样本字节数
            boolean isFirst = true;

            long startTime = System.currentTimeMillis();
            Log.i("wcl", "解码开始时间：" + startTime);
            while (true) {
                int index;
                // 等待输入数据准备好，设置超时时间
                index = codec.dequeueInputBuffer(100);
                if (!sawEOS && index >= 0) {
                    int size = 0;
                    ByteBuffer buf = codec.getInputBuffer(index);
                    size = extractor.readSampleData(buf, 0);
                    // 跳过 AAC 首个 2 字节的样本
                    if (isFirst && format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC) && size == 2) {
                        // This 2-byte sample is skipped and counted in bytesRead, but it is never
                        // queued to the decoder.
                        extractor.advance();
                        bytesRead += size;
                    } else if (size < 0) {
                        // 数据结束
                        sawEOS = true;
                        // An empty buffer with the end-of-stream flag tells the decoder that no
                        // more input follows. The decoder later reports the same flag on output,
                        // and that ends the loop.
                        codec.queueInputBuffer(index, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0); // Feed the decoder
                        extractor.advance();
                        bytesRead += size;
                    }
                    isFirst = false;
                }
                //Read the output from decoder
                index = codec.dequeueOutputBuffer(info, 100);

                if (index >= 0 && info.size > 0) {
                    if(data == null){
                        // data is reused across output buffers and is reallocated only when a
                        // larger buffer arrives.
                        data = new byte[info.size];
                    }else if(data.length < info.size){
                        data = new byte[info.size];
                    }

                    codec.getOutputBuffer(index).get(data, 0, info.size);
                    if (bytebuf.remaining() < info.size) {
                        int position = bytebuf.position();
                        // growth is the ratio of file size to compressed bytes read, and it
                        // projects the final decoded size. For example, a 4,000,000-byte file with
                        // 1,000,000 bytes read and 1,048,576 bytes decoded gives a capacity of
                        // about 4 × 1.2 × 1,048,576 ≈ 5,033,164.
                        double growth = 1.0*len/bytesRead;
                        int capacity = (int)(position*growth*1.2);
                        // The projection is raised when it leaves less room than the incoming
                        // chunk plus 5 MiB, so each growth makes space for at least the current
                        // chunk.
                        if(capacity-position<info.size + (1<<20)*5){
                            capacity = info.size + position + (1<<20)*5;
                        }
                        ByteBuffer newBuffer = null;

                        // Allocation at the same capacity is tried up to ten times. If every try
                        // fails, the decode loop ends without storing the current chunk, and the
                        // gains cover only the audio decoded so far.
                        int times = 10;

                        while (times > 0){
                            try {
                                newBuffer = ByteBuffer.allocate(capacity);
                                break;
                            }catch (OutOfMemoryError e){
                                times--;
                                continue;
                            }
                        }
                        if(times==0){
                            break;
                        }
                        // rewind() resets only the position, so the whole old capacity is copied.
                        // It fits because the old capacity is below position + info.size and capacity
                        // is at least 5 MiB beyond that. The position is then restored so appending
                        // continues.
                        bytebuf.rewind();
                        newBuffer.put(bytebuf);
                        newBuffer.position(position);
                        bytebuf = newBuffer;
                    }

                    bytebuf.put(data, 0, info.size);
                    // The output buffer is given back to the codec after copying, so the codec can
                    // fill it again.
                    codec.releaseOutputBuffer(index, false);
                } else if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                } else if (bytebuf.position() / (numChannels * 2) >= numSamples){
                    break;
                }
            }
            LogUtil.i("解码时间：" + (System.currentTimeMillis() - startTime) / 1000);
            // Replaces the estimate with the count actually decoded; stereo uses 4 bytes per
            // sample position.
            numSamples = bytebuf.position() / (numChannels * 2); // One sample = 2 bytes since it is 16-bit audio
            bytebuf.rewind();
            // The byte order is set before asShortBuffer creates the view, so the view reads each
            // pair of bytes from byte 0 as a little-endian 16-bit sample.
            bytebuf.order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer samples = bytebuf.asShortBuffer();
            // Gives the average bit rate in kbit/s over the decoded length. A 1,000,000-byte file
            // holding 441000 samples at 44100 Hz (10 s) gives 8,000,000 × 0.1 / 1000 = 800.
            int avgBitRate = (int) ((float) (len * 8) * ((float) mSampleRate / (float) numSamples) / 1000f);

            extractor.release();
            codec.stop();
            codec.release();

            // The frame count rounds up. 88200 samples give 86 whole frames of 1024 plus one
            // partial frame, so mNumFrames is 87 while mNumFramesFloat keeps about 86.13.
            mNumFrames = numSamples / getSamplesPerFrame();
            mNumFramesFloat = (float) numSamples / getSamplesPerFrame();
            if (numSamples % getSamplesPerFrame() != 0) {
                mNumFrames++;
            }
            mFrameGains = new int[mNumFrames];
            mFrameLens = new int[mNumFrames];
            mFrameOffsets = new int[mNumFrames];

            int peak;
            int average;
            // Gives the source-file bytes per frame at the average bit rate: 128 kbit/s at 44100
            // Hz gives 16000 × 1024 / 44100 ≈ 371.
            int frameLens = (int) ((avgBitRate * 1000) / 8 * ((float) getSamplesPerFrame() / mSampleRate));
            for (int i = 0; i < mNumFrames; i++) {
                // peak starts at -1, so the first averaged value, even 0, replaces it.
                peak = -1;
                for (int j = 0; j < getSamplesPerFrame(); j++) {
                    average = 0;
                    for (int c = 0; c < numChannels; c++) {
                        // The remaining check prevents reading past the end of the view and adds
                        // nothing for a missing sample.
                        if (samples.remaining() > 0) {
                            average += Math.abs(samples.get());
                        }
                    }
                    // The channel values are averaged, so each sample position gives one magnitude
                    // whatever the channel count.
                    average /= numChannels;
                    if (peak < average) {
                        peak = average;
                    }
                }
                // A full-scale peak of 32767 gives a gain of 181.
                mFrameGains[i] = (int) Math.sqrt(peak);
                // Gain is square-rooted to compress dynamic range a little
                mFrameLens[i] = frameLens;
                // Each offset is computed as i times the per-frame byte rate instead of as a
                // running sum of rounded lengths.
                mFrameOffsets[i] = (int) ((avgBitRate * 1000) / 8 * i * ((float) getSamplesPerFrame() / mSampleRate));
            }

            samples.rewind();
        } catch (IOException e) {
            LogUtil.e("文件波形获取异常：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取解码器采样频率
     */
    public int getSampleRate () {
        return mSampleRate;
    }

    /**
     * Fractional frame count, before rounding up to the next whole frame.
     */
    public float getNumFramesFloat() {
        return mNumFramesFloat;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    /**
     * Every frame spans 1024 samples per channel; the frame counts and the per-frame peak scan
     * both depend on this value.
     */
    public int getSamplesPerFrame() {
        return 1024;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

}
