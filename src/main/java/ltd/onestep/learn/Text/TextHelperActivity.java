/*
 * Shows a stored text document and records spoken audio over it. onCreate loads the TextModel
 * named by the "id" extra, shows .txt content in a scrolling TextView and hands any other type to
 * a PDFView, then lays a record bar over the bottom of the screen. The record button toggles an
 * MP3Recorder between start and pause, while a main-thread Handler ticks the on-screen timer once
 * a second and TimeTool is told that recording is running. Save stops the take, stores it as a
 * RecordModel linked back to the text and opens MainActivity; Restart and recorder errors throw
 * the take away.
 */
package ltd.onestep.learn.Text;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.CurrentOption;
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
import ltd.onestep.learn.dbsqlite.Model.TextModel;

public class TextHelperActivity extends BaseActivity implements View.OnClickListener {

    private String recordFile;
    /**
     * Milliseconds shown on the timer; each updateUI tick adds 1000 and stopping resets it to
     * zero.
     */
    private long recordTime=0;
    /**
     * True while the timer should advance; the record button toggles it, and save, restart and
     * errors clear it.
     */
    private boolean isRecord=false;
    private MP3Recorder mRecorder;
    private static final int STATUS_PREPARE = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_PAUSE = 2;
    private TextModel textModel=null;
    private String mediaFileType=null;
    private PDFView pdfView;
    private Handler hand;
    private TextView tvTextContent;
    private ImageButton btnTextRecord,btnTextSave,btnTextRestart;
    private TextView tvTextTime;
    private View recordView;
    private TimeTool timetool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_helper);

        timetool = new TimeTool(this);

        //左上角文本显示框
        QMUITopBarLayout mTopBar = findViewById(R.id.top_text_bar);
        QMUIAlphaImageButton backButton = mTopBar.addLeftBackImageButton();

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.TextRead));

        String textFileId = getIntent().getStringExtra("id");
        Object textObject = DBFactory.getDBFactory(this).queryTextModelById(textFileId);
        // Without a matching record the activity closes at once and none of the views below are
        // set up.
        if(textObject==null){finish();return;}

        textModel = (TextModel) textObject;
        // Text after the last dot, e.g. "notes.txt" gives "txt"; a name with no dot yields the
        // whole name, since lastIndexOf returns -1.
        mediaFileType = textModel.name.substring(textModel.name.lastIndexOf(".") + 1);
        tvTextContent = findViewById(R.id.tv_text_content);
        pdfView = findViewById(R.id.pdfView);

        //内容显示
        initTextContent();

        // Inflated without a parent and attached by addContentView with bottom gravity, so the bar
        // floats over the document view; the findViewById calls below can reach its buttons only
        // after this.
        recordView = LayoutInflater.from(this).inflate(R.layout.text_record,null);
        FrameLayout.LayoutParams recordViewParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        recordViewParams.gravity=Gravity.BOTTOM;

        addContentView(recordView,recordViewParams);

        tvTextTime = findViewById(R.id.tv_text_record_time);
        btnTextRecord = findViewById(R.id.btn_text_record);
        btnTextRecord.setOnClickListener(this);
        btnTextSave = findViewById(R.id.btn_text_save);
        btnTextSave.setOnClickListener(this);
        btnTextRestart = findViewById(R.id.btn_text_restart);
        btnTextRestart.setOnClickListener(this);

        // Created on the main thread, so the timer runnable in updateUI may touch views directly.
        hand = new Handler();

        initRecord();
    }

    public void initTextContent(){
        // The comparison ignores case, so "TXT" and "txt" both take the text path; every other
        // type goes to the PDF viewer.
        if("TXT".equalsIgnoreCase(mediaFileType)){
            pdfView.setVisibility(View.GONE);
            findViewById(R.id.scrollView_text_content).setVisibility(View.VISIBLE);
            //内容读取
            String content = CurrentOption.loadTxtFile(BaseApplication.filePath+textModel.name);
            //内容显示
            tvTextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvTextContent.setText(content);
        }else {
            findViewById(R.id.scrollView_text_content).setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            pdfView.fromFile(new File(BaseApplication.filePath+textModel.name)).load();
        }
    }

    //engine (语音记录控制)******************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_text_record:
                handleRecord();
                break;
            case R.id.btn_text_save:
                // Cleared before stopping so a pending timer tick cannot add another second.
                isRecord=false;
                btnTextRecord.setImageResource(R.drawable.img_record);
                resolveStopRecord();
                DBFactory dbFactory=DBFactory.getDBFactory(this);
                RecordModel model=new RecordModel();
                model.userId="";
                // The file name after the last slash becomes the record name, and the same name
                // without its extension (the UUID from initRecord) becomes its id.
                model.name=recordFile.substring(recordFile.lastIndexOf("/")+1);
                model.id=model.name.substring(0,model.name.lastIndexOf("."));
                model.nickName=textModel.nickName+"_"+TimeUtils.getTimestamp();
                model.categoryID=4;
                model.createTime=new Date().getTime();
                model.updateTime=model.createTime;
                model.isPlaying=0;
                model.state=1;
                model.fileSize=new File(recordFile).length();
                model.timeInterval=0.0;
                // The duration is read by preparing the finished file with MediaPlayer; if that
                // throws, only the stack trace is printed and duration keeps RecordModel's
                // default.
                try{
                    MediaPlayer audioplayer=new MediaPlayer();
                    audioplayer.setDataSource(recordFile);
                    audioplayer.prepare();
                    model.duration=audioplayer.getDuration();
                    audioplayer.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                model.sourceID=textModel.id;
                model.sourceCategory=textModel.categoryID;
                // insertModel returning -1 or lower means the row was not stored; the screen then
                // stays open with a toast.
                if(dbFactory.insertModel(model)>-1){
                    Intent intent=new Intent(this, MainActivity.class);
                    intent.putExtra("fileType",4);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtils.show(this,getResources().getString(R.string.save_failed));
                }
                // Runs after both branches, so the study time is saved whether or not the insert
                // worked.
                timetool.saveTimeModel();
                break;
            case R.id.btn_text_restart:
                isRecord = false;
                resolveStopRecord();
                // The take is deleted, but recordFile and mRecorder keep the same path for the
                // next take.
                FileUtils.deleteFile(recordFile);
                btnTextRecord.setImageResource(R.drawable.img_record);
                btnTextSave.setVisibility(View.INVISIBLE);
                btnTextRestart.setVisibility(View.INVISIBLE);
                tvTextTime.setVisibility(View.INVISIBLE);
                tvTextTime.setText("00:00:00");
                break;
        }
    }

    /**
     * The first press starts the recorder and shows the timer, save and restart; each later press
     * alternates between pause and resume.
     */
    public void handleRecord(){
        if(!isRecord){
            isRecord=true;
            tvTextTime.setVisibility(View.VISIBLE);
            btnTextSave.setVisibility(View.VISIBLE);
            btnTextRestart.setVisibility(View.VISIBLE);

            btnTextRecord.setImageResource(R.drawable.img_r_pause);

            resolveRecord();//开始
        }else{
            isRecord=false;

            resolvePause();//暂停
        }
    }

    private void initRecord() {
        // A new random name on each call, so a take after an error never reuses the deleted file.
        recordFile = BaseApplication.filePath+UUID.randomUUID().toString()+ ".mp3";
        mRecorder = new MP3Recorder(new File(recordFile));
        // The recorder reports failures through this main-thread Handler; only ERROR_TYPE messages
        // are acted on.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(TextHelperActivity.this, getResources().getString(R.string.RecordErrors), Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
    }

    private void resolveRecord() {
        tvTextTime.setVisibility(View.VISIBLE);
        btnTextSave.setVisibility(View.VISIBLE);
        btnTextRestart.setVisibility(View.VISIBLE);
        btnTextRecord.setImageResource(R.drawable.img_r_pause);

        // Pause is cleared before start so that resuming after resolvePause writes audio again.
        mRecorder.setPause(false);
        mRecorder.start();
        updateUI();

        // 2: recording timer message of TimeTool
        timetool.mHandler.sendEmptyMessage(timetool.RECORDING);
    }

    private void resolveError() {
        FileUtils.deleteFile(recordFile);
        recordFile="";

        hand.removeCallbacksAndMessages(null);
        tvTextTime.setText("00:00:00");

        // The recorder is stopped only if it is still running; the timer value is cleared in the
        // same case.
        if(mRecorder!=null&&mRecorder.isRecording()){
            mRecorder.stop();
            recordTime =0L;
        }

        timetool.mHandler.removeCallbacksAndMessages(null);
        // The failed take is gone: the screen goes back to before recording, as Restart leaves
        // it, with a new file for the next take.
        isRecord = false;
        btnTextRecord.setImageResource(R.drawable.img_record);
        btnTextSave.setVisibility(View.INVISIBLE);
        btnTextRestart.setVisibility(View.INVISIBLE);
        initRecord();
    }

    private void resolveStopRecord() {
        // Nothing happens when the recorder is not running, so calling this twice, as save and
        // onPause may do, is harmless.
        if(mRecorder!=null&&mRecorder.isRecording()){
            mRecorder.setPause(true);
            mRecorder.stop();
            hand.removeCallbacksAndMessages(null);
            recordTime =0L;

            timetool.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The recorder object stays alive and recordTime is kept, so the next resume carries on
     * counting from the paused value.
     */
    private void resolvePause() {
        btnTextRecord.setImageResource(R.drawable.img_record);
        mRecorder.setPause(true);

        hand.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);//休息暂停计时
    }

    private void updateUI() {
        // The runnable runs once right away, so recordTime moves from 0 to 1000 at once, then to
        // 2000 a second later, and so on.
        hand.post(new Runnable() {
            @Override
            public void run() {
                if (isRecord) {
                    recordTime +=1000;
                    tvTextTime.setText(ObjectUtils.getFormatHMS(recordTime));
                }
                // It reschedules itself even while isRecord is false; only
                // removeCallbacksAndMessages on hand stops the loop.
                hand.postDelayed(this, 1000);
            }
        });
    }

    @Override
    protected void onPause(){
        // Called before super.onPause so recording and both timers stop whenever the activity
        // leaves the foreground.
        resolveStopRecord();//直接释放资源
        timetool.saveTimeModel();//保存时间

        super.onPause();
    }
}
