/*
 * Background encoder between an audio recorder and an MP3 file. A producer calls addTask with each
 * PCM read, which copies the samples into a locked queue; processData drains that queue in order,
 * from onPeriodicNotification and on stop, encodes each block through LameUtil into mMp3Buffer and
 * appends the bytes to the file. start must run before the send methods, since it builds the
 * Handler on this thread's looper. A stop message drains the rest, flushes the encoder and
 * releases file, encoder and thread; an error message releases them without draining or flushing.
 */
package ltd.onestep.learn.Code;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编码线程：录音线程交来的 PCM 在这里编码成 MP3 写入文件
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final int PROCESS_STOP = 1;
    private static final int PROCESS_ERROR = 2;

    private final FileOutputStream mFileOutputStream;
    private final byte[] mMp3Buffer;
    private final List<short[]> mTasks = new ArrayList<>();
    private Handler mHandler;

    public DataEncodeThread(File file, int bufferSize) throws IOException {
        super("DataEncodeThread");
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        mFileOutputStream = new FileOutputStream(file, false);
        // For bufferSize 1024 this is 7200 + 1024 * 2 * 1.25 = 9760 bytes; each encode call writes
        // its output from offset 0 of this array.
        mMp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    @Override
    public synchronized void start() {
        // super.start must come first so getLooper has a looper to return; getLooper waits until
        // the thread has prepared it.
        super.start();
        mHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == PROCESS_STOP) {
                    processData();
                    // Draining before the flush puts every queued block in the file before the
                    // encoder's final frames.
                    flushAndRelease();
                } else if (msg.what == PROCESS_ERROR) {
                    release();
                }
                return true;
            }
        });
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void sendStopMessage() {
        // Throws NullPointerException if start has not run, since mHandler is only set there.
        mHandler.sendEmptyMessage(PROCESS_STOP);
    }

    public void sendErrorMessage() {
        mHandler.sendEmptyMessage(PROCESS_ERROR);
    }

    /**
     * 复制采样，调用方会重用它的缓冲区
     */
    public void addTask(short[] rawData, int readSize) {
        synchronized (mTasks) {
            // Copies only the readSize valid samples, so a read of 512 into a 2048-sample buffer
            // queues 512 samples and the caller may reuse its buffer at once.
            mTasks.add(Arrays.copyOf(rawData, readSize));
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }

    private void processData() {
        while (true) {
            short[] task;
            // The lock covers only taking a task; encoding runs outside it so addTask is not held
            // up while a block is encoded.
            synchronized (mTasks) {
                if (mTasks.isEmpty()) {
                    return;
                }
                // Removing from index 0 keeps recording order in the output file.
                task = mTasks.remove(0);
            }
            int encoded = LameUtil.encode(task, task.length, mMp3Buffer);
            write(encoded);
        }
    }

    private void write(int length) {
        if (length > 0) {
            try {
                mFileOutputStream.write(mMp3Buffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void flushAndRelease() {
        write(LameUtil.flush(mMp3Buffer));
        release();
    }

    private void release() {
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LameUtil.close();
        // quit stops the looper, so messages still queued are dropped and the thread ends.
        quit();
    }
}
