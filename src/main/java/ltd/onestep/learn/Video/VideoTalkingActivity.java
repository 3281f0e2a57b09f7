/*
 * Lets the user speak over chosen segments of a stored video, recording one take per segment, and
 * saves the takes as one MP3. The video's tags come from the database: each tag's tagTime ends a
 * segment, which starts at the previous tag's time, or at 0 for the first tag. The user picks
 * segments in a bottom dialog and plays each one with the IjkMediaPlayer, while a one-second poll
 * moves the seek bar and pauses at the segment end. The user then records a take into a
 * per-session temporary folder, can listen to it with a MediaPlayer, and moves on with Next. After
 * the last segment the takes are joined and stored as a record, and the app returns to
 * MainActivity; leaving the screen deletes the temporary takes.
 */
package ltd.onestep.learn.Video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import ltd.onestep.learn.Code.MP3Recorder;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Talking.VideoTalkAdapter;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Handles its own view clicks, the adapter's item clicks and every IjkMediaPlayer callback;
 * initPlayer registers this activity for all seven player listeners.
 */
public class VideoTalkingActivity extends BaseActivity implements View.OnClickListener, VideoTalkAdapter.OnItemButtonClickListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener {


    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    @BindView(R.id.tv_start)
    TextView tvStart;

    @BindView(R.id.tv_end)
    TextView tvEnd;

    @BindView(R.id.btn_big_play)
    ImageButton btnBigPlay;

    @BindView(R.id.cl_controll)
    ConstraintLayout clControl;

    @BindView(R.id.btn_play)
    ImageView btnPlay;

    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;

    @BindView(R.id.btn_talking_listen)
    ImageButton btnTalkingListen;

    @BindView(R.id.btn_talking_record)
    ImageButton btnTalkingRecord;

    @BindView(R.id.btn_talking_next)
    ImageButton btnTalkingNext;

    @BindView(R.id.btn_talk_select)
    ImageView btnTalkingSelect;

    @BindView(R.id.tv_index)
    TextView tvIndex;

    @BindView(R.id.tv_multiple)
    TextView tvMultiple;

    /**
     * Every tag of the video, in the order the database returns them; segment start times are
     * looked up in this list.
     */
    private List<Object> listenList;

    /**
     * The tags to practise, kept in listenList order; curPlayTalkIndex indexes this list.
     */
    private List<Object> selectList;

    private VideoTalkAdapter talkAdapter;

    private Dialog filesDialog;

    /**
     * File name of the current take inside tempFilePath, such as 2.mp3; empty when there is none.
     */
    private String recordName;

    /**
     * True between starting and stopping a take; the record button toggles on it.
     */
    private boolean isRecording = false;

    /**
     * True while a take is being played back; the listen button toggles on it.
     */
    private boolean isRecordPlay = false;

    /**
     * Milliseconds between position polls and between record-timer ticks.
     */
    public final int SLEEP_TIME = 1000;

    private String fileId;

    /**
     * Per-session folder for the takes; it ends with a slash so that file names can be appended to
     * it directly.
     */
    private String tempFilePath;

    /**
     * Index into selectList of the segment being practised: -1 before the first, and
     * selectList.size() once Next has passed the last.
     */
    private int curPlayTalkIndex = -1;

    /**
     * Segment length in ms, set by playInfo.
     */
    private long maxScale = 0;

    /**
     * Where the current segment starts, as playInfo() found it.
     */
    private long segmentStart = 0;

    private TimeTool timetool;

    /**
     * Elapsed recording time in ms, shown in tvRecordTime.
     */
    private long recordTime = 0;

    /**
     * Runs the record timer, while handler runs the position poll, so each loop can be cleared
     * without touching the other.
     */
    private Handler recordHandler;

    /**
     * Playback speed handed to setSpeed; it starts at 1.0, and tvMultiple shows it.
     */
    private float multiple = 1.0f;

    private String strMultiple = "";

    /**
     * Set when the poll paused at a segment end, so the next press of play replays the segment
     * from its start.
     */
    private boolean isFinished = false;

    @BindView(R.id.iv_video)
    ImageView ivVideo;

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;

    /**
     * Plays the video; it is null after release().
     */
    private IjkMediaPlayer mPlayer;

