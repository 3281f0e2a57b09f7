/*
 * Plays one audio file as a list of tagged segments, where each TagModel's tagTime marks the end
 * of its segment and the previous item's tagTime marks its start. onCreate loads the segments for
 * the file, builds the list and a bottom play bar, then initPlayer loads the file through
 * CustomPlayer with a listener whose onNewSongPlay pauses it at once. Taps on rows, the play
 * button and the mode buttons move currentPlayModelIndex and each row's status (0 normal, 1 muted,
 * 2 playing), and updateUI seeks the player to the chosen segment's start. While playing, a
 * one-second poll on handler moves the seek bar and calls playNext once the position passes the
 * segment's end; playNext picks what follows by loop mode.
 */
package ltd.onestep.learn.Listen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.LogUtil;
import coustom.unity.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Code.PlayerOnEventListener;
import ltd.onestep.learn.Partition.PartitionActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Talking.TalkingActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

public class ListenActivity extends BaseActivity implements View.OnClickListener, ListenAdapter.OnItemButtonClickListener {
    private RecyclerView recListenView;
    private ListenAdapter listenAdapter;
    /**
     * Holds TagModel items only, though typed as Object, so every access casts; the adapter gets
     * this same list, so its row positions are indexes here.
     */
    private List<Object> listenList;
    private AudioModel audioModel = null;
    /**
     * Playback speed, cycled 1.0 → 0.75 → 0.5 → 1.0 by the speed button and passed to
     * CustomPlayer.setPlaySpeed.
     */
    private float multiple = 1.0f;
    private String strMultiple = "";
    private boolean isOneLoop = false;//单点循环
    private boolean isListLoop = false; //列表循环
    private boolean isRandom = false;//随机播放
    /**
     * Length in milliseconds of the current segment, set by updateUI; the seek bar's max is this
     * minus 1000.
     */
    private long maxScale = 0L;


    /**
     * Gets LISTENING messages while playing and saves its time model on pause, completion and
     * leaving; its mHandler is cleared together with this screen's poll.
     */
    private TimeTool timetool;
    /**
     * Runs the one-second progress poll posted by playedAnimation; removeCallbacksAndMessages on
     * it is what stops the poll.
     */
    private Handler handler;

    private ImageButton btnListenTag;
    private ImageButton btnListenTalking;
    private Button btnListenMultiple;
    private ImageButton btnListenPlay;
    private ImageButton btnListenOneLoop;
    private ImageButton btnListenLoop;
    private ImageButton btnListenRandom;
    private ImageButton btnListenPrevious;
    private ImageButton btnListenNext;
    private SeekBar seekBar;
    private TextView tvStartTime;
    private TextView tvEndTime;


    /**
     * Index in listenList of the current segment, or -1 when none is selected, as after muting the
     * playing one; initPlayer starts it at 0.
     */
    private int currentPlayModelIndex = -1;

    /**
     * Play bar inflated in onCreate and laid over the content at the bottom.
     */
    private View playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        timetool = new TimeTool(this);
        handler = new Handler();

