/*
 * Shows an album's pictures in a swipeable pager with a thumbnail strip, and records an MP3 audio
 * note for the album that can be saved to the database as a record. onCreate loads the album's
 * picture rows into mImageList, which both the thumbnail adapter and the page adapter display.
 * Swiping a page moves the strip's highlight, and tapping a thumbnail jumps the pager there and
 * hides the strip. The record, save and restart buttons drive one MP3Recorder bound to recordFile,
 * while a Handler loop ticks the on-screen timer and a TimeTool handler is messaged on start and
 * cleared on pause or stop.
 */
package ltd.onestep.learn.Image;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.FileUtils;
import coustom.unity.ObjectUtils;
import coustom.unity.TimeUtils;
import coustom.unity.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.TimeTool;
import ltd.onestep.learn.Code.MP3Recorder;
import ltd.onestep.learn.Image.imagepicker.adapter.ImagePageAdapter;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.Image.imagepicker.ui.ImageBaseActivity;
import ltd.onestep.learn.Image.imagepicker.view.ViewPagerFixed;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

public class ImageViewActivity extends ImageBaseActivity implements ImageViewAdapter.OnRecyclerViewItemClickListener, View.OnClickListener{
    protected View content;
    protected ImageViewAdapter adapter;
    protected ImagePageAdapter mAdapter;
    protected int mCurrentPosition = 0;//跳转进入时的位置
    protected TextView mTitleCount;
    protected ArrayList<ImageItem> selectedImages;  //选中的图片集合
    protected ArrayList<ImageItem> mImageItems;
    protected boolean isFromItems = false;               //是否是从图片列表中跳转过来的
    protected ViewPagerFixed mViewPager;
    protected RecyclerView mRecycle;
    /**
     * Tracks whether the thumbnail strip is visible; a photo tap flips it, and picking a thumbnail
     * sets it false.
     */
    private boolean isShowRecycle = true;

