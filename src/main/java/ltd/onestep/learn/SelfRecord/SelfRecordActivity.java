/*
 * Records the user's voice to an MP3 file, shows the elapsed time, and on save registers the file
 * in the database before opening the main screen. initRecord picks a fresh file and recorder, and
 * the record button toggles between resolveRecord and resolvePause, with isRecord holding which
 * state the screen is in. Elapsed time lives in recordTime, advanced by a self-reposting runnable
 * on hand, so pause, stop and error clear hand to halt that loop. Leaving, saving and restarting
 * go through resolveStopRecord, while a recorder error deletes the take and starts over with a new
 * file.
 */
package ltd.onestep.learn.SelfRecord;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.FileUtils;
import coustom.unity.ObjectUtils;
import coustom.unity.TimeUtils;
import coustom.unity.ToastUtils;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Code.MP3Recorder;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

public class SelfRecordActivity extends BaseActivity implements View.OnClickListener{

    private ConstraintLayout recordView;
    private ImageButton btnTextRecord,btnTextSave;
    private ImageView   btnTextRestart;
    private TextView tvTextTime;
    //录制相关
    private MP3Recorder mRecorder;
    /**
     * Main-thread handler that carries only the timer loop, so clearing all its callbacks is
     * enough to stop the count.
     */
    private Handler hand;
    private boolean isRecord = false;
    /**
     * Elapsed time in milliseconds; kept across a pause so the count resumes, zeroed by stop and
     * by error.
     */
    private long recordTime=0;
    /**
     * Path of the current take, a new UUID-named .mp3 from initRecord.
     */
    private String recordFile;
    private TimeTool timetool;//统计录制时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_record);
        timetool=new TimeTool(this);
        QMUITopBarLayout top=findViewById(R.id.top_record_bar);
        top.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished();
            }
        });
        top.setTitle(getResources().getString(R.string.record));
        recordView =findViewById(R.id.cl_record);
        tvTextTime = findViewById(R.id.tv_text_record_time);
        btnTextRecord =findViewById(R.id.btn_text_record);
        btnTextRecord.setOnClickListener(this);
        btnTextSave=findViewById(R.id.btn_text_save);
        btnTextSave.setOnClickListener(this);
        btnTextRestart = findViewById(R.id.btn_text_restart);
        btnTextRestart.setOnClickListener(this);
        hand=new Handler();
        initRecord();
    }

    @Override
    public void onBackPressed() {
        finished();
    }

    private void finished() {
        // Clears the timer loop first, because resolveStopRecord clears it only when the recorder
        // is still recording.
        hand.removeCallbacksAndMessages(null);
        resolveStopRecord();
        timetool.saveTimeModel();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_text_record:
                if (isRecord) {
                    isRecord = false;
                    resolvePause();
                } else {
                    isRecord = true;
                    //设为可见
                    tvTextTime.setVisibility(View.VISIBLE);
                    btnTextSave.setVisibility(View.VISIBLE);
                    btnTextRestart.setVisibility(View.VISIBLE);
                    btnTextRecord.setImageResource(R.drawable.img_r_pause);
                    //录制
                    resolveRecord();
                }
                break;
            case R.id.btn_text_restart:
                //重新录制，停止后删除文件并重置界面
                resolveStopRecord();
                // Deletes the take, but recordFile and mRecorder stay the same, so the next press
                // of Record uses that same path.
                FileUtils.deleteFile(recordFile);
                isRecord = false;
                btnTextRecord.setImageResource(R.drawable.img_record);
                btnTextSave.setVisibility(View.INVISIBLE);
                btnTextRestart.setVisibility(View.INVISIBLE);
                tvTextTime.setVisibility(View.INVISIBLE);
                tvTextTime.setText("00:00:00");
                break;
            case R.id.btn_text_save:
                isRecord = false;
                btnTextRecord.setImageResource(R.drawable.img_record);
                resolveStopRecord();
                //保存操作文件录音文件信息到数据库
                RecordModel recordModel = new RecordModel();
                recordModel.userId="";
                // For /dir/ab12.mp3, name becomes ab12.mp3 and id becomes ab12, the UUID part; the
                // id is reused as sourceID.
                recordModel.name = recordFile.substring(recordFile.lastIndexOf("/") + 1);
                recordModel.id = recordModel.name.substring(0, recordModel.name.lastIndexOf("."));
                recordModel.nickName = getString(R.string.record) + "_" + TimeUtils.getTimestamp();
                // Category 4 matches the fileType 4 passed to MainActivity after a successful
                // save.
                recordModel.categoryID=4;
                recordModel.createTime = new Date().getTime();
                recordModel.updateTime = recordModel.createTime;
                recordModel.isPlaying = 0;
                recordModel.state = 1;
                recordModel.fileSize = new File(recordFile).length();
                recordModel.timeInterval = 0;
                // Reads the length by preparing a MediaPlayer on the file; if that throws, the
                // error is printed, duration is not set and saving goes on.
                try{
                    final MediaPlayer player = new MediaPlayer();
                    player.setDataSource(recordFile);
                    player.prepare();
                    recordModel.duration = player.getDuration();
                    player.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                recordModel.sourceID = recordModel.id;
                recordModel.sourceCategory = recordModel.categoryID;
                long result = DBFactory.getDBFactory(this).insertModel(recordModel);
                // A result of -1 or below counts as failure: the toast is shown and the screen
                // stays open with the file still on disk.
                if (result>-1){
                    timetool.saveTimeModel();
                    Intent intent=new Intent(this, MainActivity.class);
                    intent.putExtra("fileType",4);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtils.show(this, getResources().getString(R.string.save_failed));
                }
                break;
        }
    }

    /**
     * 更新录制时间
     */
    private void updateUI(){
        // The runnable reposts itself every 1000 ms until hand is cleared and counts only while
        // isRecord is true. Its first run comes right after posting, so recordTime reaches 1000 at
        // once and then 3000 after the third run. Each call starts its own loop, so hand must be
        // cleared before calling again or the count would run faster.
        hand.post(new Runnable() {
            @Override
            public void run() {
                if(isRecord){
                    recordTime +=1000;
                    tvTextTime.setText( ObjectUtils.getFormatHMS(recordTime));
                }
                hand.postDelayed(this,1000);
            }
        });
    }


    /**
     * 出现错误，重置
     */
    private  void resolveError(){
        // Discards the partial file and resets the timer. The recorder is stopped only if it is
        // still recording.
        FileUtils.deleteFile(recordFile);
        recordFile = "";
        hand.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);
        recordTime=0;
        //取消录音
        if (mRecorder!=null&&mRecorder.isRecording()){mRecorder.stop();}
        // The failed take is gone: the screen goes back to before recording, as Restart leaves
        // it, with a new file for the next take.
        isRecord = false;
        btnTextRecord.setImageResource(R.drawable.img_record);
        btnTextSave.setVisibility(View.INVISIBLE);
        btnTextRestart.setVisibility(View.INVISIBLE);
        initRecord();
    }

    /**
     * 停止录制
     */
    private void resolveStopRecord(){
        // Does nothing when the recorder reports it is not recording, leaving recordTime and both
        // handlers untouched.
        if (mRecorder!=null&&mRecorder.isRecording()) {
            mRecorder.setPause(true);
            mRecorder.stop();
            hand.removeCallbacksAndMessages(null);
            timetool.mHandler.removeCallbacksAndMessages(null);
            recordTime = 0;
        }
    }

    /**
     * 暂停录制
     */
    private void resolvePause(){
        btnTextRecord.setImageResource(R.drawable.img_record);
        // recordTime is kept, so the count continues after the next resolveRecord.
        mRecorder.setPause(true);
        hand.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化录制设置
     */
    private void initRecord(){
        // BaseApplication.filePath is joined without a separator, so it must end with one; the
        // random UUID keeps each take's name unique.
        recordFile = BaseApplication.filePath+ UUID.randomUUID().toString() + ".mp3";
        mRecorder = new MP3Recorder(new File(recordFile));
        // Handler() binds to the calling thread's looper; initRecord runs from onCreate and from
        // resolveError, which this handler calls, so errors are handled on the main thread where
        // views can be changed.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(SelfRecordActivity.this, getString(R.string.RecordErrors), Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
    }

    /**
     * 录制
     */
    private void resolveRecord(){
        mRecorder.setPause(false);
        mRecorder.start();
        //开始时间计时
        updateUI();
        // Signals timetool to start counting; pause, stop and error clear timetool.mHandler to
        // match.
        timetool.mHandler.sendEmptyMessage(timetool.RECORDING);
    }
}
