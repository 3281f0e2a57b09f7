/*
 * Plays a stored video file with an IjkMediaPlayer and lets the user listen to it one segment at a
 * time. The segments are the tag records loaded for the video's id. Each tag's tagTime marks where
 * its segment ends, and the previous tag's tagTime (or zero for the first) marks where it starts.
 * Each tag's status drives both its list row and playback: 0 for a plain segment, 1 for muted and
 * skipped, 2 for the current one. Buttons, rows and the seek bar move currentPlayModelIndex and
 * call updateUI to seek and rescale the bar. A polling runnable hands over to playNext once a
 * segment's end is passed, following loop, single-loop or random mode.
 */
package ltd.onestep.learn.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import coustom.unity.LogUtil;
import coustom.unity.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Listen.VideoListenAdapter;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.TagModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as the listener for its own buttons, for the adapter's row buttons and for every player
 * event that initPlayer registers.
 */
public class VideoListenActivity extends BaseActivity implements View.OnClickListener, VideoListenAdapter.OnItemButtonClickListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,IMediaPlayer.OnSeekCompleteListener{

    //通用控件
    private RecyclerView recListenView;
    /**
     * Renders listenList itself, so the code changes status fields in place and then calls
     * notifyDataSetChanged to redraw the rows.
     */
    private VideoListenAdapter listenAdapter;
    /**
     * Read from the launching intent's "bundle" extra under "model", and handed on the same way to
     * the tag and talking screens.
     */
    public VideoModel mVideoModel;
    /**
     * The application's file directory joined with the model's name; it is used both for the
     * thumbnail and as the player's data source.
     */
    private String filePath;
    /**
     * Runs the once-a-second progress runnable; removeCallbacksAndMessages(null) on it is how
     * pause, stop, mute and teardown end that loop.
     */
    private Handler handler;
    /**
     * Declared as Object, but every read casts to TagModel, so only tags may be put here. The
     * segment math treats tagTime as rising from one entry to the next.
     */
    private List<Object> listenList;
    /**
     * Built once in initView and shown whenever big play is tapped after isPlayed is already true.
     */
    private QMUIDialog noPlayDialog;
    /**
     * Speed handed to setSpeed; its float text plus "x" is also the button label that the speed
     * switch reads back.
     */
    private float multiple = 1.0f;
    private String strMultiple = "";
    /**
     * The mode buttons and initControls each set exactly one of these three flags, and playNext
     * reads them when a segment ends.
     */
    private boolean isOneLoop = false;
    private boolean isListLoop = false;
    private boolean isRandom = false;
    /**
     * Index of the row with status 2, or -1 after the current segment was muted; it stays -1 only
     * until initControls sets 0.
     */
    private int currentPlayModelIndex = -1;
    /**
     * Set by the first big-play tap, or by muting the current segment before any play; from then
     * on big play only shows noPlayDialog.
     */
    private boolean isPlayed = false;
    /**
     * Length in milliseconds of the current segment, set by updateUI; the seek bar's max is this
     * minus 1000.
     */
    private long maxScale = 0;

    //播放器
    private AudioManager mAudioManager;
    /**
     * Built around mPlayer and mAudioManager; start requests focus, and pause, stop and reset
     * abandon it.
     */
    private AudioFocusHelper mAudioFocusHelper;
    private IjkMediaPlayer mPlayer;
    /**
     * Read only in createPlayer, so changing it affects only players created afterwards.
     */
    private boolean mEnableMediaCodec = false;


    /**
     * Its handler receives LISTENING on each start and has its messages cleared on pause and stop;
     * jumpActivity calls saveTimeModel before finishing.
     */
    private TimeTool timetool;

