/*
 * Records 16-bit mono PCM from the microphone at 44100 Hz on a background thread. Each filled
 * buffer goes to a DataEncodeThread, which writes MP3 data to the constructor's file after
 * LameUtil is set up here. start sets up the recorder and encoder, then launches the reading
 * thread; setPause toggles whether that thread reads; stop ends the loop, waits for the thread and
 * frees the recorder. The caller thread and the reading thread share isRecording and mPause, both
 * volatile so each loop pass sees the latest value.
 */
package ltd.onestep.learn.Code;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import coustom.unity.FileUtils;

import java.io.File;
import java.io.IOException;

public class CustomRecord {
    private static final int[] SUPPORTED_SAMPLE_RATE = {11025, 22050, 44100};
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_IN_CHANNEL = 1;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 32;
    public static final int ERROR_TYPE = 22;
    private static final int BUFFER_SIZE = 1024;
    private static final int sampleRate = SUPPORTED_SAMPLE_RATE[2];
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final PCMFormat audioFormat = PCMFormat.PCM_16BIT;
    private static final int FRAME_COUNT = 160;
    private AudioRecord mAudioRecord = null;
    private File mRecordFile = null;
    private volatile boolean isRecording = false;
    private int recordTimes = 0;
    private DataEncodeThread mEncodeThread;
    private byte[] mBuffer;
    private int mBufferSize;
    /**
     * True means the reading thread reads and encodes samples; while false, the loop keeps cycling
     * without reading.
     */
    private volatile boolean mPause = true;
    private Handler timeHandler;
    private Handler errorHandler;
    private boolean mSendError;
    private short[] mPCMBuffer;
    private Thread mRecordThread;
    public boolean isRecording(){
        return this.isRecording;
    }
    public CustomRecord(File file){
        mRecordFile = file;
    }

    private void initAudioRecorder(){
        try {
            mBufferSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,audioFormat.getAudioFormat());
            int bytesPerFrame = audioFormat.getBytesPerFrame();
            // The size is rounded up to a whole number of FRAME_COUNT frames, the count also used
            // as the notification period; for example if bytesPerFrame were 2, a minimum of 3584
            // bytes is 1792 frames, 1792 % 160 = 32, so 128 frames are added for 1920 frames and
            // 3840 bytes.
            int frameSize = mBufferSize / bytesPerFrame;
            if (frameSize % FRAME_COUNT != 0) {
                frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
                mBufferSize = frameSize * bytesPerFrame;
            }
            mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, sampleRate, channelConfig, audioFormat.getAudioFormat(), mBufferSize);

            // The short array gets as many elements as the buffer has bytes, and each read asks
            // for up to that many shorts.
            mPCMBuffer = new short[mBufferSize];
            /*
			(1)设置lame mp3编码引擎的录制采样频率
			(2)录制通道（1为单声道，2为立体声）
			(3)MP3的1编码比特率
			(4)  MP3文件音频质量，推荐 7 音质和文件大小兼顾
			 */
            LameUtil.init(sampleRate, DEFAULT_LAME_IN_CHANNEL, sampleRate, DEFAULT_LAME_MP3_BIT_RATE, DEFAULT_LAME_MP3_QUALITY);
            /*将mp3编码放在单独的线程*/
            mEncodeThread = new DataEncodeThread(mRecordFile,mBufferSize);
            mEncodeThread.start();
            // The encode thread gets a position callback every FRAME_COUNT frames, delivered on
            // its own handler.
            mAudioRecord.setRecordPositionUpdateListener(mEncodeThread,mEncodeThread.getHandler());
            mAudioRecord.setPositionNotificationPeriod(FRAME_COUNT);
        } catch (IOException e) {
            e.printStackTrace();
            // The output file cannot be opened: the recorder is let go and the failure is
            // reported as a failed read is, so start() goes no further.
            mAudioRecord.release();
            mAudioRecord = null;
            isRecording = false;
            if (null != errorHandler) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
        }
    }

    public void start(){
        if(isRecording){return;}
        // isRecording is set before setup so a failed setup can clear it, which the next check
        // reads to stop start there; a second start while recording does nothing.
        isRecording = true;
        initAudioRecorder();
        if(!isRecording){return;}
        mAudioRecord.startRecording();
        mRecordThread = new Thread(){
            boolean isError =false;
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                while(isRecording){
                    if(mPause) {
                        // recordTimes grows by 5000 for each read attempt, whatever number of
                        // samples it returns.
                        recordTimes += 5000;
                        int readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        if(readSize > 0) {
                            mEncodeThread.addTask(mPCMBuffer, readSize);
                        }else {
                            // Only the first failed read of this instance sends ERROR_TYPE and
                            // ends the loop, since mSendError is never cleared; with no
                            // errorHandler set, a failed read is skipped and the loop tries again.
                            if (null != errorHandler && !mSendError) {
                                mSendError = true;
                                errorHandler.sendEmptyMessage(ERROR_TYPE);
                                isRecording = false;
                                isError = true;
                            }
                        }
                    }
                }
                // The encode thread is told whether the loop ended through an error or a normal
                // stop.
                if(isError){
                    mEncodeThread.sendErrorMessage();
                }else{
                    mEncodeThread.sendStopMessage();
                }
            }
        };
        mRecordThread.start();

    }

    /**
     * Needs a start that got as far as creating the reading thread, since the thread and recorder
     * are used here without a check.
     */
    public void stop(){
        mPause = false;
        isRecording = false;
        // The reading loop ends before the recorder it reads from is released.
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        recordTimes = 0;
    }

    public boolean isPause() {
        return mPause;
    }

    public void setPause(boolean pause) {
        this.mPause = pause;
    }

    public void setErrorHandler(Handler errorHandler){
        this.errorHandler = errorHandler;
    }


    public static void deleteFile(String path){
        FileUtils.deleteFile(path);
    }

    public int getRecordTimes() {
        return recordTimes;
    }
}