    private AudioFocusHelper mAudioFocusHelper;

    private AudioManager mAudioManager;

    private Handler handler;

    private VideoModel videoModel = null;

    private QMUIDialog noData;


    /**
     * Plays back a take; it is null when no take is playing.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Off by default, so createPlayer sets up software decoding unless the setter is called first.
     */
    private boolean mEnableMediaCodec = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_talk);
        ButterKnife.bind(this);
        timetool = new TimeTool(this);
        handler = new Handler();
        recordHandler = new Handler();
        // The caller must pass a Bundle extra named "bundle" that holds a serializable VideoModel
        // under "model". Its id selects the tags, and its name, appended to
        // BaseApplication.filePath, is the video file.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        videoModel = (VideoModel) bundle.getSerializable("model");
        fileId = videoModel.id;
        QMUITopBarLayout top_video_talk = findViewById(R.id.top_video_talking_bar);
        top_video_talk.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished();
            }
        });
        top_video_talk.setTitle(getString(R.string.talking));
        // initData fills the lists before initFileDialog hands listenList to the adapter, so the
        // dialog lists every tag.
        initData();
        initView();
        initFileDialog();
        // Each visit gets its own folder, named by the current time in milliseconds, so takes from
        // different sessions are kept apart; deleteFile removes it.
        tempFilePath = BaseApplication.getInstance().getFilePath() + "/" + System.currentTimeMillis() + "/";
        initSurfaceView();
        initPlayer();
        // The preview frame stays in ivVideo until the first pause hides it.
        Bitmap bitmap = getBitmap();
        ivVideo.setImageBitmap(bitmap);
    }

    /**
     * Reads a representative frame of the same video file for the preview. An invalid source is
     * caught and yields null, and the retriever is released either way.
     */
    public Bitmap getBitmap() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(VideoTalkingActivity.this, Uri.fromFile(new File(BaseApplication.filePath + videoModel.name)));
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Places the surface above the window with a translucent format. The player gets a display
     * only once surfaceCreated runs; size changes and destruction are ignored.
     */
    private void initSurfaceView() {
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                mPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }

        };
        mSurfaceView.getHolder().addCallback(callback);
    }

    private void initView() {
        btnBigPlay.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnTalkingListen.setOnClickListener(this);
        btnTalkingNext.setOnClickListener(this);
        btnTalkingRecord.setOnClickListener(this);
        tvMultiple.setOnClickListener(this);
        btnTalkingSelect.setOnClickListener(this);
        noData = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(R.string.MessageTitle)
                .setMessage(R.string.TalkChooesMsg1)
                .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create(mCurrentDialogStyle);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is relative to the segment start that playInfo() found. So progress
                    // 3000 in a segment starting at 12000 ms seeks to 15000.
                    mPlayer.seekTo(progress + segmentStart);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finished();
    }

    private void finished() {
        // Leaves the screen: stops the position poller and the record timer, stops and releases
        // the video, stops recording playback, deletes the session's temporary recordings and
        // stops any recording in progress.
        handler.removeCallbacksAndMessages(null);
        recordHandler.removeCallbacksAndMessages(null);
        stop();
        release();
        stopPlayRecord();
        deleteFile();
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(true);
            mRecorder.stop();
        }
        timetool.saveTimeModel();
        finish();
    }

    /**
     * Both lists start out with every tag of the file, so before the dialog is confirmed every
     * segment counts as selected and the index reads 1/n. With no tags both lists stay empty, and
     * tvIndex keeps its layout text.
     */
    public void initData() {
        listenList = new ArrayList<>();
        selectList = new ArrayList<>();
        DBFactory dbFactory = DBFactory.getDBFactory(this);
        List<Object> list = dbFactory.queryTagModelByFileID(fileId);
        if (list != null && list.size() > 0) {
            listenList.addAll(list);
            selectList.addAll(list);
            tvIndex.setText(String.format("%d/%d", 1, selectList.size()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_big_play:
                // Starting needs at least one selected segment.
                if (selectList.size() == 0) {
                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle(R.string.MessageTitle)
                            .setMessage(R.string.TalkChooesMsg1)
                            .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).create(mCurrentDialogStyle).show();
                } else {
                    // At -1 no segment is under way yet, so the big button starts at the first
                    // one; otherwise it replays the current one.
                    if (curPlayTalkIndex == -1) {
                        curPlayTalkIndex = 0;
                    }
                    LogUtil.i("curPlayTalkIndex = " + curPlayTalkIndex);
                    // With a single segment, or on the last one, Next shows the save image,
                    // because pressing Next then ends the session.
                    if (curPlayTalkIndex == selectList.size() - 1) {
                        btnTalkingNext.setImageResource(R.drawable.img_save);
                    }
                    playInfo();
                    tvIndex.setText(String.format("%d/%d", curPlayTalkIndex + 1, selectList.size()));
                    showPlay();
                    start();
                }

                break;
            case R.id.btn_play:
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    // Resuming stops any take being heard. If the poll had paused at the segment
                    // end, playInfo seeks back to the segment start so the segment plays again.
                    stopPlayRecord();
                    if (curPlayTalkIndex != -1) {
                        if (isFinished) {
                            playInfo();
                            isFinished = false;
                        }
                    }
                    start();
                }
                break;
            case R.id.btn_talk_select:
                // Choosing segments again abandons the session: playback stops, any recording
                // stops, all takes are deleted and the index returns to -1 before the dialog
                // opens.
                pause();
                mSurfaceView.setVisibility(View.INVISIBLE);
                btnBigPlay.setEnabled(true);
                hidePlay();
                resolveStopRecord();
                curPlayTalkIndex = -1;
                isRecording = false;
                deleteFile();
                recordName = "";
                filesDialog.show();
                btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                btnTalkingListen.setEnabled(false);
                btnTalkingNext.setImageResource(R.drawable.img_next);
                break;
            case R.id.btn_talking_listen:
                // Toggles on isRecordPlay: the first press pauses the video and plays the current
                // take, and the second press stops it.
                if (!isRecordPlay) {
                    isRecordPlay = true;
                    pause();
                    PlayRecord(tempFilePath + recordName);
                } else {
                    stopPlayRecord();
                }
                break;
            case R.id.btn_talking_next:
                handleNext();
                break;
            case R.id.btn_talking_record:
                // Recording needs a segment that has been started.
                if (curPlayTalkIndex == -1) {
                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle(R.string.MessageTitle)
                            .setMessage(R.string.VideoTalkTipMsg)
                            .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).create(mCurrentDialogStyle).show();
                } else {
                    // Play stays disabled for the whole take and is enabled again when the take
                    // stops. The video and any take playback are stopped before either branch
                    // runs.
                    setPlayDisable();
                    pause();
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
            // Rebuilds selectList in listenList order from the tags marked 1 in the dialog. For
            // tags A, B and C with B and C marked, the result is B, C and the label reads 1/2. The
            // dialog is hidden, not dismissed, so it can be shown again.
            case R.id.btn_talking_sure:
                hidePlay();
                selectList.clear();
                for (int i = 0; i < listenList.size(); i++) {
                    TagModel model = (TagModel) listenList.get(i);
                    if (model.selectType == 1) {
                        selectList.add(listenList.get(i));
                    }
                }
                btnTalkingNext.setImageResource(R.drawable.img_next);
                if (selectList.size() == 0) {
                    tvIndex.setText(String.format("%d/%d", 0, 0));
                } else {
                    tvIndex.setText(String.format("%d/%d", 1, selectList.size()));
                }
                filesDialog.hide();
                break;
            case R.id.tv_multiple:
                // Cycles the label from 1.0x to 0.75x to 0.5x and back to 1.0x. Any other label
                // leaves multiple unchanged, and setSpeed applies it again.
                strMultiple = tvMultiple.getText().toString();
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
                mPlayer.setSpeed(multiple);
                break;
        }
    }


    /**
     * Stores the joined file as a RecordModel whose id and file name come from the same UUID. The
     * display name is built from the video's nickName and a timestamp, and the record is linked to
     * the source video's id and category.
     */
    private void saveRecord(String path, String uuid) {
        String name = videoModel.nickName + "_" + TimeUtils.getTimestamp() + ".mp3";
        RecordModel recordModel = new RecordModel();
        recordModel.userId = "";
        recordModel.id = uuid;
        recordModel.name = uuid + ".mp3";
        recordModel.nickName = name;
        recordModel.categoryID = 4;
        recordModel.createTime = new Date().getTime();
        recordModel.updateTime = recordModel.createTime;
        recordModel.isPlaying = 0;
        recordModel.state = 1;
        // fileSize is read from the file that mergeMP3 has just written.
        recordModel.fileSize = new File(path).length();
        recordModel.timeInterval = 0;
        // The duration comes from preparing a MediaPlayer on the file. If that throws, duration
        // keeps the model's default and the record is still inserted.
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            recordModel.duration = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordModel.sourceID = videoModel.id;
        recordModel.sourceCategory = videoModel.categoryID;
        DBFactory.getDBFactory(this).insertModel(recordModel);
    }


    private void handleNext() {
        // With nothing selected, Next only shows a message.
        if (selectList.size() == 0) {
            QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.MessageTitle)
                    .setMessage(R.string.TalkChooesMsg)
                    .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).create(mCurrentDialogStyle);
            qmuiDialog.show();
        } else {
            List<File> takeFiles = FileUtils.getFile(new File(tempFilePath));
            // Next moves on only when the folder listing is non-null and holds more files than the
            // current index. At index 2, for example, at least three takes must exist. At -1 an
            // empty folder is enough, so Next can also start the first segment.
            if (takeFiles != null && curPlayTalkIndex < takeFiles.size()) {
                // Before advancing, take playback and any recording stop, and the listen and play
                // buttons are enabled.
                stopPlayRecord();
                btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                btnTalkingListen.setEnabled(false);
                setPlayEnable();
                btnTalkingListen.setImageResource(R.drawable.img_play_enable);
                btnTalkingListen.setEnabled(true);
                btnTalkingRecord.setImageResource(R.drawable.img_record);
                isRecording = false;
                resolveStopRecord();
                curPlayTalkIndex++;
                // Past the last segment the video pauses, the controls hide and the save dialog
                // opens; otherwise the next segment is set up and played.
                if (curPlayTalkIndex >= selectList.size()) {
                    pause();
                    mSurfaceView.setVisibility(View.INVISIBLE);
                    btnBigPlay.setEnabled(true);
                    hidePlay();
                    showCreateDialog();
                } else {
                    if (curPlayTalkIndex == selectList.size() - 1) {
                        btnTalkingNext.setImageResource(R.drawable.img_save);
                    }
                    tvIndex.setText(String.format("%d/%d", curPlayTalkIndex + 1, selectList.size()));
                    showPlay();
                    playInfo();
                    start();
                }
            } else {
                // Here the folder holds fewer takes than the segments reached so far, so the video
                // pauses and a message is shown.
                pause();
                QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle(R.string.MessageTitle)
                        .setMessage(R.string.TalkTipMsg2)
                        .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).create(mCurrentDialogStyle);
                qmuiDialog.show();
            }
        }
    }

    private void showPlay() {
        clControl.setVisibility(View.VISIBLE);
    }

    private void hidePlay() {
        clControl.setVisibility(View.INVISIBLE);
    }

    private void setPlayEnable() {
        btnPlay.setEnabled(true);
    }

    private void setPlayDisable() {
        btnPlay.setEnabled(false);
    }

    /**
     * Builds the bottom sheet once. onItemClick changes TagModel objects taken from listenList,
     * and the confirm button reads listenList, so both work on the same list. The window spans the
     * screen width and takes the content's measured height, measured with no constraints.
     */
    private void initFileDialog() {
        talkAdapter = new VideoTalkAdapter(this, listenList, R.layout.talking_item);
        filesDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.talking_list, null);
        content.findViewById(R.id.btn_talking_sure).setOnClickListener(this);
        RecyclerView rv_talk_files = content.findViewById(R.id.rec_talking_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_talk_files.setLayoutManager(linearLayoutManager);
        rv_talk_files.setItemAnimator(new DefaultItemAnimator());
        rv_talk_files.setAdapter(talkAdapter);
        talkAdapter.setOnItemButtonClickListener(this);
        filesDialog.setContentView(content);
        Window window = filesDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        content.measure(0, 0);
        lp.height = content.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
    }

    /**
     * Toggles a tag between 1 and 0, and any value other than 1 becomes 1. Only the confirm button
     * carries these marks into selectList.
     */
    @Override
    public void onItemClick(View view, VideoTalkAdapter.ViewName viewName, int position) {
        TagModel object = (TagModel) listenList.get(position);
        switch (viewName) {
            case CHOOSE:
                if (object.selectType == 1) {
                    object.selectType = 0;
                } else {
                    object.selectType = 1;
                }
                talkAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the recorder's error handler. It drops the partial take and its name, stops the
     * timer display and the recorder, and clears timetool's pending messages.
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
        timetool.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls the position at once and then every SLEEP_TIME ms while the segment plays. Below the
     * tag's end it shows the absolute time and sets the seek bar to the offset from segmentStart:
     * position 20500 in a segment from 18000 gives progress 2500. At or past the end it sets
     * isFinished and pauses, so playback can run past the tag time by up to one poll interval.
     */
    private void playedAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = (int) mPlayer.getCurrentPosition();
                TagModel model = (TagModel) selectList.get(curPlayTalkIndex);
                if (position < model.tagTime) {
                    tvStart.setText(ObjectUtils.stringForMillisecond(position));
                    seekBar.setProgress((int) (position - segmentStart));
                } else {
                    isFinished = true;
                    pause();
                    // The pause ended this loop; the next start begins a new one.
                    return;
                }
                handler.postDelayed(this, SLEEP_TIME);
            }
        });
    }


    /**
     * Finds the selected tag's position in listenList by id, because the segment starts at the
     * previous tag of the full list, not of selectList. Example: tags end at 5000, 12000 and 20000
     * ms and only the third is selected; this gives index 2, start 12000, maxScale 8000, a seek
     * bar max of 7000 and an end label of 20000. It only seeks, and every caller calls start()
     * afterwards.
     */
    public void playInfo() {
        int index = 0;
        TagModel model = (TagModel) selectList.get(curPlayTalkIndex);
        for (int i = 0; i < listenList.size(); i++) {
            TagModel tag = (TagModel) listenList.get(i);
            if (tag.id.equals(model.id)) {
                index = i;
                break;
            }
        }
        long min = 0;
        if (index == 0) {
            min = (long) 0;
            tvStart.setText("00:00:00");
        } else {
            TagModel tag = (TagModel) listenList.get(index - 1);
            min = tag.tagTime;
            tvStart.setText(ObjectUtils.stringForMillisecond(tag.tagTime));
        }
        segmentStart = min;
        mPlayer.seekTo(min);
        maxScale = model.tagTime - min;
        seekBar.setProgress((int) 0);
        seekBar.setMax((int) (maxScale - 1000));
        tvEnd.setText(ObjectUtils.stringForMillisecond(model.tagTime));
    }


    /**
     * Offers to save once Next has passed the last segment.
     */
    private void showCreateDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getString(R.string.MessageTitle))
                .setMessage(getString(R.string.TalkMessage))
                .addAction(getString(R.string.Cancel), new QMUIDialogAction.ActionListener() {
                    // Cancel discards all segment recordings but keeps the screen open, back
                    // before the first segment as after choosing segments.
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        btnTalkingListen.setImageResource(R.drawable.img_play_disable);
                        btnTalkingListen.setEnabled(false);
                        curPlayTalkIndex = -1;
                        recordName = "";
                        deleteFile();
                    }
                })
                .addAction(0, getString(R.string.Sure), 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (!mergeMP3()) {
                            // The takes stay, back before the first segment, so saving can be
                            // tried again.
                            dialog.dismiss();
                            curPlayTalkIndex = -1;
                            Toast.makeText(VideoTalkingActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success, finished() runs before navigation; it stops both players and
                        // deletes the session folder, whose takes mergeMP3 has already joined.
                        finished();
                        dialog.dismiss();
                        Intent intent = new Intent(VideoTalkingActivity.this, MainActivity.class);
                        intent.putExtra("fileType", 4);
                        startActivity(intent);
                    }
                })
                .create(mCurrentDialogStyle).show();
        // Next goes back to the arrow image as soon as the dialog is shown, whichever action is
        // picked later.
        btnTalkingNext.setImageResource(R.drawable.img_next);
    }

    /**
     * Each segment's take is named by its index, 0.mp3 for the first, which is the order in which
     * mergeMP3 joins them. Recording again for the same segment targets the same file name.
     */
    private void resolveRecord() {
        recordName = curPlayTalkIndex + ".mp3";
        FileUtils.createFile(tempFilePath, recordName);
        File file = new File(tempFilePath, recordName);
        LogUtil.i("录音文件 file" + file.getAbsolutePath());
        mRecorder = new MP3Recorder(file);
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The recorder reports errors through this handler. ERROR_TYPE discards the partial
                // file and resets the timer.
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(VideoTalkingActivity.this, getString(R.string.RecordErrors), Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
        // The recorder starts before the on-screen timer, and timetool then receives RECORDING.
        mRecorder.start();
        tvRecordTime.setVisibility(View.VISIBLE);
        updateRecordTime();
        timetool.mHandler.sendEmptyMessage(timetool.RECORDING);
    }

    /**
     * Adds SLEEP_TIME before showing the time, so the label reads one second right at the start
     * and three seconds two ticks later. It repeats until recordHandler's callbacks are removed.
     */
    private void updateRecordTime() {
        recordHandler.post(new Runnable() {
            @Override
            public void run() {
                recordTime = recordTime + SLEEP_TIME;
                tvRecordTime.setText(ObjectUtils.getFormatHMS(recordTime));
                recordHandler.postDelayed(this, SLEEP_TIME);
            }
        });
    }


    /**
     * Resets the timer display in any state. The recorder is paused and stopped, with a toast,
     * only when it is recording, which lets Next and reselecting segments call this without a take
     * in progress.
     */
    private void resolveStopRecord() {
        tvRecordTime.setVisibility(View.INVISIBLE);
        recordHandler.removeCallbacksAndMessages(null);
        tvRecordTime.setText("00:00:00");
        recordTime = 0;
        btnTalkingRecord.setImageResource(R.drawable.img_record);
        if (mRecorder != null && mRecorder.isRecording()) {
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
     * Recorder of the current take. resolveRecord makes a new one for each take, and callers check
     * isRecording before stopping it.
     */
    private MP3Recorder mRecorder;

    /**
     * Joins the takes by plain byte concatenation into a file named by the UUID plus .mp3 in the
     * app's file folder. It reads 0.mp3, 1.mp3 and so on, for as many names as the session folder
     * holds files, so three takes are written as 0, 1, 2 in that order. A missing name or a read
     * or write error ends in the catch blocks.
     */
    private boolean mergeMP3() {
        String mergeDir = BaseApplication.getInstance().getFilePath() + "/";
        String uuid = UUID.randomUUID().toString();
        try {
            List<File> takeFiles = FileUtils.getFile(new File(tempFilePath));
            FileOutputStream mergeOutput = new FileOutputStream(mergeDir + uuid + ".mp3");
            for (int i = 0; i < takeFiles.size(); i++) {
                FileInputStream takeInput = new FileInputStream(new File(tempFilePath + i + ".mp3"));
                // Each chunk of up to 1024 bytes is copied to the output one byte at a time.
                byte[] temp = new byte[1024];
                int len = -1;
                while ((len = takeInput.read(temp)) != -1) {
                    for (int k = 0; k < len; k++) {
                        mergeOutput.write(temp[k]);
                    }
                }
                takeInput.close();
            }
            mergeOutput.close();
            LogUtil.i("录音文件已保存 file" + mergeDir + uuid + ".mp3");
            // The record is inserted before the takes are deleted.
            saveRecord(mergeDir + uuid + ".mp3", uuid);
            deleteFile();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The takes are kept; only the unfinished merge goes.
        FileUtils.deleteFile(mergeDir + uuid + ".mp3");
        return false;
    }


    /**
     * Plays a take with a fresh Android MediaPlayer, prepared synchronously; when it completes it
     * is stopped and a toast is shown.
     */
    public void PlayRecord(String path) {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(VideoTalkingActivity.this, Uri.parse(path));
            mMediaPlayer.prepare();
            //播放
            mMediaPlayer.start();
            //播放完监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayRecord();
                    Toast.makeText(VideoTalkingActivity.this, getString(R.string.RecordTalkFinish), Toast.LENGTH_SHORT).show();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // An error lets the failed player go and ends playback of the recording, as a
                    // failed start does. Returning true reports it as handled, so the completion
                    // listener is not called for it.
                    stopPlayRecord();
                    return true;
                }
            });
            // timetool receives LISTENING only after start has succeeded.
            timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopPlayRecord();
        }
    }

    /**
     * The listeners are removed before stop, so no completion or error callback reaches a player
     * that is being released. isRecordPlay is cleared even when no player exists, so the listen
     * toggle starts over.
     */
    protected void stopPlayRecord(){
        isRecordPlay = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            timetool.mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Empties the session folder when its listing has files, then removes the folder. Reselecting
     * segments, cancelling the save, a successful merge and leaving the screen all call it.
     */
    private void deleteFile() {
        List<File> takeFiles = FileUtils.getFile(new File(tempFilePath));
        if (takeFiles != null) {
            if (takeFiles.size() != 0) {
                FileUtils.deleteFiles(tempFilePath);
            }
        }
        FileUtils.deleteFile(tempFilePath);
    }

    /**
     * With start-on-prepared set to 0, the player does not start when prepareAsync finishes;
     * playback begins only from start(). Hardware decoding follows mEnableMediaCodec.
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setVolume(1.0f, 1.0f);
        setEnableMediaCodec(ijkMediaPlayer, mEnableMediaCodec);
        return ijkMediaPlayer;
    }


    /**
     * All three hardware-decoding options receive the same 0 or 1.
     */
    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean mEnableMediaCodec) {
        int value = mEnableMediaCodec ? 1 : 0;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", value);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", value);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", value);
    }


    /**
     * Stores the flag only; it takes effect on the next player that createPlayer builds, that is,
     * on the next initPlayer call.
     */
    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    public void initPlayer() {
        // Any existing player is stopped and released before a new one replaces it.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

        mAudioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayer = createPlayer();
        // The helper comes with the player, since start, pause and stop dereference it even
        // before the player is prepared.
        mAudioFocusHelper = new AudioFocusHelper(mPlayer, mAudioManager);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            mPlayer.setDataSource(VideoTalkingActivity.this, Uri.parse(BaseApplication.filePath + videoModel.name));
            // A player with no source is not prepared; the failure shows a toast.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(VideoTalkingActivity.this, getResources().getString(R.string.PlayError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the surface, disables the big play button, starts the player and the position poll,
     * takes audio focus and sends LISTENING to timetool. With a released player it does nothing.
     */
    public void start() {
        if (mPlayer != null) {
            mSurfaceView.setVisibility(View.VISIBLE);
            btnBigPlay.setEnabled(false);
            btnPlay.setImageResource(R.drawable.img_pause_video);
            mPlayer.start();
            playedAnimation();
            mAudioFocusHelper.requestFocus();
            timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
        }
    }


    /**
     * Nulls mPlayer, so afterwards every wrapper below does nothing or returns 0 or false.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Besides pausing, it ends the position poll and audio focus, hides the preview image, which
     * no shown code brings back, and saves timetool's state.
     */
    public void pause() {
        if (mPlayer != null) {
            btnPlay.setImageResource(R.drawable.img_play_video);
            ivVideo.setVisibility(View.GONE);
            mPlayer.pause();
            handler.removeCallbacksAndMessages(null);
            mAudioFocusHelper.abandonFocus();
            timetool.mHandler.removeCallbacksAndMessages(null);
            timetool.saveTimeModel();
        }
    }

    /**
     * Does not clear the position poll; finished() clears it before calling stop.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mAudioFocusHelper.abandonFocus();
            timetool.mHandler.removeCallbacksAndMessages(null);
            timetool.saveTimeModel();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
            mAudioFocusHelper.abandonFocus();
        }
    }

    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }


    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * At the end of the whole video the poll stops and Next shows the save image.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        handler.removeCallbacksAndMessages(null);
        btnPlay.setImageResource(R.drawable.img_play_video);
        btnTalkingNext.setImageResource(R.drawable.img_save);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }


    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    /**
     * Sizes the surface buffer to the video's own dimensions, and skips this while either
     * dimension is 0.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        int videoWidth = iMediaPlayer.getVideoWidth();
        int videoHeight = iMediaPlayer.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }
    }

    private void mergePCMToWAV() {

    }
}