    /**
     * These views are filled in by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have run.
     */
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.seek_listen_bar)
    SeekBar seekBar;
    @BindView(R.id.tv_listen_start)
    TextView tvStartTime;
    @BindView(R.id.tv_listen_end)
    TextView tvEndTime;
    @BindView(R.id.iv_video)
    ImageView ivVideo;

    /**
     * Disabled by start and enabled again when the current segment is muted.
     */
    @BindView(R.id.btn_big_play)
    ImageButton btnBigPlay;

    @BindView(R.id.btn_listen_tag)
    ImageButton btnListenTag;
    @BindView(R.id.btn_listen_talking)
    ImageButton btnListenTalking;
    @BindView(R.id.btn_listen_multiple)
    Button btnListenMultiple;
    @BindView(R.id.btn_listen_play)
    ImageButton btnListenPlay;
    @BindView(R.id.btn_listen_one_loop)
    ImageButton btnListenOneLoop;
    @BindView(R.id.btn_listen_loop)
    ImageButton btnListenLoop;
    @BindView(R.id.btn_listen_random)
    ImageButton btnListenRandom;
    @BindView(R.id.btn_listen_previous)
    ImageButton btnListenPrevious;
    @BindView(R.id.btn_listen_next)
    ImageButton btnListenNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initData fills listenList and filePath for the adapter and the
        // player. initPlayer must create mPlayer before the surface callback calls setDisplay.
        // initControls calls updateUI, which seeks mPlayer.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_listen);
        ButterKnife.bind(this);

        timetool = new TimeTool(VideoListenActivity.this);

        QMUITopBarLayout topBar = findViewById(R.id.top_video_listen_bar);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        topBar.setTitle(getResources().getString(R.string.listen));

        initData();
        initView();
        initPlayer();
        initSurfaceView();
        initControls();

        // A null frame from getBitmap leaves the image empty; the thumbnail sits over the video
        // area until pause or a mute hides it.
        ivVideo.setImageBitmap(getBitmap());
    }

    /**
     * Grabs one frame from the file through MediaMetadataRetriever. Returns null when the path
     * can't be set as a data source.
     */
    public Bitmap getBitmap(){
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever=new MediaMetadataRetriever();
        try{
            //根据文件路径获取缩略图
            mediaMetadataRetriever.setDataSource(this, Uri.fromFile(new File(filePath)));
            //获得一帧图片
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            bitmap =null;
        } finally {
            // Release sits in finally, so the retriever is freed whether or not the frame was
            // read.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Creates the handler before anything can post to it, then loads the model and its tags.
     */
    public void initData(){
        handler = new Handler();
        // Screens that launch this one must put the model under "model" inside a "bundle" extra,
        // as onClick does for the tag and talking screens.
        mVideoModel = (VideoModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        filePath = BaseApplication.filePath + mVideoModel.name;
        // A null result leaves listenList empty rather than null.
        List<Object> tempTag = DBFactory.getDBFactory(VideoListenActivity.this).queryTagModelByFileID(mVideoModel.id);
        listenList = new ArrayList<>();
        if(tempTag != null){
            listenList.addAll(tempTag);
        }
    }

    public void initView(){

        recListenView = findViewById(R.id.rec_listen_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recListenView.setLayoutManager(layoutManager);
        recListenView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list object, so later in-place status edits need only a notify
        // to show.
        listenAdapter = new VideoListenAdapter(this,listenList,R.layout.listen_item);
        recListenView.setAdapter(listenAdapter);
        listenAdapter.setOnItemButtonClickListener(this);

        btnListenTag.setOnClickListener(this);
        btnListenTalking.setOnClickListener(this);
        btnListenMultiple.setOnClickListener(this);
        btnListenPlay.setOnClickListener(this);
        btnListenOneLoop.setOnClickListener(this);
        btnListenLoop.setOnClickListener(this);
        btnListenRandom.setOnClickListener(this);
        btnListenPrevious.setOnClickListener(this);
        btnListenNext.setOnClickListener(this);
        btnBigPlay.setOnClickListener(this);

        noPlayDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(R.string.MessageTitle)
                .setMessage(R.string.TalkChooesMsg1)
                .addAction(R.string.Sure, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls from playedAnimation and
                // updateUI arrive with fromUser false and are ignored here. With no current
                // segment (-1, after muting the playing one) there is nothing to seek in.
                if(fromUser && currentPlayModelIndex != -1){
                    // Bar progress counts from the segment's start. That start is zero for the
                    // first segment, otherwise the previous tag's tagTime; for example, a previous
                    // tag at 30000 and progress 5000 seek to 35000.
                    if(currentPlayModelIndex == 0){
                        mPlayer.seekTo(progress);
                        LogUtil.i("onProgressChanged " + progress);
                    }else{
                        mPlayer.seekTo(progress + ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime);
                        LogUtil.i("onProgressChanged " + (progress + ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime));
                    }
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

    private void initSurfaceView() {
        // Puts the surface above the window so other views don't cover the video, with a
        // translucent pixel format.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Hands each newly created surface to the player.
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Resets to list-loop mode and speed 1.0, and selects the first segment as current. It expects
     * listenList to hold at least one tag.
     */
    public void initControls(){
        isListLoop = true;
        isOneLoop = false;
        isRandom =false;
        btnListenLoop.setImageResource(R.drawable.ic_loop_select);
        btnListenOneLoop.setImageResource(R.drawable.ic_one_loop);
        btnListenRandom.setImageResource(R.drawable.ic_suiji);
        multiple = 1f;
        btnListenMultiple.setText(multiple + "x");
        currentPlayModelIndex = 0;
        ((TagModel) listenList.get(0)).status = 2;
        listenAdapter.notifyDataSetChanged();
        // Seeks the player to the first segment and sizes the bar for it; nothing plays until a
        // play button is tapped.
        updateUI();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this runs the same teardown as the top bar's back
        // arrow.
        super.onBackPressed();
        backClick();
    }

    public void backClick() {
        jumpActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, its player, progress loop and timer end with it.
        stop();
        release();
    }

    public void jumpActivity() {
        // stop must come before release. stop only acts while mPlayer is non-null, and release
        // nulls it, so the reverse order would skip abandoning focus and clearing the timer.
        stop();
        release();
        handler.removeCallbacksAndMessages(null);
        // Saved only on this path, not in onDestroy.
        timetool.saveTimeModel();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_big_play:
                // The first tap starts the current segment. Later taps show the dialog and return,
                // leaving playback alone.
                if (!isPlayed) {
                    start();
                    isPlayed = true;
                } else {
                    noPlayDialog.show();
                    return;
                }
                break;
            case R.id.btn_listen_tag:

                // Opens the tag screen for the same model, then tears this screen down.
                Intent tagIntent = new Intent(VideoListenActivity.this,VideoActivity.class);
                Bundle tagBundle = new Bundle();
                tagBundle.putSerializable("model", mVideoModel);
                tagIntent.putExtra("bundle",tagBundle);
                startActivity(tagIntent);
                jumpActivity();
                break;
            case R.id.btn_listen_talking:

                // Opens the talking screen for the same model, then tears this screen down.
                Intent talkingIntent = new Intent(VideoListenActivity.this,VideoTalkingActivity.class);
                Bundle talkingBundle = new Bundle();
                talkingBundle.putSerializable("model", mVideoModel);
                talkingIntent.putExtra("bundle",talkingBundle);
                startActivity(talkingIntent);
                jumpActivity();
                break;
            case R.id.btn_listen_multiple:
                // The speed cycles 1.0 → 0.75 → 0.5 → 1.0 and is keyed off the button text. The
                // labels must stay exactly "1.0x", "0.75x" and "0.5x"; any other text leaves
                // multiple unchanged.
                strMultiple = btnListenMultiple.getText().toString();
                switch (strMultiple){
                    case "1.0x":
                        multiple = 0.75f;
                        break;
                    case "0.75x":
                        multiple = 0.5f;
                        break;
                    case "0.5x":
                        multiple = 1.0f;
                        break;
                }
                // Float text keeps the cycle closed: 0.75f becomes "0.75x", 0.5f "0.5x" and 1.0f
                // "1.0x", the exact labels matched above.
                btnListenMultiple.setText(multiple + "x");
                mPlayer.setSpeed(multiple);
                break;
            case R.id.btn_listen_play:
                // Toggles between pause and playing the current segment.
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    if(currentPlayModelIndex == -1){
                        currentPlayModelIndex = 0;
                    }
                    //处理静音
                    if (((TagModel) listenList.get(currentPlayModelIndex)).status == 1) {
                        // When the current segment is muted, the first unmuted one from here
                        // onward is selected and positioned but not started, because the break
                        // below leaves the case. If none lies after it, nothing changes.
                        for (int i = currentPlayModelIndex; i < listenList.size(); i++) {
                            if (((TagModel) listenList.get(i)).status != 1){
                                currentPlayModelIndex = i;
                                ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                                listenAdapter.notifyDataSetChanged();
                                updateUI();
                                break;
                            }
                        }
                        break;
                    }
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    // updateUI seeks to the segment's start before start, so resuming after a
                    // pause begins the segment again from the top.
                    updateUI();
                    start();
                }
                break;
            // The mode buttons only change flags and icons; the new mode applies at the next
            // segment end, in playNext.
            case R.id.btn_listen_one_loop:
                isListLoop = false;
                isOneLoop = true;
                isRandom = false;
                btnListenLoop.setImageResource(R.drawable.ic_loop);
                btnListenOneLoop.setImageResource(R.drawable.ic_one_loop_select);
                btnListenRandom.setImageResource(R.drawable.ic_suiji);
                break;
            case R.id.btn_listen_loop:
                isListLoop = true;
                isOneLoop = false;
                isRandom = false;
                btnListenLoop.setImageResource(R.drawable.ic_loop_select);
                btnListenOneLoop.setImageResource(R.drawable.ic_one_loop);
                btnListenRandom.setImageResource(R.drawable.ic_suiji);
                break;
            case R.id.btn_listen_random:
                isListLoop = false;
                isOneLoop = false;
                isRandom = true;
                btnListenLoop.setImageResource(R.drawable.ic_loop);
                btnListenOneLoop.setImageResource(R.drawable.ic_one_loop);
                btnListenRandom.setImageResource(R.drawable.ic_suiji_select);
                break;
            case R.id.btn_listen_previous:
                // Disabled for the length of the step and enabled again after it.
                btnListenPrevious.setEnabled(false);
                if(listenList != null && listenList.size() > 0){
                    // From -1 (the playing segment was muted) there is no current row to reset.
                    // Muted segments are passed over and keep their mute.
                    if(currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2)
                        ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
                    // The walk goes backward and wraps from 0 to the last index. k caps it at one
                    // lap: with three tags and index 0 it visits 2, then 1, then 0. When all are
                    // muted it stops on a muted tag.
                    int k = 0;
                    do {
                        currentPlayModelIndex -= 1;
                        if(currentPlayModelIndex < 0){
                            currentPlayModelIndex = listenList.size() - 1;
                        }
                    } while (((TagModel) listenList.get(currentPlayModelIndex)).status == 1 && ++k < listenList.size());
                    // Only repositions. A playing player continues from the new segment's start,
                    // and a paused one stays paused.
                    handlePrevious();
                }
                btnListenPrevious.setEnabled(true);
                break;
            case R.id.btn_listen_next:
                btnListenNext.setEnabled(false);
                if(listenList != null && listenList.size() > 0){
                    if(currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2)
                        ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
                    // Same walk forward, wrapping from the last index to 0.
                    int k = 0;
                    do {
                        currentPlayModelIndex += 1;
                        if(currentPlayModelIndex >= listenList.size()){
                            currentPlayModelIndex = 0;
                        }
                    } while (((TagModel) listenList.get(currentPlayModelIndex)).status == 1 && ++k < listenList.size());
                    handleNext();
                }
                btnListenNext.setEnabled(true);
                break;
            default:
                break;
        }
    }

    public void handleNext(){
        // A muted one, left only when every segment is muted, keeps its mute.
        if(((TagModel) listenList.get(currentPlayModelIndex)).status != 1)
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
        // updateUI seeks the player, so a playing segment switches at once without a new start
        // call.
        updateUI();
        listenAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as handleNext, used after a backward walk.
     */
    public void handlePrevious(){
        if(((TagModel) listenList.get(currentPlayModelIndex)).status != 1)
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
        updateUI();
        listenAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, VideoListenAdapter.ViewName viewname, int position) {
        // MUTE toggles a row's mute, and ITEM jumps to and plays that row's segment.
        switch (viewname){
            case MUTE:
                handleMute(position);
                break;
            case ITEM:
                handleItem(position);
                break;
        }
    }

    /**
     * Tapping a muted row does nothing. Otherwise the old current row goes back to 0, the tapped
     * one becomes current, and playback starts from its beginning.
     */
    public void handleItem(int pos){
        TagModel tag = (TagModel) listenList.get(pos);
        if(tag.status != 1){
            if(currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2)
                ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
            currentPlayModelIndex = pos;
            tag.status = 2;
            listenAdapter.notifyDataSetChanged();
            updateUI();
            start();
        }
    }

    public void handleMute(int pos){
        TagModel tag = (TagModel) listenList.get(pos);
        // A plain row toggles between 0 and 1. Muting the current row (2) also pauses, stops
        // polling and leaves no current segment.
        switch (tag.status){
            case 0:
                tag.status = 1;
                break;
            case 1:
                tag.status = 0;
                break;
            case 2:
                if(mPlayer.isPlaying()){
                    pause();
                    handler.removeCallbacksAndMessages(null);
                }
                tag.status = 1;
                currentPlayModelIndex = -1;
                mSurfaceView.setVisibility(View.INVISIBLE);
                btnBigPlay.setEnabled(true);
                // Muting before any play hides the thumbnail and counts as played, so big play
                // afterwards only shows the dialog.
                if (!isPlayed) {
                    ivVideo.setVisibility(View.GONE);
                    isPlayed = true;
                }
                // With the index at -1, this zeroes the bar and both time labels without seeking.
                updateUI();
                break;
        }
        listenAdapter.notifyDataSetChanged();
    }

    /**
     * Polls the position every 1000 ms. A segment end can therefore be passed by up to a second
     * before playNext runs.
     */
    private void playedAnimation(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                long progress = mPlayer.getCurrentPosition();
                LogUtil.i("playedAnimation progress = " + progress);
                // Before the segment end, the start label shows the absolute position and the bar
                // shows the offset from the segment start.
                if(progress < ((TagModel) listenList.get(currentPlayModelIndex)).tagTime){
                    tvStartTime.setText(ObjectUtils.stringForMillisecond(progress));

                    if(currentPlayModelIndex == 0){
                        seekBar.setProgress((int) progress);
                    }else{
                        seekBar.setProgress((int)(progress - ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime));
                    }
                }else{
                    playNext();
                }
                // Reposts itself in both branches, so only removeCallbacksAndMessages on the
                // handler ends the loop.
                handler.postDelayed(this,1000);
            }
        });
    }

    private void playNext(){
        // In list loop, the walk goes forward with wrap. Because the finished segment was just
        // reset to 0, a full lap returns to it: with every other tag muted, the same segment plays
        // again.
        if(isListLoop){
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
            int playCount = 0;
            while((playCount != listenList.size())){  //最多遍历一轮，全部静音则跳出
                if(currentPlayModelIndex < listenList.size() - 1)
                    currentPlayModelIndex++;
                else
                    currentPlayModelIndex = 0;  //播放一轮之后又从头开始

                if(((TagModel) listenList.get(currentPlayModelIndex)).status != 1){  //不是静音状态直接播放
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    // The polling runnable is still posted, so the player is started directly
                    // rather than through start, which would post a second poll.
                    mPlayer.start();
                    return;
                }
                playCount++;
            }
            listenAdapter.notifyDataSetChanged();
        }else if(isOneLoop){
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
            listenAdapter.notifyDataSetChanged();
            updateUI();
        }else if(isRandom){
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;

            // Tries up to five random picks, which may land on the segment just finished, since it
            // is now 0. It then falls back to the first unmuted tag from the top.
            Random random = new Random();
            int forCount = 0;
            while (true){
                currentPlayModelIndex = random.nextInt(listenList.size());
                if(((TagModel) listenList.get(currentPlayModelIndex)).status != 1){
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    mPlayer.start();
                    return;
                }
                if(++forCount == 5)
                    break;
            }

            for (int i =0;i < listenList.size();i++){
                if(((TagModel) listenList.get(i)).status != 1){
                    currentPlayModelIndex = i;
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    mPlayer.start();
                    return;
                }
            }
            listenAdapter.notifyDataSetChanged();
            updateUI();
        }else{
            // With no mode flag set, the player simply runs on past the segment end.
            mPlayer.start();
        }
    }

    /**
     * Positions the player and the bar for the current segment. For example, tags at 30000 and
     * 45000 with index 1 seek to 30000, set maxScale to 15000 and set the bar's max to 14000.
     */
    public void updateUI(){
        if(currentPlayModelIndex != -1){    //索引不为-1时定位到当前片段并设置进度条，否则重置
            if(currentPlayModelIndex == 0){
                mPlayer.seekTo(0);
                maxScale = ((TagModel) listenList.get(currentPlayModelIndex)).tagTime;
                tvStartTime.setText("00:00:00");
                tvEndTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex)).tagTime));
                seekBar.setProgress(0);
                seekBar.setMax((int)(maxScale - 1000));
            }else{
                mPlayer.seekTo(((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime);
                maxScale =((TagModel) listenList.get(currentPlayModelIndex)).tagTime - ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime;
                tvStartTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime));
                tvEndTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex)).tagTime));
                seekBar.setProgress(0);
                seekBar.setMax((int)(maxScale - 1000));
            }
            LogUtil.i("设置进度条 setMax" + (int)(maxScale - 1000));
        }else {
            seekBar.setProgress(0);
            tvStartTime.setText("00:00:00");
            tvEndTime.setText("00:00:00");
        }
    }

    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        // With start-on-prepared at 0, prepareAsync does not begin playback on its own; sound
        // starts only through start.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setVolume(1f, 1f);
        setEnableMediaCodec(mediaPlayer, mEnableMediaCodec);
        return mediaPlayer;
    }


    /**
     * All three codec options get the same value, 1 or 0.
     */
    private void setEnableMediaCodec(IjkMediaPlayer player, boolean enable) {
        int value = enable ? 1 : 0;
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", value);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", value);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", value);
    }

    /**
     * Stores the flag only; createPlayer reads it on the next initPlayer call.
     */
    public void setEnableMediaCodec(boolean mediacodec) {
        mEnableMediaCodec = mediacodec;
    }

    public void initPlayer() {
        // An earlier player is stopped and released first, so calling this again does not leave
        // two players.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

        mAudioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

        mPlayer = createPlayer();
        // The helper comes with the player, since start, pause, stop and reset dereference it
        // even before the player is prepared.
        mAudioFocusHelper = new AudioFocusHelper(mPlayer, mAudioManager);

        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);

        // A failed setDataSource shows a toast, and a player with no source is not prepared.
        try {
            mPlayer.setDataSource(this, Uri.parse(filePath));
            // Preparation finishes asynchronously; onPrepared does nothing, so the first start
            // comes from a button or row tap.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, this.getResources().getString(R.string.PlayError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call shows the surface, disables big play, starts the player, posts a polling runnable,
     * requests audio focus and signals the timer.
     */
    public void start () {
        if(mPlayer != null){
            mSurfaceView.setVisibility(View.VISIBLE);
            btnBigPlay.setEnabled(false);
            btnListenPlay.setImageResource(R.drawable.ic_pause);
            mPlayer.start();
            playedAnimation();

            mAudioFocusHelper.requestFocus();
            // 开始计时
            timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
        }

    }

    /**
     * Nulls mPlayer after releasing it, so every wrapper below turns into a no-op.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unlike stop, this also swaps the icon back to play and hides the thumbnail.
     */
    public void pause() {
        if(mPlayer != null){
            btnListenPlay.setImageResource(R.drawable.ic_play);
            ivVideo.setVisibility(View.GONE);
            mPlayer.pause();
            handler.removeCallbacksAndMessages(null);
            mAudioFocusHelper.abandonFocus();
            timetool.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Halts the player, the polling, audio focus and timer messages, but keeps mPlayer for
     * release.
     */
    public void stop() {
        if(mPlayer != null){
            mPlayer.stop();
            handler.removeCallbacksAndMessages(null);
            mAudioFocusHelper.abandonFocus();
            timetool.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void reset() {
        if(mPlayer != null){
            mPlayer.reset();
            mAudioFocusHelper.abandonFocus();
        }
    }

    /**
     * These wrappers return 0 or false once release has nulled the player.
     */
    public long getDuration() {
        if(mPlayer != null){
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
        if(mPlayer != null){
            mPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        if(mPlayer != null){
            return mPlayer.isPlaying();
        }else {
            return false;
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returning true reports the error as handled after showing the toast.
        Toast.makeText(this, this.getResources().getString(R.string.PlayError), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // Both sizes can be zero before the stream's size is known; the surface is fixed to the
        // video's size only once both are non-zero.
        int videoWidth = iMediaPlayer.getVideoWidth();
        int videoHeight = iMediaPlayer.getVideoHeight();

        if (videoWidth != 0 && videoHeight != 0) {
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.setFixedSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
    }

    /**
     * Segment changes come from the polling runnable and playNext, not from this callback.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }
}
