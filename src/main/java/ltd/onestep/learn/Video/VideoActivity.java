/*
 * Plays a local media file with an IjkMediaPlayer on a SurfaceView and manages timestamped tags
 * for it. onCreate loads the video model from the intent bundle, reads its tags from the database
 * into tagList, then builds the player, which prepares asynchronously, and the surface; onPrepared
 * sizes the seek bar. start, pause and stop drive the player, a 500 ms Handler tick that refreshes
 * the time label and seek bar, and audio focus through an AudioFocusHelper. Tag clicks seek or
 * delete, and leaving through back or either mode switch stops and releases the player before
 * finishing.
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
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Partition.TagsAdapter;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.TagModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener,
        SeekBar.OnSeekBarChangeListener, TagsAdapter.OnItemButtonClickListener {

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.btn_big_play)
    ImageButton btnBigPlay;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.btn_cut)
    ImageView btnCut;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.tv_start)
    TextView startTime;
    @BindView(R.id.tv_end)
    TextView endTime;
    @BindView(R.id.tv_multiple)
    TextView tvMultiple;
    @BindView(R.id.ll_listen)
    LinearLayout llListen;
    @BindView(R.id.ll_talking)
    LinearLayout llTalking;
    @BindView(R.id.cl_controll)
    ConstraintLayout clControl;
    @BindView(R.id.ll_turn)
    LinearLayout llTurn;
    @BindView(R.id.rcv_video)
    RecyclerView mRecycleView;
    @BindView(R.id.iv_video)
    ImageView ivVideo;

    /**
     * Last label read from tvMultiple, used to pick the next speed.
     */
    private String strMultiple;

    /**
     * Playback speed passed to setSpeed; it cycles 1.0, 0.75, 0.5 on each tap of tvMultiple and is
     * reapplied whenever a player is created.
     */
    private float multiple = 1.0f;//倍率
    private SurfaceHolder mHolder;
    private AudioManager mAudioManager;
    private IjkMediaPlayer mPlayer;
    private String filePath;
    /**
     * Read only by createPlayer, so setEnableMediaCodec(boolean) affects only players created
     * after it is called.
     */
    private boolean mEnableMediaCodec = false;
    /**
     * Rebuilt together with each player in initPlayer so its player reference matches mPlayer.
     */
    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Message code for the periodic progress refresh.
     */
    public static final int UPDATE_TIME = 1;

    //视频模型
    public VideoModel mVideoModel;
    //tag列表
    private List<Object> tagList = null;
    /**
     * The adapter is given tagList itself, so updateList refreshes it by mutating that list in
     * place rather than replacing it.
     */
    private TagsAdapter tagsAdapter;

    /**
     * When true, play rewinds to the start before resuming; play clears it after each start.
     */
    private boolean isFinish = false;

    /**
     * Self-rescheduling tick: each UPDATE_TIME message refreshes the display and posts the next
     * one 500 ms later, so the loop runs until the pending message is removed by pause,
     * completion, stop or a mode switch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();

                    // Reposting here keeps the loop alive; removing the pending UPDATE_TIME
                    // message is the only way it ends.
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        QMUITopBarLayout mTopBar = findViewById(R.id.top_video_bar);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.videoPlay));

        // The caller must put a Serializable VideoModel under "model" inside a bundle extra named
        // "bundle"; without that bundle this line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mVideoModel = (VideoModel) bundle.getSerializable("model");

        // The media path is the application's file directory prefix joined directly to the model's
        // name.
        filePath = BaseApplication.filePath + mVideoModel.name;

        tagList = DBFactory.getDBFactory(this).queryTagModelByFileID(mVideoModel.id);
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        // The bar linking to the listen and talk modes shows only when at least one tag exists;
        // INVISIBLE keeps its layout space.
        if (tagList.size() > 0) {
            llTurn.setVisibility(View.VISIBLE);
        } else {
            llTurn.setVisibility(View.INVISIBLE);
        }

        // initPlayer must run before initSurfaceView, since surfaceCreated hands the surface to
        // mPlayer.
        initEvent();
        initPlayer();
        initSurfaceView();
        // The still frame covers the video area until the first pause hides it.
        ivVideo.setImageBitmap(getBitmap());
    }

    /**
     * 已有标记时，以总时长构建一个标记（未写入数据库）
     */
    public void checkPoint() {
        // Reads the tags afresh; with none it returns, otherwise it appends an end tag at the
        // player's duration to this local list without inserting it. Callers run it before
        // release, since it reads mPlayer.
        List<Object> checkpoint = DBFactory.getDBFactory(this).queryTagModelByFileID(mVideoModel.id);

        if (checkpoint == null || checkpoint.size() == 0) {
            return;
        }
        TagModel model = new TagModel();
        model.fileID = mVideoModel.id;
        // Duration in milliseconds, narrowed to int.
        model.tagTime = (int) mPlayer.getDuration();
        checkpoint.add(model);

    }

    /**
     * 进行事件的初始化
     */
    private void initEvent() {
        btnBigPlay.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnCut.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        tvMultiple.setOnClickListener(this);
        llListen.setOnClickListener(this);
        llTalking.setOnClickListener(this);

        // Tags are listed vertically in the order the database query returns them.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        tagsAdapter = new TagsAdapter(this, tagList, R.layout.partition_item);
        mRecycleView.setAdapter(tagsAdapter);
        tagsAdapter.setOnItemButtonClickListener(this);
    }

    /**
     * 初始化surface，回调
     */
    private void initSurfaceView() {
        // Places the surface above the activity window; the translucent format lets the window
        // beneath show through where nothing is drawn.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the output surface to the player created earlier in onCreate.
        mPlayer.setDisplay(holder);
        mHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Toggles playback: a playing player is paused, otherwise it is started, first rewinding to 0
     * when isFinish is set.
     */
    private void play() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            pause();
        } else {
            if (isFinish) {
                mPlayer.seekTo(0);
            }

            start();
            isFinish = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_big_play:
                // The large play button is hidden and disabled for the rest of the screen's life
                // and the control bar shown, then the first play begins.
                btnBigPlay.setVisibility(View.GONE);
                btnBigPlay.setEnabled(false);
                clControl.setVisibility(View.VISIBLE);

                play();
                break;
            case R.id.btn_play:
                play();
                break;
            case R.id.btn_cut:
                addCut();
                break;
            case R.id.tv_multiple:
                // Each tap advances the speed from the current label: "1.0x" gives 0.75, "0.75x"
                // gives 0.5, "0.5x" gives 1. The new label is built from the float, so 0.75f
                // prints "0.75x" and 1f prints "1.0x", matching the cases; any other label leaves
                // the speed unchanged.
                strMultiple = tvMultiple.getText().toString();
                switch (strMultiple) {
                    case "1.0x":
                        multiple = 0.75f;
                        break;
                    case "0.75x":
                        multiple = 0.5f;
                        break;
                    case "0.5x":
                        multiple = 1f;
                        break;
                    default:
                        break;
                }
                tvMultiple.setText(multiple + "x");
                // Applies at once to the running player; initPlayer reapplies multiple to any new
                // player.
                mPlayer.setSpeed(multiple);
                break;
            case R.id.ll_listen:
                turnToListen();
                break;
            case R.id.ll_talking:
                turnToTalking();
                break;
        }
    }

    /**
     * 跳转至听力界面
     */

    public void turnToListen() {
        // Tear-down order matters: checkPoint reads the player, stop ends playback and ticks,
        // release frees it, and the handler queue is cleared before the next screen opens.
        checkPoint();

        stop();
        release();
        mHandler.removeCallbacksAndMessages(null);

        // Hands the same video model to the next screen in the same bundle layout onCreate
        // expects.
        Intent intent = new Intent(this, VideoListenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", mVideoModel);
        intent.putExtra("bundle", bundle);
        startActivity(intent);

        finish();
    }

    /**
     * 跳转至口语播放界面
     */
    public void turnToTalking() {
        // Same tear-down as turnToListen, opening the talking screen instead.
        checkPoint();

        stop();
        release();
        mHandler.removeCallbacksAndMessages(null);

        Intent intent = new Intent(this, VideoTalkingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", mVideoModel);
        intent.putExtra("bundle", bundle);
        startActivity(intent);

        finish();
    }

    /**
     * 添加打断标记
     */
    public void addCut() {
        if (mPlayer == null) {
            return;
        }

        // Pausing first freezes the position, so the tag records where the user stopped.
        pause();

        TagModel model = new TagModel();
        // A random UUID string is the tag's key, which the delete action later passes back to the
        // database.
        model.id = UUID.randomUUID().toString();
        model.fileID = mVideoModel.id;
        // Position in milliseconds, narrowed to int.
        model.tagTime = (int) mPlayer.getCurrentPosition();
        // Creation and update times start equal, in epoch milliseconds.
        model.createTime = new Date().getTime();
        model.updateTime = model.createTime;
        model.state = 1;

        // An id of -1 or less counts as a failed insert and shows a toast; otherwise the list is
        // reloaded from the database.
        long id = DBFactory.getDBFactory(this).insertModel(model);
        if (id > -1) {
            updateList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.PartitionLose), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新播放时间进度条
     */

    private void updateTime() {
        if (mPlayer != null) {
            // Both the label and the seek bar use milliseconds, the unit onPrepared gave the bar's
            // maximum.
            startTime.setText(ObjectUtils.stringForMillisecond(mPlayer.getCurrentPosition()));
            seekBar.setProgress((int) mPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress calls from updateTime report fromUser false, so
        // the tick never seeks.
        if (mPlayer != null && fromUser) {
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    @Override
    protected void onDestroy() {
        // stop and release check mPlayer for null, so after backClick or a mode switch has
        // released the player they do nothing.
        super.onDestroy();
        // However the screen ends, its player and ticks end with it.
        stop();
        release();
    }

    /**
     * Shared by the toolbar back button and the system back key: the same tear-down as the mode
     * switches without opening another screen.
     */
    public void backClick() {
        checkPoint();

        stop();
        release();
        finish();
    }

    /**
     * IjkMediaPlayer参数配置
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        // Value 0 keeps the player from starting on its own once prepared; playback waits for
        // start.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setVolume(1.0f, 1.0f);
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //设置硬解码
        setEnableMediaCodec(ijkMediaPlayer, mEnableMediaCodec);
        return ijkMediaPlayer;
    }

    /**
     * 开启硬解码
     *
     * @param ijkMediaPlayer 播放器
     * @param isEnable        是否开启
     */
    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean isEnable) {
        // One flag turns hardware decoding and its auto-rotate and resolution-change handling on
        // or off together.
        int value = isEnable ? 1 : 0;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", value);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", value);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", value);
    }

    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    /**
     * 播放器初始化处理
     */

    public void initPlayer() {
        // A previous player is stopped and released before the new one replaces it.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }

        mAudioManager = null;

        // Create the Audio Manager
        mAudioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Create the Player object (does not prepare it yet)
        mPlayer = createPlayer();
        // The helper comes with the player, since start, pause, stop and reset dereference it
        // even before the player is prepared.
        mAudioFocusHelper = new AudioFocusHelper(mPlayer, mAudioManager);

        // Make sure we up to date on certain events that happen
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);

        try {
            Uri uri = Uri.parse(filePath);
            mPlayer.setDataSource(this, uri);
            // The current speed is carried over, so a recreated player keeps the chosen rate.
            mPlayer.setSpeed(multiple);
            // Asynchronous; seek bar setup waits for onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A player with no source is not prepared.
            Toast.makeText(this, getResources().getString(R.string.PlayError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取媒体第一帧
     */
    public Bitmap getBitmap() {
        // Grabs a frame from filePath for the preview image and returns null if the retriever
        // rejects the source; the finally block releases the retriever in every case.
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {
            media.setDataSource(this, Uri.fromFile(new File(filePath)));
            return media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Reads the size back from the player and fixes the surface buffer to it; a zero width or
        // height leaves the surface size unchanged.
        int videoWidth = iMediaPlayer.getVideoWidth();

        int videoHeight = iMediaPlayer.getVideoHeight();

        if (videoWidth != 0 && videoHeight != 0) {
            mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }

    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Sets both time labels and the seek bar's range once the duration is known. The maximum
        // is the duration minus one second, so a 60000 ms file gives a bar from 0 to 59000.
        long duration = iMediaPlayer.getDuration();
        int time = (int) duration;
        startTime.setText(ObjectUtils.stringForMillisecond(iMediaPlayer.getCurrentPosition()));
        endTime.setText(ObjectUtils.stringForMillisecond(iMediaPlayer.getDuration()));

        seekBar.setMax(time - 1000);
        seekBar.setProgress((int) iMediaPlayer.getCurrentPosition());
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Returning true reports the error as handled by this listener.
        Toast.makeText(this, getResources().getString(R.string.PlayError), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Ends the progress tick and shows the play icon again.
        mHandler.removeMessages(UPDATE_TIME);
        btnPlay.setImageResource(R.drawable.img_play_video);
    }

    /**
     * Shows the pause icon, starts playback, schedules the first tick 500 ms out and requests
     * audio focus; if the request is denied the helper starts playback when focus is gained.
     */
    public void start() {
        if (mPlayer != null) {
            btnPlay.setImageResource(R.drawable.img_pause_video);
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);

            mAudioFocusHelper.requestFocus();
        }
    }

    /**
     * Nulls mPlayer after release, so every null-guarded method here becomes a no-op.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Besides pausing, hides the preview image, removes only the tick messages and gives up audio
     * focus.
     */
    public void pause() {
        if (mPlayer != null) {
            btnPlay.setImageResource(R.drawable.img_play_video);
            ivVideo.setVisibility(View.GONE);
            mPlayer.pause();
            mHandler.removeMessages(UPDATE_TIME);

            mAudioFocusHelper.abandonFocus();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // Unlike pause, removes every pending message, not only ticks.
            mPlayer.stop();
            mHandler.removeCallbacksAndMessages(null);
            mAudioFocusHelper.abandonFocus();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            // Returns the player to its idle state and gives up audio focus.
            mPlayer.reset();
            mAudioFocusHelper.abandonFocus();
        }
    }

    /**
     * This and the accessors below report 0 or false when no player exists.
     */
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void seekTo(long time) {
        if (mPlayer != null) {
            mPlayer.seekTo(time);
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(View v, TagsAdapter.ViewName eventType, int position) {
        // position indexes tagList, which is the same list object the adapter displays.
        TagModel tagModel = (TagModel) tagList.get(position);

        // ITEM seeks to the tag's time and starts playback if paused; DELETE removes the tag by
        // its id, then reloads the list.
        switch (eventType) {
            case ITEM:
                long time = tagModel.tagTime;
                mPlayer.seekTo(time);
                if (!mPlayer.isPlaying()) {
                    start();
                }
                break;
            case DELETE:
                DBFactory.getDBFactory(this).deleteModel(6, tagModel.id);
                updateList();
                break;
        }
    }

    public void updateList() {
        // Clears and refills the same list the adapter holds, so an empty or null query leaves it
        // empty and hides the turn bar.
        tagList.clear();
        List<Object> list = DBFactory.getDBFactory(this).queryTagModelByFileID(mVideoModel.id);
        if (list != null && list.size() != 0) {
            tagList.addAll(list);
            llTurn.setVisibility(View.VISIBLE);
        } else {
            llTurn.setVisibility(View.INVISIBLE);
        }
        tagsAdapter.notifyDataSetChanged();
    }

}