    //录音功能
    private MP3Recorder mRecorder;
    /**
     * Runs the once-per-second timer runnable; removeCallbacksAndMessages(null) on it is how the
     * timer is stopped.
     */
    private Handler hand;
    /**
     * Path of the current take, set by initRecord; save derives the record's name and id from it,
     * and restart deletes it.
     */
    private String recordFile;
    /**
     * Milliseconds shown on the timer, raised by 1000 per tick; it goes back to 0 only when a
     * running recorder is stopped, so a pause keeps the count.
     */
    private long recordTime = 0;
    /**
     * True while recording and not paused; the timer only counts while it is set.
     */
    private boolean isRecord = false;
    private ImageButton btnRecord, btnSave, btnRestart;
    private TextView tvTime;
    private ArrayList<ImageItem> mImageList;
    private AlbumModel mAlbumModel;
    private TimeTool timetool;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        // The intent must carry a Bundle extra "bundle" holding a serializable "albumModel", or
        // this line throws a NullPointerException.
        mAlbumModel = (AlbumModel) getIntent().getBundleExtra("bundle").getSerializable("albumModel");
        timetool=new TimeTool(this);
        // The query result is cast through List<?> so it can be read as PictureModel rows; a null
        // result leaves mImageList empty.
        List<PictureModel> pictures= (List<PictureModel>) (List<?>) DBFactory.getDBFactory(this).queryPictureModelByAlbumId(mAlbumModel.id);
        mImageList=new ArrayList<>();
        if(pictures!=null){
            for (int i = 0; i < pictures.size(); i++){
                ImageItem imageItem=new ImageItem();
                imageItem.name=pictures.get(i).name;
                // Only the file name is stored, so each picture is expected to sit in
                // BaseApplication.filePath.
                imageItem.path=BaseApplication.filePath+pictures.get(i).name;
                imageItem.size=pictures.get(i).fileSize;
                imageItem.addTime=pictures.get(i).createTime;
                mImageList.add(imageItem);
            }
        }
        // Must run after mImageList is filled, because both adapters take the list when they are
        // built.
        initView();
        //录音功能
        tvTime= findViewById(R.id.tv_text_record_time);
        btnRecord= findViewById(R.id.btn_text_record);
        btnRecord.setOnClickListener(this);
        btnSave= findViewById(R.id.btn_text_save);
        btnSave.setOnClickListener(this);
        btnRestart= findViewById(R.id.btn_text_restart);
        btnRestart.setOnClickListener(this);
        hand=new Handler();
        initRecord();
    }

    private void initView() {
        QMUITopBarLayout mTopBar = findViewById(R.id.images_bar);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.TextRead));

        mRecycle = findViewById(R.id.recycler);
        adapter = new ImageViewAdapter(this, mImageList);
        adapter.setOnItemClickListener(this);
        mRecycle.setAdapter(adapter);

        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new ImagePageAdapter(this, mImageList);
        // Keeps the strip in step with the pager: the selected page gets the border and the strip
        // scrolls to it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.setThisPosition(position);
                // Rebinds every row so the previous thumbnail loses its border.
                adapter.notifyDataSetChanged();
                mRecycle.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                isShowRecycle=!isShowRecycle;
                if(isShowRecycle){
                    mRecycle.setVisibility(View.VISIBLE);
                }else{
                    mRecycle.setVisibility(View.GONE);
                }
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // setCurrentItem with smooth scrolling off jumps straight to the page; a page change also
        // fires onPageSelected, which moves the highlight.
        mCurrentPosition = position;
        isShowRecycle=false;
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mRecycle.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_text_record:
                handleRecord();
                break;
            // Recording is stopped first so the file is complete before its size and duration are
            // read.
            case R.id.btn_text_save: {
                isRecord = false;
                btnRecord.setImageResource(R.drawable.img_record);
                resolveStopRecord();

                RecordModel recordModel = new RecordModel();
                recordModel.userId = "";
                // For recordFile "/dir/abc.mp3", name becomes "abc.mp3" and id becomes "abc", the
                // random UUID part.
                recordModel.name = recordFile.substring(recordFile.lastIndexOf("/") + 1);
                recordModel.id = recordModel.name.substring(0, recordModel.name.lastIndexOf("."));
                recordModel.nickName = mAlbumModel.nickName+"_"+TimeUtils.getTimestamp();
                // categoryID 4 matches the fileType 4 passed to MainActivity after a successful
                // save.
                recordModel.categoryID = 4;
                recordModel.createTime = new java.util.Date().getTime();
                recordModel.updateTime = recordModel.createTime;

                recordModel.isPlaying = 0;
                recordModel.state = 1;

                recordModel.fileSize = new File(recordFile).length();
                recordModel.timeInterval = 0.00;
                // Duration comes from preparing a MediaPlayer on the file; if that fails, the
                // trace is printed, duration keeps its default and the save still goes on.
                try {
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(recordFile);
                    player.prepare();
                    recordModel.duration =player .getDuration();
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recordModel.sourceID = mAlbumModel.id;
                recordModel.sourceCategory = mAlbumModel.categoryID;

                // An insert result above -1 counts as success: MainActivity opens and this screen
                // finishes; otherwise a toast is shown and the user stays. saveTimeModel runs in
                // both cases.
                if (DBFactory.getDBFactory(this).insertModel(recordModel) > -1) {
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.putExtra("fileType",4);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show(this, (String) getResources().getString(R.string.save_failed));
                }
                timetool.saveTimeModel();
            }
            break;
            // Discards the take: stops the recorder, deletes the file and returns the buttons and
            // timer to their idle state.
            case R.id.btn_text_restart:
                isRecord = false;
                resolveStopRecord();
                FileUtils.deleteFile(recordFile);
                btnRecord.setImageResource(R.drawable.img_record);
                btnSave.setVisibility(View.INVISIBLE);
                btnRestart.setVisibility(View.INVISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
                tvTime.setText("00:00:00");
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between starting or resuming (resolveRecord) and pausing (resolvePause), with
     * isRecord recording which state the screen is in.
     */
    public void handleRecord() {
        if (!isRecord) {
            isRecord = true;
            tvTime.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnRestart.setVisibility(View.VISIBLE);
            btnRecord.setImageResource(R.drawable.img_r_pause);
            resolveRecord();
        } else {
            isRecord = false;
            resolvePause();
        }
    }

    private void initRecord() {
        // A random UUID name gives each prepared take its own file in filePath.
        recordFile = BaseApplication.filePath + UUID.randomUUID().toString() + ".mp3";
        mRecorder = new MP3Recorder(new File(recordFile));
        // The recorder reports failures through this handler; an ERROR_TYPE message shows a toast
        // and then clears the take through resolveError.
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //录音出错
                if (msg.what == MP3Recorder.ERROR_TYPE) {
                    Toast.makeText(ImageViewActivity.this, getResources().getString(R.string.RecordErrors), Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
    }

    private void resolveRecord() {
        tvTime.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.VISIBLE);
        btnRecord.setImageResource(R.drawable.img_r_pause);
        // The pause flag is cleared before start, so this same path serves both the first start
        // and a resume after resolvePause.
        mRecorder.setPause(false);
        mRecorder.start();
        // Starts a new timer loop each time; pause and stop remove the old one first, so only one
        // loop ticks at once.
        updateUI();
        //2: TimeTool 的计时保存消息
        timetool.mHandler.sendEmptyMessage(timetool.RECORDING);
    }

    /**
     * Deletes the partial file and prepares a new one. recordTime resets only if the recorder was
     * still running.
     */
    private void resolveError() {
        FileUtils.deleteFile(recordFile);
        recordFile = "";
        // Stops the timer loop.
        hand.removeCallbacksAndMessages(null);
        tvTime.setText("00:00:00");
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
            recordTime = 0;
        }
        timetool.mHandler.removeCallbacksAndMessages(null);
        // The failed take is gone: the screen goes back to before recording, as Restart leaves
        // it, with a new file for the next take.
        isRecord = false;
        btnRecord.setImageResource(R.drawable.img_record);
        btnSave.setVisibility(View.INVISIBLE);
        btnRestart.setVisibility(View.INVISIBLE);
        initRecord();
    }

    /**
     * Does nothing unless the recorder reports isRecording; the pause flag is set before stop, and
     * both timer handlers are cleared.
     */
    private void resolveStopRecord() {
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(true);
            mRecorder.stop();
            hand.removeCallbacksAndMessages(null);
            recordTime = 0;
            timetool.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the recorder and recordTime, so a resume continues counting from the same value.
     */
    private void resolvePause() {
        btnRecord.setImageResource(R.drawable.img_record);
        mRecorder.setPause(true);
        hand.removeCallbacksAndMessages(null);
        timetool.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The runnable reposts itself every 1000 ms until hand's callbacks are removed. The first run
     * happens on post, so after a start the timer shows 1000 at once and 3000 after two more
     * ticks.
     */
    private void updateUI() {
        hand.post(new Runnable() {

            @Override
            public void run() {
                if (isRecord) {
                    recordTime += 1000;
                    tvTime.setText(ObjectUtils.getFormatHMS(recordTime));
                }
                hand.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    /**
     * Used by both the top bar's back button and the system back key: stops the timer and recorder
     * and saves the TimeTool state before finishing.
     */
    private void backClick() {
        hand.removeCallbacksAndMessages(null);
        resolveStopRecord();
        timetool.saveTimeModel();
        finish();
    }
}
