/*
 * Captures microphone PCM with AudioRecord on a high-priority thread and hands each buffer to a
 * DataEncodeThread created for the record file, after LameUtil has been set to 44100 Hz mono.
 * start() sets up the recorder and encoder, then loops reading while isRecording is true and
 * mPause is false. stop() clears the flags, waits for both threads and releases the recorder.
 * Setup and read failures reach the error handler as ERROR_TYPE messages.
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

/**
 * Records audio and encodes it to MP3
 */

public class MP3Recorder {
    private static final int[] SUPPORTED_SAMPLE_RATE = {11025, 22050, 44100};
    /**
     * Message code sent to the error handler on a setup or read failure.
     */
    public static final int ERROR_TYPE = 22;
    private static final int BUFFER_SIZE = 1024;
    /**
     * Unit for rounding the buffer, and the period in frames of the position notifications sent to
     * the encoder thread.
     */
    private static final int FRAME_COUNT = 160;
    /**
     * Grows by 1000 for each read pass of the recording loop and is reset to 0 by stop().
     */
    private int recordTimes = 0;
    // 44100 Hz
    private static final int sampleRate = SUPPORTED_SAMPLE_RATE[2];
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    private static final PCMFormat audioFormat = PCMFormat.PCM_16BIT;

    private static final int DEFAULT_LAME_MP3_QUALITY = 7;

    private static final int DEFAULT_LAME_IN_CHANNEL = 1;

    private static final int DEFAULT_LAME_MP3_BIT_RATE = 32;

    private AudioRecord mAudioRecord = null;
    private int mBufferSize;
    private short[] mPCMBuffer;
    /**
     * Read by the recording thread and written from other threads, hence volatile;
     * initAudioRecorder also clears it on failure so start() returns early.
     */
    private volatile boolean isRecording = false;
    private File mRecordFile;
    private Handler errorHandler;
    private boolean mSendError;
    /**
     * While true, the recording loop keeps running but makes no reads; stop() sets it and leaves
     * it set.
     */
    private volatile boolean mPause = false;
    private byte[] mBuffer;
    private DataEncodeThread mEncodeThread;
    private Thread mRecordThread;
    private Handler timeHandler;

    public boolean isRecording()
    {
        return isRecording;
    }


    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /**
     * Sets up the recorder and the encoder thread
     */
    private void initAudioRecorder() {
        try {
            mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat.getAudioFormat());

            int bytesPerFrame = audioFormat.getBytesPerFrame();
            int frameSize = mBufferSize / bytesPerFrame;
            // Example, if getBytesPerFrame gives 2: a minimum of 3584 bytes is 1792 frames, and
            // 1792 % 160 = 32, so 128 frames are added to reach 1920 frames and the buffer becomes
            // 3840 bytes.
            if (frameSize % FRAME_COUNT != 0)
            {
                // round the frame count up to a multiple of FRAME_COUNT
                frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
                mBufferSize = frameSize * bytesPerFrame;

            }

            mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, sampleRate, channelConfig,
                    audioFormat.getAudioFormat(), mBufferSize);

            mPCMBuffer = new short[mBufferSize];

            LameUtil.init(sampleRate, DEFAULT_LAME_IN_CHANNEL, sampleRate, DEFAULT_LAME_MP3_BIT_RATE,
                    DEFAULT_LAME_MP3_QUALITY);

            mEncodeThread = new DataEncodeThread(mRecordFile, mBufferSize);
            // The encoder thread is started before its handler is given to the recorder as the
            // handler for position callbacks.
            mEncodeThread.start();

            mAudioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());

            mAudioRecord.setPositionNotificationPeriod(FRAME_COUNT);
        } catch (IOException e) {
            e.printStackTrace();
            // The output file cannot be opened: the recorder is let go and the failure is
            // reported as a failed read is, so start() goes no further.
            mAudioRecord.release();
            mAudioRecord = null;
            isRecording = false;
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
        }
    }

    /**
     * Starts recording
     */
    public void start() {
        // A second start() while recording does nothing; setting the flag before setup lets a
        // setup failure clear it.
        if (isRecording){
            return;
        }else{
            isRecording = true;
        }
        initAudioRecorder();
        if (!isRecording) {
            return;
        }
        // Reading begins only after the encoder thread is running.
        mAudioRecord.startRecording();
        mRecordThread = new Thread() {
            boolean isError = false;
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (isRecording) {
                    if(!mPause){
                        recordTimes += 1000;

                        // Reads up to mBufferSize values into the shared buffer; the same array is
                        // handed to addTask on every pass.
                        int bytesRead = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        if (bytesRead > 0) {
                            // hand the PCM data to the encoder thread
                            mEncodeThread.addTask(mPCMBuffer, bytesRead);

                        } else {
                            // Only the first failed read is reported, and only when an error
                            // handler is set; without one, a failed read is skipped and the loop
                            // goes on.
                            if (errorHandler != null) {
                                if (!mSendError) {
                                    mSendError = true;
                                    errorHandler.sendEmptyMessage(ERROR_TYPE);
                                    isRecording = false;
                                    isError = true;
                                }

                            }
                        }
                    }
                }
                // The encoder gets an error message or a normal stop message, depending on how the
                // loop ended.
                if (isError){
                    mEncodeThread.sendErrorMessage();
                }else{
                    mEncodeThread.sendStopMessage();
                }

            }
        };
        mRecordThread.start();
    }

    /**
     * Stops recording
     */
    public void stop() {
        // Needs a prior successful start(), because it joins both threads and releases
        // mAudioRecord. mPause stays true, so a later start() reads nothing until setPause(false).
        mPause = true;
        isRecording = false;
        // The reading loop ends before the recorder it reads from is released, and the encoder
        // has flushed and closed the file before stop() returns.
        try {
            mRecordThread.join();
            mEncodeThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the recorder is still stopped and released afterwards.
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

    /**
     * Pausing only skips reads: the recorder keeps capturing and recordTimes stops growing.
     */
    public void setPause(boolean flag) {
        mPause = flag;
    }

    public void setErrorHandler(Handler handler) {
        this.errorHandler = handler;
    }

    public static void deleteFile(String filePath){
        FileUtils.deleteFile(filePath);
    }

    public int getRecordTimes(){
        return recordTimes;
    }
}
