/*
 * Plays an audio file with a scrollable waveform and lets the user mark split points (tags), which
 * are stored through DBFactory and listed in a RecyclerView, before moving on to the listen or
 * talking screen. Playback runs through the static CustomPlayer. onCreate registers the event
 * listener before starting the file, and play and pause events start and stop a Handler loop that
 * updates the time label and scrolls the waveform every 100 ms. The waveform scroll, the tag
 * markers laid over it and touch seeking share one mapping between time and offset: time /
 * duration × (wave width − screen width). Each change to the tags reloads tagList in place and
 * redraws the markers.
 */
package ltd.onestep.learn.Partition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.LogUtil;
import coustom.unity.ObjectUtils;
import coustom.unity.ScreenUtil;
import coustom.unity.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Code.MyPlayer;
import ltd.onestep.learn.Code.PlayerOnEventListener;
import ltd.onestep.learn.Code.ReadDecodFile;
import ltd.onestep.learn.Listen.ListenActivity;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Talking.TalkingActivity;
import ltd.onestep.learn.View.WaveView;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

public class PartitionActivity extends BaseActivity implements View.OnClickListener,
        PartitionTagsAdapter.OnItemButtonClickListener,View.OnTouchListener{
    private Button btnPartitionTimes;
    private Button btnPartitionMultiple;
    private volatile ImageButton btnPartitionListen;
    private volatile ImageButton btnPartitionTalking;
    private volatile ImageButton btnPartitionPlay;
    private volatile ImageButton btnPartitionTag;
    private String strMultiple = "";
    private float multiple = 1.0f;
    private WaveView waveView;
    private RecyclerView recPartitionView;
    private PartitionTagsAdapter partitionTagsAdapter;
    private View playView;
    private Handler handler;
    private RelativeLayout rl_wave;
    private LinearLayout llWave;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Shared with partitionTagsAdapter. It is assigned only in onCreate and afterwards only
     * cleared and refilled.
     */
    private List<Object> tagList;
    private volatile boolean isPlay = false;
    /**
     * Marker views currently added to rl_wave, one per tag, in tag order.
     */
    private List<TextView> tagsViewList;
    private String fileId;
    private String decodFilePath;
    private String filePath;
    /**
     * Cleared while a finger is on the waveform, so the progress loop stops scrolling it under the
     * user.
     */
    private volatile boolean drawType = true;
    /**
     * Delay in milliseconds between runs of the progress loop.
     */
    private final int SLEEP_TIME = 100;
    private AudioModel audioModel = null;
    private MyPlayer myPlayer = null;

    /**
     * 状态，1为ready、2为playing、3为pause
     */
    private static final int STATUS_PLAY_PREPARE = 1;
    private static final int STATUS_PLAY_PLAYING = 2;
    private static final int STATUS_PLAY_PAUSE = 3;

    private int status = STATUS_PLAY_PREPARE;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition);
        handler = new Handler();
        // The screen needs an AudioModel serialized under "model" inside a bundle extra named
        // "bundle"; without it onCreate fails here.
        audioModel = (AudioModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        fileId = audioModel.id;
        filePath = BaseApplication.getInstance().getFilePath()+audioModel.name;
        QMUITopBarLayout layout =  findViewById(R.id.top_partition_bar);
        layout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        layout.setTitle(getResources().getString(R.string.partition));
        // Tags are loaded before the adapter is built, because the adapter keeps this very list.
        tagList = DBFactory.getDBFactory(this).queryTagModelByFileID(audioModel.id);
        if (tagList==null){
            tagList = new ArrayList<>();
        }
        recPartitionView = findViewById(R.id.rec_partition_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recPartitionView.setLayoutManager(layoutManager);
        recPartitionView.setItemAnimator(new DefaultItemAnimator());
        partitionTagsAdapter = new PartitionTagsAdapter(this,tagList, R.layout.partition_item);
        recPartitionView.setAdapter(partitionTagsAdapter);
        partitionTagsAdapter.setOnItemButtonClickListener(this);
        playView = LayoutInflater.from(this).inflate(R.layout.partition_play, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addContentView(playView, params);
        btnPartitionMultiple = findViewById(R.id.btn_partition_multiple);
        btnPartitionMultiple.setOnClickListener(this);
        btnPartitionTimes = findViewById(R.id.btn_partition_times);
        btnPartitionTimes.setText("00:00:00");
        btnPartitionListen = findViewById(R.id.btn_partition_listen);
        btnPartitionListen.setOnClickListener(this);
        btnPartitionTalking = findViewById(R.id.btn_partition_talking);
        btnPartitionTalking.setOnClickListener(this);
        btnPartitionPlay = findViewById(R.id.btn_partition_play);
        btnPartitionPlay.setOnClickListener(this);
        btnPartitionTag = findViewById(R.id.btn_partition_tag);
        btnPartitionTag.setOnClickListener(this);
        rl_wave = findViewById(R.id.rl_wave);
        // Listen and talking stay hidden until the file has at least one tag; updateList applies
        // the same rule later.
        if (tagList.size() == 0) {

            btnPartitionListen.setVisibility(View.INVISIBLE);
            btnPartitionTalking.setVisibility(View.INVISIBLE);
        }
        waveView = findViewById(R.id.wave_partition_view);
        horizontalScrollView = findViewById(R.id.hor_partition_view);
        initWaveView();
        // Runs last, after the adapter and waveform are set up, because it starts playback whose
        // callbacks draw markers on the waveform.
        initPlay();
    }
    /**
     * Rebuilds tagsViewList from tagList and numbers the markers from 1. Call removeTags first, or
     * the old markers stay on screen.
     */
    private void addTags() {
        tagsViewList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            addTag((TagModel) tagList.get(i), i);
        }
    }
    private void addTag(TagModel tagModel, int i) {
        if (tagsViewList==null){
            tagsViewList = new ArrayList<>();
        }
        int screenWidth = ScreenUtil.getScreenWidth(this);
        float duration = CustomPlayer.getDuration();
        // Same mapping as the scroll position. At 15000 of 60000 ms, with a 3080 px wave on a 1080
        // px screen, offsetX = 0.25 × 2000 = 500.
        float offsetX =(float)tagModel.tagTime / duration * (waveView.getWidth() - screenWidth);
        TextView view = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                dip2px(21), dip2px(80));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Shifts by half a screen because the playhead sits at screen centre, minus 30 px. In the
        // example: 500 + 540 − 30 = 1010.
        layoutParams.leftMargin = (int)(offsetX + screenWidth / 2.f - 30);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.taged);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setText((i+1)+"");
        view.setTextColor(Color.WHITE);
        tagsViewList.add(view);
        // Inserted at index i, then raised above the waveform.
        rl_wave.addView(view, i);
        rl_wave.bringChildToFront(view);
    }

    public int dip2px(int dipValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 2.75, 21 dp gives 57.75 + 0.5, which truncates
        // to 58.
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Takes the markers off the layout but leaves tagsViewList as it is; addTags later replaces it
     * with a fresh list.
     */
    private void removeTags() {
        if (tagsViewList == null || tagsViewList.size() <= 0) {
            return;
        }
        for (TextView view : tagsViewList
                ) {
            rl_wave.removeView(view);
        }
    }
    /**
     * The waveform and touch seeking are set up only when a decoded point file exists for this
     * file id and yields points. Otherwise the wave stays empty and touching it does not seek.
     */
    private void initWaveView() {
        decodFilePath = BaseApplication.filePath+ "decodFile/"+fileId+".wcl";
        LogUtil.i("initWaveView decodFilePath = "+decodFilePath);
        if (new File(decodFilePath).exists()) {
            ReadDecodFile readDecodFile = new ReadDecodFile(decodFilePath);
            if (readDecodFile.getPointY() != null) {
                waveView.setSoundFile(readDecodFile.getPointY());
                horizontalScrollView.setOnTouchListener(this);
            }
        }
    }
    @Override
    public void onBackPressed() {
        backClick();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the progress loop stops with it.
        handler.removeCallbacksAndMessages(null);
    }
    public void backClick(){
        checkPoint();
        jumpActivity();
    }
    public void checkPoint(){
        List<Object> list = DBFactory.getDBFactory(this).queryTagModelByFileID(fileId);
        if (list!=null&&list.size()!=0){
            TagModel tagModel = new TagModel();
            tagModel.fileID = fileId;
            tagModel.tagTime = CustomPlayer.getDuration();
            list.add(tagModel);

        }

    }
    /**
     * Removes the progress loop and stops playback before MainActivity starts, so nothing keeps
     * posting to this finishing screen.
     */
    public void jumpActivity(){
        handler.removeCallbacksAndMessages(null);
        stopPlay();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Fills tagList in place because the adapter holds this same list.
     */
    public void updateList(){
        tagList.clear();
        List<Object> list = DBFactory.getDBFactory(this).queryTagModelByFileID(fileId);
        if (list!=null&&list.size()!=0){
            tagList.addAll(list);
            btnPartitionListen.setVisibility(View.VISIBLE);
            btnPartitionTalking.setVisibility(View.VISIBLE);
        }else {
            btnPartitionListen.setVisibility(View.INVISIBLE);
            btnPartitionTalking.setVisibility(View.INVISIBLE);
        }
        partitionTagsAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cycles the speed 1.0x → 0.75x → 0.5x → 1.0x by reading the button's own text.
            // multiple + "x" produces exactly those labels ("0.75x" from 0.75f), so each press
            // matches the next case. Unrecognised text keeps the current speed.
            case R.id.btn_partition_multiple://倍数

                strMultiple = btnPartitionMultiple.getText().toString();
                switch (strMultiple) {
                    case "1.0x"://倍数1.0-0.75
                        multiple = 0.75f;
                        break;
                    case "0.75x":
                        multiple = 0.5f;
                        break;
                    case "0.5x":
                        multiple = 1.0f;
                        break;
                    default:
                        break;
                }
                btnPartitionMultiple.setText(multiple + "x");
                CustomPlayer.setPlaySpeed(multiple);
                break;

            case R.id.btn_partition_listen://听写
                List<Object> listen = DBFactory.getDBFactory(this).queryTagModelByFileID(fileId);
                if (listen.size()!=0){
                    turnToListen(listen);
                }

                break;

            case R.id.btn_partition_talking://口说
                List<Object> talking = DBFactory.getDBFactory(this).queryTagModelByFileID(fileId);
                if (talking.size()!=0){
                    turnToTalking(talking);
                }

                break;

            case R.id.btn_partition_play://播放
                handlePlay();
                break;

            // Pauses first, so the tag time and the seek refer to the same position. The new tag
            // is saved with state 1. Markers are redrawn only when insertModel returns more than
            // -1; otherwise a toast reports the failure.
            case R.id.btn_partition_tag://打点

                CustomPlayer.pausePlay();
                TagModel tagModel = new TagModel();
                tagModel.id = UUID.randomUUID().toString();
                tagModel.fileID = fileId;
                tagModel.tagTime = (int) CustomPlayer.getProgress();
                tagModel.createTime = (new Date()).getTime();
                tagModel.updateTime = tagModel.createTime;
                tagModel.state = 1;
                CustomPlayer.setInExactTime(tagModel.tagTime);
                btnPartitionTimes.setText(ObjectUtils.stringForMillisecond(tagModel.tagTime));
                if (DBFactory.getDBFactory(this).insertModel(tagModel) > -1){
                    // Order matters: old markers come off, tagList is reloaded, then markers are
                    // rebuilt from the new list so their numbers and positions match it.
                    removeTags();
                    updateList();
                    addTags();
                }else{
                    Toast.makeText(this,getResources().getString(R.string.PartitionLose),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Stops playback and the progress loop, then starts TalkingActivity with the same AudioModel
     * and finishes this screen.
     */
    private void turnToTalking(List<Object> talking) {
        TagModel tagModel = new TagModel();
        tagModel.fileID = fileId;
        tagModel.tagTime = (int) CustomPlayer.getDuration();
        talking.add(tagModel);
        stopPlay();
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this,TalkingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model",audioModel);
        intent.putExtra("bundle",bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as turnToTalking, but to ListenActivity.
     */
    private void turnToListen(List<Object> listen) {
        TagModel tagModel = new TagModel();
        tagModel.fileID = fileId;
        tagModel.tagTime = (int) CustomPlayer.getDuration();
        listen.add(tagModel);
        stopPlay();
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this,ListenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model",audioModel);
        intent.putExtra("bundle",bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(View view, PartitionTagsAdapter.ViewName viewName, int position) {
        // The position indexes tagList, the list the adapter shows.
        TagModel tagModel = (TagModel) tagList.get(position);
        switch (viewName) {
            case ITEM:
                // Tapping a tag moves playback to it and resumes if playback was paused.
                CustomPlayer.setInExactTime(tagModel.tagTime);
                if (!CustomPlayer.isPlaying()) {
                    CustomPlayer.resumeSong();
                }
                break;
            case DELETE:
                // After the stored tag is deleted, markers are rebuilt so the remaining ones
                // renumber from 1.
                DBFactory.getDBFactory(this).deleteModel(6,tagModel.id);
                removeTags();
                updateList();
                addTags();

                break;
            default:
                break;
        }
    }
    /**
     * The listener is set before play(filePath) so that this file's events reach it. Markers are
     * first drawn when onNewSongPlay fires, not in onCreate.
     */
    private void initPlay() {

        CustomPlayer.setOnListener(new PlayerOnEventListener() {
            @Override
            public boolean onError() {
                ToastUtils.show(PartitionActivity.this,getResources().getString(R.string.PlayError));
                return false;
            }

            @Override
            public void onNewSongPlay() {
                if (tagList != null && tagList.size() > 0) {
                    addTags();
                }
            }

            @Override
            public void onSongPause() {
                btnPartitionPlay.setImageResource(R.drawable.ic_play_white);
                // Removing every pending callback ends the progress loop until onSongPlay starts a
                // new one.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSongPlay() {
                playedAnimation();
                btnPartitionPlay.setImageResource(R.drawable.ic_pause_white);
            }

            @Override
            public void onSongCompletion() {
                btnPartitionPlay.setImageResource(R.drawable.ic_play_white);
                btnPartitionTimes.setText("00:00:00");
            }
        });
        CustomPlayer.play(filePath);
    }
    /**
     * Posts a runnable that reposts itself every SLEEP_TIME ms until its callbacks are removed by
     * pausing, leaving or onDestroy.
     */
    private void playedAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (drawType) {
                    int playPos = (int) CustomPlayer.getProgress();
                    btnPartitionTimes.setText(ObjectUtils.stringForMillisecond(playPos));
                    int screenWidth = ScreenUtil.getScreenWidth(PartitionActivity.this);
                    float duration = CustomPlayer.getDuration();
                    int mPlayPos = screenWidth / 2;
                    // At 30000 of 60000 ms, with a 3080 px wave on a 1080 px screen, x = 0.5 ×
                    // 2000 = 1000.
                    float x = playPos / duration * (waveView.getWidth() - screenWidth);
                    horizontalScrollView.scrollTo((int) x, 0);
                }
                // Reposted even while drawType is false, so the loop keeps running during a touch
                // and resumes drawing on release.
                handler.postDelayed(this, SLEEP_TIME);
            }
        });
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://触屏：0
                drawType = false;
                break;
            case MotionEvent.ACTION_UP://离开：1
                // On release, the scroll offset is turned back into a time with the inverse
                // mapping. For example, scrollX 500 on that 2000 px range of a 60000 ms file gives
                // 15000 ms, and playback moves there.
                int screenWidth = ScreenUtil.getScreenWidth(PartitionActivity.this);
                float duration = CustomPlayer.getDuration();
                int mPlayPos = screenWidth / 2;
                float left = waveView.getWidth() - screenWidth;
                int timePos = horizontalScrollView.getScrollX();
                int width = horizontalScrollView.getWidth();
                float timeRatio = timePos / left * duration;
                btnPartitionTimes.setText(ObjectUtils.stringForMillisecond((long) timeRatio));
                CustomPlayer.setInExactTime((int) timeRatio);

                drawType = true;
                break;
        }
        // Returning false lets the scroll view keep handling the touch, so dragging still scrolls
        // the waveform.
        return false;
    }
    public void stopPlay() {
        // The listener is detached before stopping, so later player events no longer reach this
        // screen's views.
        CustomPlayer.setOnListener(null);
        CustomPlayer.stopPlay();
    }
    /**
     * Toggles between pause and resume; the listener callbacks then update the button icon and the
     * progress loop.
     */
    public void handlePlay() {
        if (CustomPlayer.isPlaying()) {
            CustomPlayer.pausePlay();
        } else {
            CustomPlayer.resumeSong();
        }
    }

}