        QMUITopBarLayout topBar = findViewById(R.id.top_listen_bar);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar back button and the system back key both end in backClick.
                backClick();
            }
        });
        topBar.setTitle(getResources().getString(R.string.listen));

        // The caller must pass a Bundle under "bundle" holding the AudioModel as "model"; both the
        // tag query (by id) and the file path (by name) use it.
        audioModel = (AudioModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        List<Object> result = DBFactory.getDBFactory(this).queryTagModelByFileID(audioModel.id);

        listenList = new ArrayList<>();

        // A null query result leaves the list empty instead of failing here.
        if (result != null) {
            listenList.addAll(result);
        }
        recListenView = findViewById(R.id.rec_listen_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recListenView.setLayoutManager(linearLayoutManager);
        recListenView.setItemAnimator(new DefaultItemAnimator());

        listenAdapter = new ListenAdapter(this, listenList, R.layout.listen_item);
        recListenView.setAdapter(listenAdapter);
        listenAdapter.setOnItemButtonClickListener(this);

        //动态加载播放条
        playView = LayoutInflater.from(this).inflate(R.layout.listen_play, null);
        // The bar spans the full width, wraps its height and sits at the bottom of the content
        // frame.
        FrameLayout.LayoutParams playViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playViewParams.gravity = Gravity.BOTTOM;
        this.addContentView(playView, playViewParams);

        //初始化控制按钮
        btnListenTag = findViewById(R.id.btn_listen_tag);
        btnListenTag.setOnClickListener(this);

        btnListenTalking = findViewById(R.id.btn_listen_talking);
        btnListenTalking.setOnClickListener(this);

        btnListenMultiple = findViewById(R.id.btn_listen_multiple);
        btnListenMultiple.setOnClickListener(this);

        btnListenPlay = findViewById(R.id.btn_listen_play);
        btnListenPlay.setOnClickListener(this);

        btnListenOneLoop = findViewById(R.id.btn_listen_one_loop);
        btnListenOneLoop.setOnClickListener(this);

        btnListenLoop = findViewById(R.id.btn_listen_loop);
        btnListenLoop.setOnClickListener(this);

        btnListenRandom = findViewById(R.id.btn_listen_random);
        btnListenRandom.setOnClickListener(this);

        btnListenPrevious = findViewById(R.id.btn_listen_previous);
        btnListenPrevious.setOnClickListener(this);

        btnListenNext = findViewById(R.id.btn_listen_next);
        btnListenNext.setOnClickListener(this);

        seekBar = findViewById(R.id.seek_listen_bar);
        tvStartTime = findViewById(R.id.tv_listen_start);
        tvEndTime = findViewById(R.id.tv_listen_end);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls from the poll and from
                // updateUI arrive with fromUser false and must not seek. With no current segment
                // (-1, after muting the playing one) there is nothing to seek in.
                if (fromUser && currentPlayModelIndex != -1) {
                    // The first segment starts at 0, so the bar position is already the file
                    // position.
                    if (currentPlayModelIndex == 0) {
                        CustomPlayer.setInExactTime(progress);
                        LogUtil.i("onProgressChanged " + progress);
                    } else {
                        // Later segments add the previous item's tagTime: with that at 30000 ms, a
                        // drag to 5000 seeks to 35000 ms.
                        CustomPlayer.setInExactTime(progress + ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime);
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
        // initControls must run after the views are found, since it sets their images and text.
        initControls();

        initPlayer();
    }

    /**
     * Resets to list-loop mode and 1.0x speed, zeroes the time labels and seek bar, and pushes the
     * speed to CustomPlayer so the player and the button agree.
     */
    public void initControls() {
        isListLoop = true;
        isOneLoop = false;
        isRandom = false;

        btnListenLoop.setImageResource(R.drawable.ic_loop_select);
        btnListenOneLoop.setImageResource(R.drawable.ic_one_loop);
        btnListenRandom.setImageResource(R.drawable.ic_suiji);

        multiple = 1.0f;

        // Float concatenation gives "1.0x", the exact text the speed switch in onClick matches.
        btnListenMultiple.setText(multiple + "x");
        tvStartTime.setText("00:00:00");
        tvEndTime.setText("00:00:00");
        seekBar.setProgress(0);

        CustomPlayer.setPlaySpeed(multiple);
    }

    /**
     * 系统返回按钮
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, its poll and timer stop with it.
        handler.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回按钮
     */
    public void backClick() {
        // Saves the time model, stops the player and clears the poll before closing this screen.
        jumpActivity();
        finish();
    }

    /**
     * 界面跳转
     */
    public void jumpActivity() {
        // Saving comes before stopping; this runs both when leaving and when opening another
        // screen, and in that second case the activity is not finished.
        this.timetool.saveTimeModel();
        stopPlay();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_listen_tag:
                // The tag and talking buttons forward the same AudioModel in the same bundle
                // layout this screen reads, then stop local playback without finishing.
                Intent intent = new Intent(this, PartitionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", audioModel);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                jumpActivity();

                break;
            case R.id.btn_listen_talking:

                Intent talkingIntent = new Intent(this, TalkingActivity.class);
                Bundle talkingBundle = new Bundle();
                talkingBundle.putSerializable("model", audioModel);
                talkingIntent.putExtra("bundle", talkingBundle);
                startActivity(talkingIntent);
                jumpActivity();
                break;
            case R.id.btn_listen_multiple:

                strMultiple = btnListenMultiple.getText().toString();
                // Matches the label set by earlier taps: "1.0x" gives 0.75, "0.75x" gives 0.5,
                // "0.5x" gives 1.0; any other text keeps the current speed.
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
                }

                btnListenMultiple.setText(multiple + "x");
                //修改播放器播放的速度
                CustomPlayer.setPlaySpeed(multiple);
                break;
            case R.id.btn_listen_play:
                if (CustomPlayer.isPlaying()) {
                    CustomPlayer.pausePlay();
                } else {
                    // With no segment selected, playing starts from the first one.
                    if (currentPlayModelIndex == -1) {
                        currentPlayModelIndex = 0;
                    }
                    // If the current segment is muted, the scan marks the first unmuted one after
                    // it as playing and seeks to its start, then returns without resuming, so
                    // audio starts on the next tap; if none after it is unmuted, nothing changes.
                    // Example: item 0 muted, item 1 normal: the first tap selects 1, the second
                    // plays it.
                    if (((TagModel) listenList.get(currentPlayModelIndex)).status == 1) {
                        for (int j = currentPlayModelIndex; j < listenList.size(); j++) {
                            if (((TagModel) listenList.get(j)).status != 1) {
                                currentPlayModelIndex = j;
                                ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                                listenAdapter.notifyDataSetChanged();
                                updateUI();
                                break;
                            }
                        }
                        return;
                    }
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    // resumeSong runs after updateUI has seeked, so playback begins at the
                    // segment's start; playedAnimation then starts the poll.
                    CustomPlayer.resumeSong();
                    playedAnimation();
                }
                break;
            // The three mode buttons set all three flags and icons together; the chosen mode takes
            // effect the next time playNext runs.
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
                // The button is disabled while the step runs and enabled again at the end of the
                // case.
                btnListenPrevious.setEnabled(false);
                if (listenList != null && listenList.size() > 0) {

                    // Only a playing mark is cleared; a muted current segment keeps its mute.
                    if (currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2) {
                        ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
                    }
                    // Previous and next wrap around the list and, like playNext, pass over muted
                    // segments, whose mute stays. From -1, previous starts from the last item and
                    // next from the first.
                    int k = 0;
                    // k counts steps, so with every segment muted the loop stops after size steps.
                    // Example with 3 items, current 0 and item 2 muted: the index drops to -1,
                    // wraps to 2 (muted, k=1), then moves to 1, which is kept.
                    do {
                        currentPlayModelIndex--;
                        //如果当前的index小于0，将其设置为最后一个
                        if (currentPlayModelIndex < 0) {
                            currentPlayModelIndex = listenList.size() - 1;
                        }
                    } while (((TagModel) listenList.get(currentPlayModelIndex)).status == 1 && ++k < listenList.size());

                    // handlePrevious marks the new segment and seeks to its start; it does not
                    // call resumeSong.
                    handlePrevious();
                }
                btnListenPrevious.setEnabled(true);
                break;
            case R.id.btn_listen_next:
                btnListenNext.setEnabled(false);
                if (listenList != null && listenList.size() > 0) {

                    if (currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2) {
                        ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
                    }
                    // Example with 3 items, current 2 and item 0 muted: the index wraps to 0
                    // (muted, k=1), then moves to 1, which is kept.
                    int k = 0;
                    do {
                        //比如现在正在播放第一个，会去取第一个后面的一个
                        currentPlayModelIndex++;
                        //如果当前的index大于总长度，将其设置为第一个
                        if (currentPlayModelIndex >= listenList.size()) {
                            currentPlayModelIndex = 0;
                        }
                    } while (((TagModel) listenList.get(currentPlayModelIndex)).status == 1 && ++k < listenList.size());

                    handleNext();

                }
                btnListenNext.setEnabled(true);

                break;
        }
    }


    /**
     * Selects the new segment and seeks to its start without calling resumeSong. A muted one, left
     * only when every segment is muted, keeps its mute.
     */
    public void handleNext() {

        if (((TagModel) listenList.get(currentPlayModelIndex)).status != 1) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
        }
        //修改UI
        updateUI();
        listenAdapter.notifyDataSetChanged();

    }

    /**
     * Same steps as handleNext, used by the previous button.
     */
    public void handlePrevious() {
        if (((TagModel) listenList.get(currentPlayModelIndex)).status != 1) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
        }
        //修改UI
        updateUI();
        listenAdapter.notifyDataSetChanged();
    }

    /**
     * Receives row and mute-button taps from ListenAdapter; index is the row position, which is
     * also the index in listenList.
     */
    @Override
    public void onItemClick(View view, ListenAdapter.ViewName viewName, int index) {

        switch (viewName) {
            case ITEM:
                handleItem(index);
                break;
            case MUTE:
                handleMute(index);
                break;

        }
    }

    public void handleItem(int i) {

        // A tap on a muted row is ignored.
        TagModel task = (TagModel) listenList.get(i);
        //被静音的不能被播放
        if (task.status == 1)
            return;
        // The old segment's playing mark is cleared first, so the old row stops showing as
        // playing.
        if (currentPlayModelIndex > -1 && ((TagModel) listenList.get(currentPlayModelIndex)).status == 2) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
        }
        currentPlayModelIndex = i;
        task.status = 2;
        listenAdapter.notifyDataSetChanged();

        updateUI();
        // Unlike next and previous, a row tap resumes playback after updateUI has seeked.
        CustomPlayer.resumeSong();
    }

    public void handleMute(int i) {


        TagModel tagModel = (TagModel) listenList.get(i);
        // Mute toggles between 0 and 1; a playing row (2) is muted and also ends the selection.
        switch (tagModel.status) {
            case 0:
                tagModel.status = 1;
                break;
            case 1:
                tagModel.status = 0;
                break;
            case 2:
                //如果正在播放，则暂停handler
                if (CustomPlayer.isPlaying()) {
                    CustomPlayer.pausePlay();
                    handler.removeCallbacksAndMessages(null);
                }
                tagModel.status = 1;
                currentPlayModelIndex = -1;
                updateUI();
                break;
            default:
                break;
        }

        listenAdapter.notifyDataSetChanged();
    }


    /**
     * Posts a poll that runs at once and then every 1000 ms; each run reads the player position
     * and either moves the bar or, at or past the current segment's end, pauses and calls
     * playNext.
     */
    private void playedAnimation() {
        /**
         *播放进度控制
         */

        handler.post(new Runnable() {
            @Override
            public void run() {
                long progress = CustomPlayer.getProgress();
                // Example: segment 1 spans 30000 to 45000 ms; at 38000 the start label shows 38000
                // and the bar 8000; at 45000 or later the next segment is chosen.
                if (progress < ((TagModel) listenList.get(currentPlayModelIndex)).tagTime) {
                    tvStartTime.setText(ObjectUtils.stringForMillisecond(progress));
                    if (currentPlayModelIndex == 0) {
                        seekBar.setProgress((int) progress);
                    } else {
                        seekBar.setProgress((int) (progress - ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime));
                    }
                } else {
                    //播放停止
                    CustomPlayer.pausePlay();
                    playNext();
                }
                // Each run re-posts itself; only removeCallbacksAndMessages on handler stops it,
                // as in onSongPause, handleMute, jumpActivity and onDestroy.
                handler.postDelayed(this, 1000);
            }
        });
    }


    /**
     * Seeks the player to the current segment's start and sets the labels and bar range for it;
     * with index -1 it only zeroes the bar and labels. Example: previous tagTime 30000, own 45000:
     * seek to 30000, maxScale 15000, bar max 14000.
     */
    public void updateUI() {


        if (currentPlayModelIndex != -1) {
            if (currentPlayModelIndex == 0) {
                CustomPlayer.setInExactTime(0);

                maxScale = ((TagModel) listenList.get(currentPlayModelIndex)).tagTime;
                tvStartTime.setText("00:00:00");
                tvEndTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex)).tagTime));
                seekBar.setProgress(0);
                // The bar's max is 1000 ms short of the segment length.
                seekBar.setMax((int) (maxScale - 1000));
            } else {
                CustomPlayer.setInExactTime(((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime);

                maxScale = ((TagModel) listenList.get(currentPlayModelIndex)).tagTime - ((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime;
                tvStartTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex - 1)).tagTime));
                tvEndTime.setText(ObjectUtils.stringForMillisecond(((TagModel) listenList.get(currentPlayModelIndex)).tagTime));
                seekBar.setProgress(0);
                seekBar.setMax((int) (maxScale - 1000));
            }
            LogUtil.i("设置进度条 setMax" + (int) (maxScale - 1000));
        } else {
            seekBar.setProgress(0);
            tvStartTime.setText("00:00:00");
            tvEndTime.setText("00:00:00");
        }
    }


    /**
     * Stops the player and clears the time labels; the bar and the selection are left as they are.
     */
    public void stopPlay() {
        CustomPlayer.stopPlay();
        tvStartTime.setText("00:00:00");
        tvEndTime.setText("00:00:00");

    }

    /**
     * Selects segment 0, installs the player listener, then loads the file at
     * BaseApplication.filePath plus the file's name; the listener is installed before play is
     * called.
     */
    public void initPlayer() {
        currentPlayModelIndex = 0;
        CustomPlayer.setOnListener(new PlayerOnEventListener() {

            @Override
            public boolean onError() {
                // Shows a long toast for a playback error and returns true from the callback.
                Toast.makeText(ListenActivity.this, getResources().getString(R.string.PlayError), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public void onNewSongPlay() {
                // Pauses as soon as a new song starts, so loading the file does not start audio;
                // playback begins from the play button or a row tap.
                CustomPlayer.pausePlay();
            }

            @Override
            public void onSongPause() {
                btnListenPlay.setImageResource(R.drawable.ic_play);
                // On every pause the poll and the TimeTool timer stop and time is saved;
                // onSongPlay restarts them.
                handler.removeCallbacksAndMessages(null);
                timetool.mHandler.removeCallbacksAndMessages(null);
                timetool.saveTimeModel();
            }

            @Override
            public void onSongPlay() {
                btnListenPlay.setImageResource(R.drawable.ic_pause);
                // Each start of playback posts a new poll and tells TimeTool listening has begun.
                playedAnimation();
                timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
            }

            @Override
            public void onSongCompletion() {
                // At the end of the file, time is saved and the next segment is picked as if the
                // current one had ended.
                timetool.saveTimeModel();
                playNext();
            }
        });
        CustomPlayer.play(BaseApplication.filePath + audioModel.name);
    }


    /**
     * Chooses and starts what plays after the current segment ends, by loop mode.
     */
    private void playNext() {
        // Only one of the three mode flags is true at a time, because initControls and the mode buttons
        // always set them together.
        if (isListLoop) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;
            // List loop clears the current mark, then steps forward with wrap; the first unmuted
            // segment is marked, seeked and resumed. If all are muted, after size steps the index
            // is back where it started and nothing resumes.
            int k = 0;
            do {
                if (currentPlayModelIndex < listenList.size() - 1) {
                    currentPlayModelIndex += 1;
                } else {
                    currentPlayModelIndex = 0;
                }

                if (((TagModel) listenList.get(currentPlayModelIndex)).status != 1) {
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    CustomPlayer.resumeSong();
                    return;
                }
                k++;
            } while (k != listenList.size());
            listenAdapter.notifyDataSetChanged();
        } else if (isOneLoop) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
            // One loop marks the same segment again, and updateUI seeks back to its start before
            // resuming.
            listenAdapter.notifyDataSetChanged();
            updateUI();
            CustomPlayer.resumeSong();

        } else if (isRandom) {
            ((TagModel) listenList.get(currentPlayModelIndex)).status = 0;

            // Random tries up to five draws, which may land on the current segment again; if all
            // five hit muted ones, the first unmuted segment from the top is used.
            Random random = new Random();
            int k = 0;
            do {
                currentPlayModelIndex = random.nextInt(listenList.size());
                if (((TagModel) listenList.get(currentPlayModelIndex)).status != 1) {
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    CustomPlayer.resumeSong();
                    return;
                }
                k++;
            } while (k < 5);

            for (int i = 0; i < listenList.size(); i++) {
                if (((TagModel) listenList.get(i)).status != 1) {
                    currentPlayModelIndex = i;
                    ((TagModel) listenList.get(currentPlayModelIndex)).status = 2;
                    listenAdapter.notifyDataSetChanged();
                    updateUI();
                    CustomPlayer.resumeSong();
                    return;
                }
            }

            // With every segment muted nothing resumes; the index keeps the last draw and updateUI
            // is run for it.
            listenAdapter.notifyDataSetChanged();
            updateUI();

        } else {
            CustomPlayer.resumeSong();
        }
    }

}
