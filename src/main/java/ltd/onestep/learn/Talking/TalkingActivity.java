/*
 * Runs a practice screen over one stored audio file whose tags split it into segments: the user
 * picks segments, hears each one, records a spoken take per segment and finally merges the takes
 * into a new stored recording. Tags come from the database into listenList and selectList,
 * playInfo seeks the static CustomPlayer to a segment, and a polling loop pauses playback when the
 * segment's tag time is reached. Takes go into a per-session folder as <index>.mp3, and mergeMP3
 * joins them and saves a RecordModel. The buttons share curPlayTalkIndex, isRecording,
 * isRecordPlay and isFinished, so each click handler resets the others' state before changing its
 * own. On exit the player listener, timers, recorder and session folder are all torn down.
 */
package ltd.onestep.learn.Talking;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import coustom.unity.FileUtils;
import coustom.unity.LogUtil;
import coustom.unity.ObjectUtils;
import coustom.unity.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Code.MP3Recorder;
import ltd.onestep.learn.Code.PlayerOnEventListener;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.View.VisualizerView;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

/**
 * Serves as the click listener for every button, including the selection dialog's confirm button,
 * and as the item listener of the selection list's adapter; onClick tells the buttons apart by
 * view id.
 */
public class TalkingActivity extends BaseActivity implements View.OnClickListener, TalkAdapter.OnItemButtonClickListener {

    private ImageButton btnTalkingBigPlay;

    private ImageView btnTalkingPlay;

    private SeekBar seekTalkingBar;

    private VisualizerView playTalkingWaveView;

    private ImageView btnTalkingSelect;

    private ImageButton btnTalkingRecord;

    private ImageButton btnTalkingNext;

    private ImageButton btnTalkingListen;

    private ConstraintLayout clControl;

    private TextView tvTalkingStartTime;

    private TextView tvTalkingEndTime;

    private TextView tvMultiple;

    private TextView tvIndex;

    private TextView tvRecordTime;

    /**
     * Playback speed handed to CustomPlayer; the speed label's current text, not this field,
     * decides the next value.
     */
    private float multiple = 1.0f;

    private String strMultiple = "";

    private Dialog filesDialog;

    private TalkAdapter talkAdapter;

    /**
     * Every tag of the audio file in the order the database returns them; segment bounds are
     * always read from this list, and its models carry the selectType flag that the dialog
     * toggles.
     */
    private List<Object> listenList;

    /**
     * Tags chosen for practice, kept in listenList order; curPlayTalkIndex indexes this list and
     * its models are the same objects as in listenList.
     */
    private List<Object> selectList;

    private String fileId;

    /**
     * Per-session folder for the takes, named from the opening time in milliseconds; each take
     * inside is <segment index>.mp3.
     */
    private String tempFilePath;

    private MP3Recorder mRecorder;

    /**
     * True between the record button's start tap and its stop tap; the record button chooses start
     * or stop from it.
     */
    private boolean isRecording = false;

    /**
     * File name of the take last started, "<index>.mp3"; set back to empty when the session's
     * takes are discarded.
     */
    private String recordName;

    private TimeTool timetool;

    /**
     * Plays back a take on its own, separate from the static CustomPlayer that plays the source
     * audio.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * True while a take is playing; the listen button either starts or stops playback from it.
     */
    private boolean isRecordPlay = false;

    private Visualizer mVisualizer;

    /**
     * Runs the progress polling loop of playedAnimation; clearing its callbacks ends that loop.
     */
    private Handler handler;

    /**
     * Tick in milliseconds for both the progress poll and the record timer, and also the margin
     * taken off the seek bar maximum in playInfo.
     */
    public final int SLEEP_TIME = 1000;

    /**
     * Runs the one-second record timer of updateRecordTime.
     */
    private Handler recordHandler;

    /**
     * Index into selectList of the current segment; -1 means no segment has been started since
     * segments were last chosen.
     */
    private int curPlayTalkIndex = -1;

