package coustom.unity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit PCM from the microphone into a raw file at a fixed sample rate.
 */
public class PCMRecord {

	/** 采样率 */
	private final int[] SUPPORTED_SAMPLE_RATE = { 11025, 16537, 22050, 44100 };
	/** 文件输出流 */
	private FileOutputStream mFileOutputStream;
	/** 采集音频生成的文件path */
	private File mAudioFile;

	/** 录制音频对象 */
	private AudioRecord mAudioRecord;

	/** 每次获得的音频流大小 */
	private static final int BUFFER_SIZE = 1024;
	/** mBuffer */
	private byte[] mBuffer;

	/** 是否正在录制音频 */
	private volatile boolean mIsRecording = false;

	/**
	 * Blocks the calling thread until setIsRecord(false). Call setIsRecord(true) first, or the
	 * loop is skipped and recording stops at once. Returns true once the recording is stopped
	 * and its file closed, false after a failed read or an error.
	 */
	public boolean startRecord(String path) {
		boolean stopped = false;
		try {
			mBuffer = new byte[BUFFER_SIZE];
			// 获取文件路径
			mAudioFile = new File(path);
			// A path with no parent directory gives a null parent; the NullPointerException is
			// caught below.
			mAudioFile.getParentFile().mkdirs();
			mAudioFile.createNewFile();

			mFileOutputStream = new FileOutputStream(mAudioFile);// 建立一个可存取字节的档案

			// 获取 音频录制最小缓冲区大小（单声道，PCM 16位）
			int sampleRate = SUPPORTED_SAMPLE_RATE[3];
			int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is never smaller than one read of BUFFER_SIZE bytes.
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSizeInBytes, BUFFER_SIZE));

			// 开始录制音频
			mAudioRecord.startRecording();

			// 循环读取数据，写到输出流中
			while (mIsRecording) {
				// read方法三个参数：
				// 第一个参数是buffer,这是字节数组,承载读进来的原始音频数据|
				// 第二个参数是offset,off for the offset in bytes from where to start writing audio data
				// 第三个参数是sizeInBytes,读多少字节
				int readSize = mAudioRecord.read(mBuffer, 0, BUFFER_SIZE);
				// A zero or negative read is an error code and ends recording.
				if (readSize > 0) {
					// 文件中写数据
					mFileOutputStream.write(mBuffer, 0, readSize);
				} else {
					// 假如读取的大小小于等于0，则看成读取失败
					return false;
				}
			}

			stopped = stopRecord();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("wcl", e.getMessage());
			stopped = false;
		} catch (RuntimeException e1) {
			e1.printStackTrace();
			Log.e("wcl", e1.getMessage());
			stopped = false;
		} finally {
			// stopRecord nulls the field, so this only releases after an early return or an
			// exception; the file is closed then too.
			if (mAudioRecord != null) {
				// 在finally中确保始终释放录音资源
				mAudioRecord.release();
			}
			try {
				if (mFileOutputStream != null) {
					mFileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stopped;
	}

	public boolean stopRecord() {
		try {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;

			// 关闭文件输出流
			mFileOutputStream.close();
			mIsRecording = false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The field is volatile, so a change from another thread is seen by the read loop.
	 */
	public void setIsRecord(boolean isRecord) {
		mIsRecording = isRecord;
	}
}
