/*
 * A playback screen for one stored record, with a bottom control bar and a playlist dialog.
 * onCreate looks up the record whose id came in the intent, copies every record into selectList
 * with that one flagged as playing, and derives the file path and upper-case extension.
 * initTextContent then picks a text, PDF or waveform view. init wires the controls, initFileDialog
 * builds the playlist over selectList, and initPlayer registers the player listener before
 * starting playback. playIndex, recordPath and multiple are shared by the buttons, the playlist
 * callbacks and the completion handler, which picks the next file by play mode.
 */
package ltd.onestep.learn;

import android.app.Dialog;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import coustom.unity.CurrentOption;
import coustom.unity.FileUtils;
import coustom.unity.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Code.CustomPlayer;
import ltd.onestep.learn.Code.PlayAdapter;
import ltd.onestep.learn.Code.PlayerOnEventListener;
import ltd.onestep.learn.View.VisualizerView;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

/*
实现多媒体的播放功能
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener,PlayAdapter.OnItemButtonClickListener,PopupMenu.OnMenuItemClickListener
{
    private TextView tvTextContent;
    private TextView tvNoContent;
    //PDF显示
    private PDFView pdfView;
    private String mediaFileType;//媒体文件类型
    private String recordPath;//媒体文件路径
    private String filePath;//文本文件路径
    private int recordFileType;//文件来源种类
    private boolean isOneLoop;//单文件循环播放
    private boolean isLoop;//列表循环播放
    private boolean isRandom;//列表随机播放播放
    private boolean isPlay;
    private float multiple;//播放速度倍数
    private String strMultiple;//播放多少倍
    private boolean isTrack;
    private boolean isAudio;
    private ImageButton btnPlay;
    private ImageButton btnFast;
    private ImageButton btnRetreat;
    private ImageButton btnList;
    private ImageButton btnOneLoop;
    private ImageButton btnLoop;
    private ImageButton btnRandom;
    private Button btnMultiple;
    //声音波形显示
    private VisualizerView mWaveView;
    private Visualizer mVisualizer;
    //进度条显示
    private SeekBar seekPlayBar;
    private TextView tvPlayStart;
    private TextView tvPlayEnd;
    //对话框显示
    private Dialog listDialog;
    private TextView btnAllDelete;
    private Button btnSelectAll;
    private boolean isSelectAll;
    /**
     * Position in selectList of the entry being played; setIsPlaying keeps the entries' isPlaying
     * flags in line with it.
     */
    private int playIndex;//播放的索引
    private PlayAdapter playAdapter;
    /**
     * Backing list of the playlist adapter and the list used by loop and random play; built once
     * in onCreate and only shrinks afterwards through deletes.
     */
    private List<Object> selectList;
    private List<Object> recordList;
    private TimeTool timetool;
    private final int STATUS_PLAY_PREPARE=1;
    private final int STATUS_PLAY_PLAYING=2;
    private final int STATUS_PLAY_PAUSE=3;
    private int status;
    /**
     * Main-thread handler that runs the self-reposting progress runnable; clearing its callbacks
     * is what stops the progress bar updates.
     */
    private final Handler handler = new Handler();
    private View playView;
    private Runnable runnable;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        playIndex=0;
        isOneLoop=false;
        isLoop=false;
        isRandom=false;
        isPlay=false;
        isSelectAll=false;
        multiple=1.0f;
        strMultiple="";
        isTrack=false;
        isAudio=false;
        status=STATUS_PLAY_PREPARE;
        timetool=new TimeTool(this);
        QMUITopBarLayout topBar= findViewById(R.id.top_text_bar);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backClick();
            }
        });
        topBar.setTitle(getResources().getString(R.string.RecordPlay));
        // If no record matches the id, the screen finishes before any view, dialog or player is
        // set up.
        String id=getIntent().getStringExtra("id");
        RecordModel recordModel=(RecordModel) DBFactory.getDBFactory(PlayActivity.this).queryRecordModelById(id);
        if(recordModel==null)
        {
            finish();
            return;
        }
        recordList=DBFactory.getDBFactory(this).queryAllModel(CategoryIDType.Record);
        selectList=new ArrayList<>();
        // Copies every record into selectList in the same order, so playIndex is valid for both
        // lists. Example: the matching id is at position 2 of 5, so playIndex is 2 and only that
        // entry gets isPlaying 1.
        if(recordList!=null&&recordList.size()>0)
        {
            for(int index=0;index<recordList.size();index++)
            {
                RecordModel mRecordModel=(RecordModel)recordList.get(index);
                if(mRecordModel.id.equals(id))
                {
                    playIndex=index;
                    mRecordModel.isPlaying=1;
                }
                else
                {
                    mRecordModel.isPlaying=0;
                }
                selectList.add(mRecordModel);
            }
        }
        // Both paths name the same file; recordPath is handed to the player, while filePath is
        // checked and read for text or PDF display.
        recordPath=BaseApplication.filePath+recordModel.name;
        filePath=BaseApplication.filePath+recordModel.name;
        this.recordFileType=recordModel.sourceCategory;
        tvTextContent= findViewById(R.id.tv_text_content);
        pdfView= findViewById(R.id.pdfView);
        mWaveView= findViewById(R.id.play_wave_view);
        // The type is the text after the last dot, upper-cased: "note.txt" gives "TXT". With no
        // dot, lastIndexOf returns -1 and the whole name is used, so "memo" gives "MEMO", which
        // takes the audio branch.
        int lastPointIndex=recordModel.name.lastIndexOf(".");
        mediaFileType=recordModel.name.substring(lastPointIndex + 1).toUpperCase();
        //处理文本内容
        initTextContent();
        //准备播放控制界面
        playView=LayoutInflater.from(this).inflate(R.layout.record_play,null);
        FrameLayout.LayoutParams playParam=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playParam.gravity = Gravity.BOTTOM;
        // The order below matters: init assigns the seek bar, labels and play button that the
        // player callbacks write to, and initPlayer starts playback last, once those fields are
        // set.
        addContentView(playView, playParam);
        init();
        initFileDialog();
        initPlayer();

    }

    public void initPlayer()
    {
        // The callbacks keep the controls, the progress runnable and the timetool messages in step
        // with the player's state.
        CustomPlayer.setOnListener(new PlayerOnEventListener()
        {
            @Override
            public boolean onError()
            {
                // Returning false passes that value back to the player. Both the progress runnable
                // and the timetool messages are cancelled so they stop polling a failed player.
                Toast.makeText(PlayActivity.this,PlayActivity.this.getResources().getString(R.string.PlayError),Toast.LENGTH_LONG).show();
                PlayActivity.this.handler.removeCallbacksAndMessages(null);
                timetool.mHandler.removeCallbacksAndMessages(null);
                return false;
            }

            @Override
            public void onNewSongPlay()
            {
                // On a new file: resume, size the bar, switch the icon to pause and start both
                // progress loops. The waveform is started only when initTextContent classed the
                // file as audio or video.
                CustomPlayer.resumeSong();
                int duration=(int)CustomPlayer.getDuration();
                // The bar's maximum is 1000 ms short of the duration, while the end label shows
                // the full length. Example: duration 65000 gives max 64000 and an end label for
                // 65000 ms.
                seekPlayBar.setMax(duration-1000);
                tvPlayEnd.setText(ObjectUtils.stringForMillisecond(duration));
                btnPlay.setImageResource(R.drawable.ic_pause);
                playedAnimation();
                timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
                if(isAudio)
                {
                    drawWave();
                }
            }

            @Override
            public void onSongPause()
            {
                PlayActivity.this.btnPlay.setImageResource(R.drawable.ic_play);
                if(PlayActivity.this.handler!=null&&PlayActivity.this.runnable!=null)
                {
                    PlayActivity.this.handler.removeCallbacks(PlayActivity.this.runnable);
                    // Nulling the runnable lets playedAnimation skip its removal step when
                    // playback resumes.
                    PlayActivity.this.runnable=null;
                }
                timetool.mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSongPlay()
            {
                PlayActivity.this.btnPlay.setImageResource(R.drawable.ic_pause);
                playedAnimation();
                timetool.mHandler.sendEmptyMessage(timetool.LISTENING);
            }

            @Override
            public void onSongCompletion()
            {
                CustomPlayer.stopPlay();
                PlayActivity.this.btnPlay.setImageResource(R.drawable.ic_play);
                PlayActivity.this.seekPlayBar.setProgress(0);
                tvPlayStart.setText("00:00:00");
                tvPlayEnd.setText("00:00:00");
                if(isLoop)
                {
                    if(PlayActivity.this.playIndex<PlayActivity.this.selectList.size()-1)
                    {
                        PlayActivity.this.playIndex++;
                    }
                    else
                    {
                        PlayActivity.this.playIndex=0;
                    }
                    FileChange((RecordModel)selectList.get(playIndex));
                }
                if(isRandom)
                {
                    Random rand=new Random();
                    // nextInt(size) yields 0 to size-1, so the index always lands inside
                    // selectList while it is non-empty.
                    PlayActivity.this.playIndex=rand.nextInt(PlayActivity.this.selectList.size());
                    FileChange((RecordModel)selectList.get(playIndex));
                }
                // Speed is applied again after stopPlay above, before the next play call.
                CustomPlayer.setPlaySpeed(PlayActivity.this.multiple);
                CustomPlayer.play(recordPath);
                status=STATUS_PLAY_PLAYING;
                int duration=(int)CustomPlayer.getDuration();
                seekPlayBar.setMax(duration-1000);
                tvPlayEnd.setText(ObjectUtils.stringForMillisecond(duration));
            }
        });
        CustomPlayer.play(recordPath);
    }

    public void handlePlay()
    {
        // Toggles on the player's live state, not on the isPlay field, which is never updated
        // here.
        if(CustomPlayer.isPlaying())
        {
            CustomPlayer.pausePlay();
        }
        else
        {
            CustomPlayer.resumeSong();
        }
    }


    /**
     * Shows exactly one of the three views and sets isAudio, which onNewSongPlay reads. A TXT file
     * is shown as text only when recordFileType is not 3 and the file exists. Otherwise, as with a
     * missing PDF or any other extension, it falls through to the waveform branch.
     */
    public void initTextContent()
    {
        //显示文本
        if (recordFileType != 3 && mediaFileType.equals("TXT")&&FileUtils.isFileExist(filePath))
        {
            isAudio=false;
            pdfView.setVisibility(View.GONE);
            tvTextContent.setVisibility(View.VISIBLE);
            mWaveView.setVisibility(View.GONE);
            String strContent = CurrentOption.loadTxtFile(filePath);
            // The scrolling movement method lets long text scroll inside the TextView.
            tvTextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvTextContent.setText(strContent);
        }
        else if (mediaFileType.equals("PDF")&&FileUtils.isFileExist(filePath))
        {
            isAudio=false;
            //加载PDF文件
            tvTextContent.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            mWaveView.setVisibility(View.GONE);
            pdfView.fromFile(new File(filePath)).load();
        }
        else
        {
            isAudio=true;
            //显示音视频 或 录制的内容
            tvTextContent.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            mWaveView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        backClick();
    }

    /**
     * stopPlay removes the player listener and every pending handler task before finishing, so no
     * callback touches this screen afterwards.
     */
    public void backClick()
    {
        stopPlay();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    private void init()
    { //控制按钮
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        btnFast = findViewById(R.id.btn_play_fast);
        btnFast.setOnClickListener(this);
        btnRetreat= findViewById(R.id.btn_play_retreat);
        btnRetreat.setOnClickListener(this);
        btnList= findViewById(R.id.btn_play_list);
        btnList.setOnClickListener(this);
        btnMultiple= findViewById(R.id.btn_play_multiple);
        btnMultiple.setOnClickListener(this);
        btnOneLoop= findViewById(R.id.btn_play_one_loop);
        btnOneLoop.setOnClickListener(this);
        btnLoop= findViewById(R.id.btn_play_loop);
        btnLoop.setOnClickListener(this);
        btnRandom= findViewById(R.id.btn_play_random);
        btnRandom.setOnClickListener(this);
        //进度条
        seekPlayBar = findViewById(R.id.seek_play_bar);
        tvPlayStart= findViewById(R.id.tv_play_start);
        tvPlayEnd= findViewById(R.id.tv_play_end);
        //默认列表循环
        isLoop=true;
        btnLoop.setImageResource(R.drawable.ic_loop_select);
        //进度条事件
        seekPlayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Seeking happens only when the finger lifts. The bar's scale is milliseconds
                // because its max was set from the duration in ms, so progress 30000 seeks to the
                // 30 s point.
                long progressSeek=seekBar.getProgress();
                tvPlayStart.setText(ObjectUtils.stringForMillisecond(progressSeek));
                CustomPlayer.setInExactTime(progressSeek);
            }
        });


    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_play:
                handlePlay();
            break;
            case R.id.btn_play_alldelete:
                showMessageDeleteAllDialog();
            break;
            case R.id.btn_play_fast:
                // Jumps 10000 ms forward; the retreat button below passes -10000 to jump back.
                CustomPlayer.seekPlay(10000);
                break;
            case R.id.btn_play_retreat:
                CustomPlayer.seekPlay(-10000);
                break;
            case R.id.btn_play_list:
                // The isPlaying flags may have changed since the dialog was last shown, so the
                // rows are rebound first.
                playAdapter.notifyDataSetChanged();
                listDialog.show();
                break;
            case R.id.btn_play_one_loop:
                isOneLoop=true;
                isLoop=false;
                isRandom=false;
                btnOneLoop.setImageResource(R.drawable.ic_one_loop_select);
                btnLoop.setImageResource(R.drawable.ic_loop);
                btnRandom.setImageResource(R.drawable.ic_suiji);
                break;
            case R.id.btn_play_loop:
                isOneLoop=false;
                isLoop=true;
                btnLoop.setImageResource(R.drawable.ic_loop_select);
                isRandom=false;
                btnOneLoop.setImageResource(R.drawable.ic_one_loop);
                btnRandom.setImageResource(R.drawable.ic_suiji);
                break;
            case R.id.btn_play_random:
                isOneLoop=false;
                isLoop=false;
                isRandom=true;
                btnOneLoop.setImageResource(R.drawable.ic_one_loop);
                btnLoop.setImageResource(R.drawable.ic_loop);
                btnRandom.setImageResource(R.drawable.ic_suiji_select);
                break;
            case R.id.btn_play_multiple:
                // The button label holds the speed state: 1.0x goes to 0.75x, 0.75x to 0.5x, and
                // 0.5x back to 1.0x. Any other label leaves multiple unchanged, but it is still
                // applied again.
                strMultiple=btnMultiple.getText().toString();
                switch(strMultiple)
                {
                    case "0.5x":
                        this.multiple=1.0f;
                        btnMultiple.setText("1.0x");
                        break;
                    case "1.0x":
                        this.multiple=0.75f;
                        btnMultiple.setText("0.75x");
                        break;
                    case "0.75x":
                        this.multiple=0.5f;
                        btnMultiple.setText("0.5x");
                        break;
                }
                CustomPlayer.setPlaySpeed(this.multiple);
                break;
        }
    }

    /**
     * Refills recordList in place with the records of one source category (-1 to 4 from the menu),
     * then redraws the list. It returns at once if called before initFileDialog has built the
     * adapter.
     */
    public void updateList(int sourceCategoryId)
    {
        if(playAdapter==null){return;}
        if(recordList==null)
        {
            recordList=new ArrayList<>();
        }
        else
        {
            recordList.clear();
        }
        List<Object> mList=DBFactory.getDBFactory(this).queryRecordModelBySourceCategoryId(sourceCategoryId);
        if(mList!=null)
        {
            recordList.addAll(mList);
        }
        playAdapter.notifyDataSetChanged();
    }


    private void initFileDialog()
    {
        // The adapter holds the same selectList object, so removals made in onItemClick and the
        // delete-all dialog show after notifyDataSetChanged.
        playAdapter = new PlayAdapter(this,selectList,R.layout.play_list_item);
        listDialog = new Dialog(this, R.style.BottomDialog);
        ConstraintLayout content = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.play_list, null);
        //全删除按钮
        btnAllDelete = content.findViewById(R.id.btn_play_alldelete);
        btnAllDelete.setOnClickListener(this);
        //文件列表
        RecyclerView rec = content.findViewById(R.id.rec_play_view);
        rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rec.setItemAnimator(new DefaultItemAnimator());
        rec.setAdapter(playAdapter);
        playAdapter.setOnItemButtonClickListener(this);
        //设置填充到布局
        listDialog.setContentView(content);
        listDialog.setCanceledOnTouchOutside(true);
        Window window = listDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;

        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED gives the content's natural height, which becomes the window
        // height; the width is the full screen width.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = content.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
    }

    @Override
    public void onItemClick(View view, PlayAdapter.ViewName viewName, int index)
    {
        // The adapter's index is a position in selectList.
        RecordModel mRecordModel=(RecordModel)selectList.get(index);
        switch(viewName)
        {
            case ITEM:
                // Stops the current file first, then switches paths, views and flags to the tapped
                // entry before playing it. Duration is read right after play to size the bar.
                if(CustomPlayer.isPlaying())
                {
                    CustomPlayer.stopPlay();
                }
                PlayActivity.this.playIndex=index;
                FileChange(mRecordModel);
                //播放
                setIsPlaying(index);
                playAdapter.notifyDataSetChanged();
                // stopPlay() reset the speed, so the chosen multiple is set again before play().
                CustomPlayer.setPlaySpeed(PlayActivity.this.multiple);
                CustomPlayer.play(recordPath);
                status=STATUS_PLAY_PAUSE;
                int duration=(int)CustomPlayer.getDuration();
                seekPlayBar.setMax(duration-1000);
                tvPlayEnd.setText(ObjectUtils.stringForMillisecond(duration));
                listDialog.hide();
            break;
            case DELETE:
                // The entry is removed only from the in-memory playlist. If it was playing and
                // others remain, playback jumps to the first entry; one before the playing entry
                // moves the playing index down with it.
                selectList.remove(mRecordModel);
                // Example: list [A, B, C] with B playing at index 1. Deleting A (index 0) moves
                // playIndex to 0, which still points at B. Deleting B itself jumps to A at index
                // 0.
                if(index<playIndex)
                {
                    playIndex--;
                }
                if(mRecordModel.isPlaying==1&&selectList.size()>0)
                {
                    playIndex=0;
                    FileChange((RecordModel)selectList.get(playIndex));
                    CustomPlayer.play(recordPath);
                }
                playAdapter.notifyDataSetChanged();
                // Once nothing is left, the screen stops the player and closes.
                if(selectList.size()==0)
                {
                    stopPlay();
                    finish();
                }
            break;
            default:
            break;
        }

    }

    /**
     * Flags exactly one entry with 1 when index is in range; an out-of-range index leaves every
     * entry at 0.
     */
    private void setIsPlaying(int index)
    {
        for (int i=0;i<selectList.size();i++)
        {
            if(i==index)
            {
                ((RecordModel)selectList.get(i)).isPlaying=1;
            }
            else
            {
                ((RecordModel)selectList.get(i)).isPlaying=0;
            }
        }
    }


    private void playedAnimation()
    {
        // The runnable re-posts itself every 1000 ms and keeps updating the bar and the time label
        // until its callbacks are removed from handler. One already ticking is removed first, so
        // a pause stops the only one.
        if(runnable!=null)
        {
            handler.removeCallbacks(runnable);
        }
        runnable=new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the current position in milliseconds each tick, on the same scale as the
                // bar's max.
                int progress=(int)CustomPlayer.getProgress();
                seekPlayBar.setProgress(progress);
                tvPlayStart.setText(ObjectUtils.stringForMillisecond(progress));
                handler.postDelayed(this,1000);
            }
        };
        handler.post(runnable);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The Visualizer holds the player's audio session effect until it is released.
        if (null != mVisualizer)
        {
            mVisualizer.release();
        }
    }

    /**
     * Clears the listener set in initPlayer, stops the player, and removes every pending task on
     * handler, including the progress runnable. The timetool handler is not touched here.
     */
    public void stopPlay()
    {
        CustomPlayer.setOnListener(null);
        CustomPlayer.stopPlay();
        handler.removeCallbacksAndMessages(null);
    }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            switch(menuItem.getItemId())
            {
                case R.id.action_all:
                    updateList(-1);
                break;
                case R.id.action_audio:
                    updateList(0);
                break;
                case R.id.action_video:
                    updateList(1);
                    break;
                case R.id.action_text:
                    updateList(2);
                    return true;
                case R.id.action_album:
                    updateList(3);
                    break;
                case R.id.action_record:
                    updateList(4);
                    return true;
            }
            return true;
        }

    /**
     * Cancel only closes the dialog. Confirming empties the in-memory playlist, stops playback and
     * closes the screen; nothing is removed from the database here.
     */
    private void showMessageDeleteAllDialog()
    {
        QMUIDialog.MessageDialogBuilder messageDialog = new QMUIDialog.MessageDialogBuilder(this);
        messageDialog.setTitle(getResources().getString(R.string.MessageTitle)).
                setMessage(getResources().getString(R.string.ClearMessage)).
                addAction(getResources().getString(R.string.Cancel),new QMUIDialogAction.ActionListener()
                {
                    @Override
                    public void onClick(QMUIDialog dialog, int index)
                    {
                        dialog.dismiss();
                    }
                }).addAction(0,getResources().getString(R.string.AllDelete),QMUIDialogAction.ACTION_PROP_NEGATIVE,new QMUIDialogAction.ActionListener()
        {           @Override
        public void onClick(QMUIDialog dialog, int index)
        {
            selectList.clear();

            dialog.dismiss();
            stopPlay();
            finish();
        }
        }
        ).create(mCurrentDialogStyle).show();
    }

    /**
     * Points the path, type and view fields at another record and moves the playing flag to
     * playIndex. It does not start playback; callers call play with recordPath afterwards, so
     * playIndex must already be set.
     */
    private void FileChange(RecordModel recordModel)
    {
        recordPath=BaseApplication.filePath+recordModel.name;
        filePath=BaseApplication.filePath+recordModel.name;
        int lastPointIndex=recordModel.name.lastIndexOf(".");
        mediaFileType=recordModel.name.substring(lastPointIndex + 1).toUpperCase();
        recordFileType=recordModel.sourceCategory;
        //处理文本内容
        initTextContent();
        setIsPlaying(playIndex);
        playAdapter.notifyDataSetChanged();
    }


    //画波形 VisualizerView 类似 onDraw();
    private void drawWave()
    {
        // Any earlier Visualizer is released first, so only one stays attached at a time.
        if (null != mVisualizer)
        {
            mVisualizer.release();
        }
        // The Visualizer is bound to the audio session id obtained from
        // CustomPlayer.getMediaPlayId().
        mVisualizer = new Visualizer(CustomPlayer.getMediaPlayId());
        mVisualizer.setDataCaptureListener( new Visualizer.OnDataCaptureListener()
        {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer,byte[] bytes,int samplingRate)
            {
                // Waveform bytes go straight to the view, which redraws from them.
                mWaveView.updateVisualizer(bytes);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer,byte[] fft,int samplingRate) {
            }

            }, Visualizer.getMaxCaptureRate() / 2,true,false);
        mVisualizer.setEnabled( true);
    }




    }