    /**
     * Length in ms of the current segment: its tag time minus its start.
     */
    private long maxScale = 0;

    /**
     * Where the current segment starts, as playInfo() found it.
     */
    private long segmentStart = 0;

    /**
     * Set when polling reaches the segment's tag time, so the next play tap replays the segment
     * from its start.
     */
    private boolean isFinished = false;

    /**
     * Elapsed recording time in ms shown by the record timer.
     */
    private long recordTime = 0;

    /**
     * Source audio from the intent; its name gives the file to play, and its id, nickname and
     * category are copied into the saved recording.
     */
    private AudioModel audioModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);

        timetool = new TimeTool(this);
        handler = new Handler();
        recordHandler = new Handler();
        // The intent is expected to carry a bundle under "bundle" holding the AudioModel under
        // "model"; both are used directly.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        audioModel = (AudioModel) bundle.getSerializable("model");
        fileId = audioModel.id;
        QMUITopBarLayout topbar = findViewById(R.id.top_talking_bar);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finished();
            }
        });
        topbar.setTitle(getString(R.string.talking));
        btnTalkingBigPlay = findViewById(R.id.btn_talking_big_play);
        btnTalkingBigPlay.setOnClickListener(this);

        btnTalkingPlay = findViewById(R.id.btn_talking_play);
        btnTalkingPlay.setOnClickListener(this);

        tvTalkingStartTime = findViewById(R.id.tv_talking_start);
        tvTalkingEndTime = findViewById(R.id.tv_talking_end);
        seekTalkingBar = findViewById(R.id.seek_talking_bar);
        playTalkingWaveView = findViewById(R.id.play_talking_wave_view);

        btnTalkingSelect = findViewById(R.id.btn_talking_select);
        btnTalkingSelect.setOnClickListener(this);

        btnTalkingRecord = findViewById(R.id.btn_talking_record);
        btnTalkingRecord.setOnClickListener(this);

        btnTalkingNext = findViewById(R.id.btn_talking_next);
        btnTalkingNext.setOnClickListener(this);

        btnTalkingListen = findViewById(R.id.btn_talking_listen);
        btnTalkingListen.setOnClickListener(this);

        tvIndex = findViewById(R.id.tv_talking_index);
        tvRecordTime = findViewById(R.id.tv_record_time);

        clControl = findViewById(R.id.cl_talking_controll);

        tvMultiple = findViewById(R.id.tv_multiple);
        tvMultiple.setOnClickListener(this);

        // initData fills listenList before initFileDialog hands that same list to the adapter, so
        // these two calls must stay in this order.
        initData();
        initFileDialog();
        // Each opening of the screen gets its own take folder, named by the current time in
        // milliseconds.
        tempFilePath = BaseApplication.getInstance().getFilePath() + "/" + System.currentTimeMillis() + "/";
        seekTalkingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is relative to the segment start, so it is turned back into an absolute
                // position. With the segment starting at 5000, progress 3000 seeks to 8000.
                if (fromUser) {
                    CustomPlayer.setInExactTime(progress + segmentStart);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The player is set up last, after every view its callbacks touch has been looked up.
        initPlay();
    }

    @Override
    public void onBackPressed() {
        finished();
    }

    private void finished() {
        // Callbacks are removed first so the polling runnable and the record timer stop before the
        // player is stopped.
        handler.removeCallbacksAndMessages(null);
        recordHandler.removeCallbacksAndMessages(null);
        // stopPlay also removes this activity's listener from the static player.
        stopPlay();
        stopPlayRecord();
        // Takes not yet merged are discarded together with the session folder.
        deleteFile();
        if (mRecorder != null && mRecorder.isRecording()) {
            //暂停录音
            mRecorder.setPause(true);
            mRecorder.stop();
        }
        // Usage time is stored before the activity closes.
        timetool.saveTimeModel();
        finish();
    }

    /**
     * Loads the file's tags; at start every tag is in selectList, whatever its selectType. With no
     * tags both lists stay empty and the index label keeps its layout text.
     */
    public void initData() {
        listenList = new ArrayList<>();
        selectList = new ArrayList<>();
        List<Object> tagModelList = DBFactory.getDBFactory(this).queryTagModelByFileID(fileId);
        if (tagModelList != null && tagModelList.size() > 0) {
            listenList.addAll(tagModelList);
            selectList.addAll(tagModelList);
            tvIndex.setText(String.format("%d/%d", 1, selectList.size()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Starts practice: with nothing chosen a message is shown, otherwise a segment is
            // loaded, the controls replace the big button and playback resumes.
            case R.id.btn_talking_big_play:
                if (selectList.size() == 0) {
                    new QMUIDialog.MessageDialogBuilder(TalkingActivity.this)
                            .setTitle(R.string.MessageTitle)
                            .setMessage(R.string.TalkChooesMsg1)
                            .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                } else {
                    // Starting from the unchosen state begins at the first segment; an index
                    // already set is replayed from its start.
                    if (curPlayTalkIndex == -1) {
                        curPlayTalkIndex = 0;
                    }
                    // On the last segment the next button shows the save image, since the next tap
                    // ends the session.
                    if (curPlayTalkIndex == selectList.size() - 1) {
                        btnTalkingNext.setImageResource(R.drawable.img_save);
                    }
                    playInfo();
                    tvIndex.setText(String.format("%d/%d", curPlayTalkIndex + 1, selectList.size()));
                    showPlay();
                    CustomPlayer.resumeSong();
                }
                break;
            // Going back to segment choice throws away the session: the player is paused, any
            // recording stopped, the position reset and all takes deleted before the dialog opens.
            case R.id.btn_talking_select:
                CustomPlayer.pausePlay();
                hidePlay();
                resolveStopRecord();
                curPlayTalkIndex = -1;
                isRecording=false;
                deleteFile();
                recordName = "";
                filesDialog.show();
                btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                btnTalkingListen.setEnabled(false);
                btnTalkingNext.setImageResource(R.drawable.img_next);
                break;
            case R.id.btn_talking_play:
                if (CustomPlayer.isPlaying()) {
                    CustomPlayer.pausePlay();
                } else {
                    // A playing take is stopped first so the two players never sound together.
                    stopPlayRecord();
                    // After polling paused at a segment end, playback restarts from the segment
                    // start instead of running on past the tag.
                    if (curPlayTalkIndex != -1 && isFinished) {
                        playInfo();
                        isFinished = false;
                    }
                    CustomPlayer.resumeSong();
                }
                break;
            case R.id.btn_talking_listen:
                if (!isRecordPlay){
                    isRecordPlay=true;
                    CustomPlayer.pausePlay();
                    // Path of the take named by recordName inside the session folder.
                    String recordFilePath = tempFilePath+recordName;
                    PlayRecord(recordFilePath);
                }else{
                    stopPlayRecord();
                }
                break;
            case R.id.btn_talking_record:
                // Recording needs a segment in progress; before the first play only a message is
                // shown.
                if (curPlayTalkIndex == -1) {
                    new QMUIDialog.MessageDialogBuilder(TalkingActivity.this)
                            .setTitle(R.string.MessageTitle)
                            .setMessage(R.string.AudioTalkTipMsg)
                            .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                } else {
                    // Play is disabled and the source paused for the whole take; the stop branch
                    // below enables play and the listen button again.
                    setPlayDisable();
                    CustomPlayer.pausePlay();
                    stopPlayRecord();
                    if (!isRecording) {
                        isRecording = true;
                        btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                        btnTalkingListen.setEnabled(false);
                        btnTalkingRecord.setImageResource(R.drawable.img_r_end);
                        resolveRecord();
                    } else {
                        setPlayEnable();
                        btnTalkingListen.setImageResource(R.drawable.img_play_enable);
                        btnTalkingListen.setEnabled(true);
                        btnTalkingRecord.setImageResource(R.drawable.img_record);
                        isRecording = false;
                        resolveStopRecord();
                    }
                }
                break;
            case R.id.btn_talking_next:
                handleNext();
                break;
            // Confirm in the selection dialog: selectList is rebuilt from the models flagged with
            // selectType 1, keeping listenList order. Example: with four tags and the second and
            // fourth flagged, selectList holds those two and the label reads 1/2.
            case R.id.btn_talking_sure:
                hidePlay();
                selectList.clear();
                for (int i = 0; i < listenList.size(); i++) {
                    TagModel model = (TagModel) listenList.get(i);
                    if (model.selectType == 1) {
                        selectList.add(listenList.get(i));
                    }
                }
                // The next button goes back to its plain image, since the last-segment check has
                // to run again for the new list.
                btnTalkingNext.setImageResource(R.drawable.img_next);
                if (selectList.size() == 0) {
                    tvIndex.setText(String.format("%d/%d", 0, 0));
                } else {
                    tvIndex.setText(String.format("%d/%d", 1, selectList.size()));
                }
                filesDialog.hide();
                break;
            case R.id.tv_multiple:
                strMultiple = tvMultiple.getText().toString();
                // Cycles 1.0x → 0.75x → 0.5x → 1.0x. Any other label leaves multiple unchanged, and
                // the current speed is applied again.
                switch (strMultiple) {
                    case "1.0x":
                        multiple = 0.75f;
                        tvMultiple.setText("0.75x");
                        break;
                    case "0.75x":
                        multiple = 0.5f;
                        tvMultiple.setText("0.5x");
                        break;
                    case "0.5x":
                        multiple = 1.0f;
                        tvMultiple.setText("1.0x");
                        break;
                }
                CustomPlayer.setPlaySpeed(multiple);
                break;
        }
    }

    /**
     * Stores the merged file as a recording of category 4, linked to the source audio through
     * sourceID and sourceCategory.
     */
    private void saveRecord(String path, String id) {
        // The display name joins the source's nickname and a timestamp, while the stored name is
        // the merge's UUID.
        String nickName = audioModel.nickName + "_" + TimeUtils.getTimestamp() + ".mp3";
        RecordModel recordModel = new RecordModel();
        recordModel.userId = "";
        recordModel.id = id;
        recordModel.name = id + ".mp3";
        recordModel.nickName = nickName;
        recordModel.categoryID = 4;
        recordModel.createTime = new Date().getTime();
        recordModel.updateTime = recordModel.createTime;
        recordModel.isPlaying = 0;
        recordModel.state = 1;
        File file = new File(path);
        recordModel.fileSize = file.length();
        recordModel.timeInterval = 0d;
        // Duration is read by preparing a separate MediaPlayer on the file; if that throws, the
        // model keeps its default duration and is still inserted.
        try {
            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            recordModel.duration = mPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordModel.sourceID = audioModel.id;
        recordModel.sourceCategory = audioModel.categoryID;
        DBFactory.getDBFactory(this).insertModel(recordModel);
    }

    /**
     * Moves to the next chosen segment once the current one has a take, and after the last segment
     * opens the save dialog.
     */
    private void handleNext() {
        if (selectList.size() != 0) {
            // The number of files in the session folder is compared with the index, so segment i
            // needs i+1 files. Example: at index 1 with 0.mp3 and 1.mp3, 1 < 2 passes; with only
            // 0.mp3 it fails and the TalkTipMsg2 message shows. At index -1 any non-null list
            // passes and the first segment starts.
            List<File> list = FileUtils.getFile(new File(tempFilePath));
            if (list != null && curPlayTalkIndex < list.size()) {
                stopPlayRecord();
                btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                btnTalkingListen.setEnabled(false);
                setPlayEnable();
                btnTalkingListen.setImageResource(R.drawable.img_play_enable);
                btnTalkingListen.setEnabled(true);
                btnTalkingRecord.setImageResource(R.drawable.img_record);
                // A recording still running is stopped before moving on, so its take is closed.
                isRecording = false;
                resolveStopRecord();
                // Example: with three segments, index 2 becomes 3, fails the range check, and the
                // session ends in the save dialog.
                curPlayTalkIndex++;
                if (curPlayTalkIndex < selectList.size()) {
                    if (curPlayTalkIndex == selectList.size() - 1) {
                        btnTalkingNext.setImageResource(R.drawable.img_save);
                    }
                    tvIndex.setText(String.format("%d/%d", curPlayTalkIndex + 1, selectList.size()));
                    showPlay();
                    playInfo();
                    CustomPlayer.resumeSong();
                } else {
                    CustomPlayer.pausePlay();
                    hidePlay();
                    showCreateDialog();
                }
            } else {
                CustomPlayer.pausePlay();
                new QMUIDialog.MessageDialogBuilder(TalkingActivity.this)
                        .setTitle(R.string.MessageTitle)
                        .setMessage(R.string.TalkTipMsg2)
                        .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        } else {
            new QMUIDialog.MessageDialogBuilder(TalkingActivity.this)
                    .setTitle(R.string.MessageTitle)
                    .setMessage(R.string.TalkChooesMsg)
                    .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }
    }

    /**
     * Swaps the big start button for the playback controls and the waveform.
     */
    private void showPlay() {
        btnTalkingBigPlay.setVisibility(View.INVISIBLE);
        clControl.setVisibility(View.VISIBLE);
        playTalkingWaveView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPlay and pauses the source, so nothing keeps playing behind the big start
     * button.
     */
    private void hidePlay() {
        CustomPlayer.pausePlay();
        btnTalkingBigPlay.setVisibility(View.VISIBLE);
        clControl.setVisibility(View.INVISIBLE);
        playTalkingWaveView.setVisibility(View.INVISIBLE);
    }

    private void setPlayEnable() {
        btnTalkingPlay.setEnabled(true);
    }

    private void setPlayDisable() {
        btnTalkingPlay.setEnabled(false);
    }

    /**
     * Builds the bottom sheet for choosing segments once; later it is only shown and hidden, so
     * the adapter keeps working on listenList.
     */
    private void initFileDialog() {
        talkAdapter = new TalkAdapter(this, listenList, R.layout.talking_item);
        filesDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.talking_list, null);

        // The confirm button goes to onClick's btn_talking_sure case.
        root.findViewById(R.id.btn_talking_sure).setOnClickListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.rec_talking_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(talkAdapter);
        talkAdapter.setOnItemButtonClickListener(this);
        //将布局设置给Dialog
        filesDialog.setContentView(root);
        Window dialogWindow = filesDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes unspecified specs, so the root reports the height its content
        // wants, and that becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only flips the tapped model's selectType; selectList changes when the confirm button is
     * pressed.
     */
    @Override
    public void onItemClick(View view, TalkAdapter.ViewName name, int position) {
        TagModel model = (TagModel) listenList.get(position);
        switch (name) {
            case CHOOSE:
                if (model.selectType == 1) {
                    model.selectType = 0;
                } else {
                    model.selectType = 1;
                }
                // notifyDataSetChanged rebinds every row, not just the tapped one.
                talkAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Runs when the recorder reports an error: the broken take file is deleted, and the timer and
     * recorder are reset, so that segment has to be recorded again.
     */
    private void resolveError() {
        FileUtils.deleteFile(tempFilePath + recordName);
        recordName = "";
        recordTime = 0;
        recordHandler.removeCallbacksAndMessages(null);
        tvRecordTime.setText("00:00:00");
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    private void mergePCMToWAV() {
    }

    /**
     * Registers this activity's callbacks on the static player and then loads the source file from
     * BaseApplication.filePath; the listener is set first so it is in place for the file's first
     * callbacks.
     */
    private void initPlay() {
        CustomPlayer.setOnListener(new PlayerOnEventListener() {
            @Override
            public boolean onError() {
                btnTalkingPlay.setImageResource(R.drawable.img_play_video);
                return false;
            }

            @Override
            public void onNewSongPlay() {
                // A newly loaded file is paused at once, so playback waits for a segment to be
                // chosen, and the waveform capture is bound to the new player session.
                CustomPlayer.pausePlay();
                drawWave();
                btnTalkingPlay.setImageResource(R.drawable.img_pause_video);
            }

            @Override
            public void onSongPause() {
                // Pausing ends the polling loop and the listening-time count and stores the time
                // so far.
                handler.removeCallbacksAndMessages(null);
                btnTalkingPlay.setImageResource(R.drawable.img_play_video);
                timetool.mHandler.removeCallbacksAndMessages(null);
                timetool.saveTimeModel();
            }

            @Override
            public void onSongPlay() {
                btnTalkingPlay.setImageResource(R.drawable.img_pause_video);
                // Each play starts a fresh polling loop, since onSongPause cleared the previous
                // one.
                playedAnimation();
                timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
            }

            @Override
            public void onSongCompletion() {
                CustomPlayer.getProgress();
                btnTalkingNext.setImageResource(R.drawable.img_save);
                btnTalkingPlay.setImageResource(R.drawable.img_play_video);

                tvTalkingStartTime.setText("00:00:00");
                btnTalkingNext.setImageResource(R.drawable.img_save);
                timetool.saveTimeModel();
            }
        });
        CustomPlayer.play(BaseApplication.filePath + audioModel.name);
    }

    /**
     * Releases any earlier Visualizer before binding a new one to the player's current audio
     * session.
     */
    private void drawWave() {
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer = new Visualizer(CustomPlayer.getMediaPlayId());
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                playTalkingWaveView.updateVisualizer(bytes);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        mVisualizer.setEnabled(true);
    }

    /**
     * Polls the player position every SLEEP_TIME ms and updates the time label and seek bar until
     * the current segment's tag time, then pauses.
     */
    private void playedAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = (int) CustomPlayer.getProgress();
                TagModel tagModel = (TagModel) selectList.get(curPlayTalkIndex);
                // Example: with tag time 12000, a poll reading 11500 updates the display and a
                // poll reading 12300 pauses; with one-second ticks the pause can land up to about
                // one tick past the tag.
                if (position < tagModel.tagTime) {
                    tvTalkingStartTime.setText(ObjectUtils.stringForMillisecond(position));
                    // Same offset rule as in onProgressChanged. Position 8000 in a segment
                    // starting at 5000 shows progress 3000.
                    seekTalkingBar.setProgress((int) (position - segmentStart));
                } else {
                    isFinished = true;
                    CustomPlayer.pausePlay();
                    if (curPlayTalkIndex == selectList.size() - 1) {
                        btnTalkingNext.setImageResource(R.drawable.img_save);
                    }
                    // The pause ended this loop; the next play starts a new one.
                    return;
                }
                // Reposts itself while the segment plays.
                handler.postDelayed(this, SLEEP_TIME);
            }
        });
    }

    /**
     * The listener is cleared before stopping, so later player callbacks no longer reach this
     * activity.
     */
    public void stopPlay() {
        CustomPlayer.setOnListener(null);
        CustomPlayer.stopPlay();
    }

    /**
     * Loads the current selected segment: seeks the player to its start, sizes the seek bar to the
     * segment, and sets the start and end labels.
     */
    public void playInfo() {
        TagModel tagModel = (TagModel) selectList.get(curPlayTalkIndex);
        int index = 0;
        // The tag is looked up in listenList by id because a segment starts where the previous tag
        // in the full list ends, selected or not; if no id matches, index stays 0 and the segment
        // starts at 0.
        for (int i = 0; i < listenList.size(); i++) {
            TagModel currentModel = (TagModel) listenList.get(i);
            if (currentModel.id.equals(tagModel.id)) {
                index = i;
                break;
            }
        }
        long start = 0;
        if (index == 0) {
            start = 0;
            tvTalkingStartTime.setText("00:00:00");
        } else {
            start = ((TagModel) listenList.get(index - 1)).tagTime;
            tvTalkingStartTime.setText(ObjectUtils.stringForMillisecond(start));
        }
        segmentStart = start;
        CustomPlayer.setInExactTime(start);
        // Example: tags at 4000, 9000 and 15000 with only the third selected give start 9000,
        // maxScale 6000, seek bar max 5000 and end label 15000.
        maxScale = tagModel.tagTime - start;
        seekTalkingBar.setProgress(0);
        seekTalkingBar.setMax((int)(maxScale-SLEEP_TIME));
        tvTalkingEndTime.setText(ObjectUtils.stringForMillisecond(tagModel.tagTime));
    }

    /**
     * Asks, after the last segment, whether to build one recording from the takes.
     */
    private void showCreateDialog() {
        new QMUIDialog.MessageDialogBuilder(TalkingActivity.this)
                .setTitle(getString(R.string.MessageTitle))
                .setMessage(getString(R.string.TalkMessage))
                .addAction(getString(R.string.Cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Cancel discards all recordings of this session but leaves the activity
                        // open, back before the first segment as after choosing segments.
                        btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                        btnTalkingListen.setEnabled(false);
                        curPlayTalkIndex = -1;
                        recordName = "";
                        deleteFile();
                    }
                })
                .addAction(0, getString(R.string.Sure), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        //生成mp3
                        if (!mergeMP3()) {
                            // The takes stay, back before the first segment, so saving can be
                            // tried again.
                            dialog.dismiss();
                            curPlayTalkIndex = -1;
                            Toast.makeText(TalkingActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        finished();
                        dialog.dismiss();
                        Intent intent = new Intent(TalkingActivity.this, MainActivity.class);
                        intent.putExtra("fileType", 4);
                        startActivity(intent);
                    }
                })
                .create(mCurrentDialogStyle).show();
        // Runs as soon as the dialog is shown, before any choice, so the next button leaves its
        // save image either way.
        btnTalkingNext.setImageResource(R.drawable.img_next);
    }

    /**
     * Starts a take for the current segment, named by its index so that mergeMP3 can read the
     * takes in segment order.
     */
    private void resolveRecord() {
        recordName = curPlayTalkIndex + ".mp3";
        FileUtils.createFile(tempFilePath, recordName);
        File file = new File(tempFilePath, recordName);
        LogUtil.i("录音文件 file" + file.getAbsolutePath());
        mRecorder = new MP3Recorder(file);
        // The handler is created here on the main thread, so the toast and resolveError run there.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // recorder reports an error
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(TalkingActivity.this, getString(R.string.RecordErrors), Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
        mRecorder.start();
        tvRecordTime.setVisibility(View.VISIBLE);
        // The timer and the recording-time count start together with the recorder.
        updateRecordTime();
        timetool.mHandler.sendEmptyMessage(timetool.RECORDING);
    }

    /**
     * The first tick runs at once and already adds SLEEP_TIME, so the label shows one second at
     * start and every later tick adds one more; after three ticks recordTime is 3000. Only
     * clearing recordHandler stops it.
     */
    private void updateRecordTime() {
        recordHandler.post(new Runnable() {
            @Override
            public void run() {
                recordTime += (SLEEP_TIME);
                tvRecordTime.setText(ObjectUtils.getFormatHMS(recordTime));
                recordHandler.postDelayed(this, SLEEP_TIME);
            }
        });
    }


    /**
     * Unlike resolveStopRecord, it leaves recordTime and the timer label as they are and does not
     * stop the recorder.
     */
    private void resolvePauseRecord() {
        btnTalkingRecord.setImageResource(R.drawable.img_record);
        mRecorder.setPause(true);
        recordHandler.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);
        timetool.saveTimeModel();
    }

    /**
     * Can be called whether or not a take is running: the timer is always reset and hidden, while
     * the recorder is stopped and the finish toast shown only if it is recording.
     */
    private void resolveStopRecord() {
        tvRecordTime.setVisibility(View.INVISIBLE);
        recordHandler.removeCallbacksAndMessages(null);
        recordTime = 0;
        tvRecordTime.setText("00:00:00");
        btnTalkingRecord.setImageResource(R.drawable.img_record);
        if (mRecorder != null && mRecorder.isRecording()) {
            //暂停录音
            mRecorder.setPause(true);
            mRecorder.stop();
            Toast toast = Toast.makeText(this, getString(R.string.RecordFinish), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 280);
            toast.show();
        }
        timetool.mHandler.removeCallbacksAndMessages(null);
        timetool.saveTimeModel();
    }

    /**
     * Joins the takes by appending their bytes in index order into one new MP3 named by a random
     * UUID in the app folder, then stores it in the database and removes the session folder.
     */
    private boolean mergeMP3() {
        FileOutputStream mergeOutput = null;
        FileInputStream takeInput = null;
        String filepath = BaseApplication.getInstance().getFilePath() + "/";
        String mergeName = UUID.randomUUID().toString();
        // The folder listing only gives the count; files are opened by name from 0.mp3 up to
        // count-1. Example: three files are read as 0.mp3, 1.mp3 and 2.mp3; a name in that range
        // that does not exist raises FileNotFoundException and leads to the failure path.
        List<File> list = FileUtils.getFile(new File(tempFilePath));
        try {
            mergeOutput = new FileOutputStream(filepath + mergeName + ".mp3");//录音完成后的文件名
            byte[] buffer = new byte[1024];
            int len = 0;
            for (int i = 0; i < list.size(); i++) {
                takeInput = new FileInputStream(tempFilePath + i + ".mp3");
                //合成前的文件名
                while ((len = takeInput.read(buffer)) != -1) {
                    // Writes just the len bytes that the read returned, one byte at a time.
                    for (int j = 0; j < len; j++) {
                        mergeOutput.write(buffer[j]);
                    }
                }
                takeInput.close();
            }
            mergeOutput.close();
            LogUtil.i("录音文件已保存 file" + filepath + mergeName + ".mp3");
            // The database row is written only after the merged file is fully closed.
            saveRecord(filepath + mergeName + ".mp3", mergeName);
            deleteFile();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The takes are kept; only the unfinished merge goes.
        FileUtils.deleteFile(filepath + mergeName + ".mp3");
        return false;
    }

    /**
     * Plays a take in a new MediaPlayer; any failure while opening or starting goes through
     * stopPlayRecord, which also sets isRecordPlay back to false.
     */
    public void PlayRecord(String Path) {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, Uri.parse(Path));
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released, so the next listen tap plays the take
                    // again.
                    stopPlayRecord();
                    Toast.makeText(TalkingActivity.this, getString(R.string.RecordTalkFinish), Toast.LENGTH_SHORT).show();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failed player is let go and the take's playback ends, as a failed start
                    // does.
                    stopPlayRecord();
                    return true;
                }
            });
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopPlayRecord();
        }
    }

    /**
     * Also works with no take playing; then it only clears isRecordPlay.
     */
    protected void stopPlayRecord() {
        if (mMediaPlayer != null) {
            // Listeners are detached before the player is torn down so it no longer calls back
            // into the activity.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isRecordPlay = false;
    }

    /**
     * Removes the session folder; when it holds files they are deleted first, then the folder
     * itself.
     */
    private void deleteFile() {
        //删除所有文件
        List<File> list = FileUtils.getFile(new File(tempFilePath));
        if (list==null||list.size()==0){
            FileUtils.deleteFile(tempFilePath);
        }else{
            FileUtils.deleteFiles(tempFilePath);
            FileUtils.deleteFile(tempFilePath);
        }
    }
}
