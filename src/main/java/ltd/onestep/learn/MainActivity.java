/*
 * Builds the main screen: a drawer of study statistics, a five-tab bar kept in step with a pager
 * of list fragments, and the handling of files passed in for import. An Intent reaching
 * onNewIntent with fileType and filePath extras stores a display name and a UUID-based save path
 * in shared fields. importFile then copies the file on a worker thread; for audio it first writes
 * a per-frame gain file. It calls addModel to insert a database row and reports back only through
 * handler messages, which show a toast and refresh the list for the current fileType. countTime
 * sums the stored time records into the drawer's today, total and day counts, and a progress ring
 * measured against a daily goal in minutes.
 */
package ltd.onestep.learn;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import coustom.unity.DateUtils;
import coustom.unity.FileUtils;
import coustom.unity.LogUtil;
import coustom.unity.SharedPreferenceUtils;
import coustom.unity.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.MainPagerAdapter;
import ltd.onestep.learn.Code.FilesOption;
import ltd.onestep.learn.Code.audio.DecodAudioCode;
import ltd.onestep.learn.Fragments.AudioFragment;
import ltd.onestep.learn.Fragments.ImageFragment;
import ltd.onestep.learn.Fragments.RecordFragment;
import ltd.onestep.learn.Fragments.TextFragment;
import ltd.onestep.learn.Fragments.VideoFragment;
import ltd.onestep.learn.SelfRecord.SelfRecordActivity;
import ltd.onestep.learn.Set.CircleView;
import ltd.onestep.learn.Set.ImportFileActivity;
import ltd.onestep.learn.Set.LearnTimeActivity;
import ltd.onestep.learn.Set.StudyStatisticActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.TextModel;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

/**
 * Main screen with five tabs: audio, video, text, image and record, in that order. The tab bar,
 * the pager, setCustomTitle, updateFragment and the fileType of imports all use the same indices
 * 0 to 4. The drawer shows study-time statistics.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ViewPager.OnPageChangeListener, PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.btn_main_menu)
    ImageView btnMainMenu;
    /**
     * Found by id in onCreate rather than bound, and made visible only while the record tab (index
     * 4) is selected.
     */
    private ImageView btnMainFilter;
    @BindView(R.id.ll_myRecordFiles)
    LinearLayout llMyRecordFiles;
    @BindView(R.id.ll_setStudyTime)
    LinearLayout llSetStudyTime;
    @BindView(R.id.ll_studyStatis)
    LinearLayout llStudyStatis;
    @BindView(R.id.tv_study_pct)
    TextView tvStudyPct;
    @BindView(R.id.tv_today_time)
    TextView tvTodayTime;
    @BindView(R.id.tv_study_times)
    TextView tvStudyTimes;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    private TextView tvTitle;
    private SharedPreferences sharedPreferences;
    private MainPagerAdapter pagerAdapter;
    private QMUIViewPager mainViewPager;
    private QMUITabSegment tabSegment;
    private QMUITipDialog tipLoadDialog;
    /**
     * importPath, savePath and fileName are shared by onNewIntent, showEditTextDialog and the
     * import worker thread, which reads importPath and savePath when it runs rather than taking
     * them as arguments, so they must stay unchanged until that thread finishes. savePath is
     * always appPath + a random UUID + the source suffix, dot included.
     */
    private String importPath,savePath,fileName,newFileName,upFileName,appPath;
    /**
     * fileType -1 means no import type has been given. onNewIntent sets it, and importFile,
     * addModel and updateFragment read the field rather than take it as a parameter.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog,fileType=-1;
    /**
     * Created in onCreate with no looper argument, so it is tied to the main thread's looper; the
     * import thread posts its result codes here so the toast and list refresh run on the UI
     * thread.
     */
    private Handler handler;
    /**
     * The only two message codes the handler acts on; any other what value is ignored.
     */
    private static final int IMPORT_ERROR=0,UPDATE_FRAGMENT=1;
    /**
     * Static reference to the running activity, set in onCreate and cleared to null in onDestroy,
     * so it is null outside that span.
     */
    public static MainActivity mInstance;
    /**
     * The fragments are created once with the activity and handed to the pager in initPagers;
     * updateFragment and onMenuItemClick call these same instances directly.
     */
    private AudioFragment audioFragment = new AudioFragment();
    private VideoFragment videoFragment = new VideoFragment();
    private TextFragment textFragment = new TextFragment();
    private RecordFragment recordFragment = new RecordFragment();
    private ImageFragment imgFragment = new ImageFragment();
    private FilesOption filesOption;
    /**
     * Kept as a field so the Sure action in showEditTextDialog can read the text the user typed.
     */
    private QMUIDialog.EditTextDialogBuilder builder;
    private boolean isOk=false;
    private SharedPreferences.Editor editor;
    /**
     * Seconds of study whose record date equals today's value, recomputed from zero by each
     * countTime call.
     */
    private long todayStudyTime;
    @BindView(R.id.circleview)
    CircleView mCircleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
            mInstance=MainActivity.this;
            ButterKnife.bind(this);
            btnMainFilter=findViewById(R.id.btn_main_filter);
            btnMainFilter.setOnClickListener(this);
            tvTitle=findViewById(R.id.tv_app_tiitle);
            appPath= BaseApplication.filePath;
            // Request code 2 asks for storage, recording and phone-state permissions; the call
            // returns at once, so the rest of setup runs before the user answers.
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE
            },2);
            filesOption=new FilesOption(this);
            btnMainMenu.setOnClickListener(this);
            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBarDrawerToggle
                    toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The toggle's own indicator is turned off; the toolbar navigation click recomputes the
        // statistics with countTime before opening the drawer, so the figures are fresh at each
        // opening.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countTime();
                drawer.openDrawer(Gravity.START);
            }
        } );
        // The locked-closed mode stops the drawer from opening by swipe, while openDrawer still
        // opens it, so the navigation button is the way in.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        llMyRecordFiles.setOnClickListener(this);
        llSetStudyTime.setOnClickListener(this);
        llStudyStatis.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        // The tab click listener set in initMenus reads mainViewPager, which initPagers assigns on
        // the next line; it is only read when a tab is clicked, so the order is safe.
        initMenus();
        initPagers();

        // One loading dialog is built here and reused by every importFile call.
        tipLoadDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.ImportMsg))
                .create();
        // The title is set for tab 0 here because the pager does not report a page selection for
        // its first page.
        setCustomTitle(0);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case IMPORT_ERROR:
                        Toast.makeText(MainActivity.this,getResources().getString(R.string.ImportError),Toast.LENGTH_SHORT).show();
                        break;
                    case UPDATE_FRAGMENT:
                        updateFragment();
                        Toast.makeText(MainActivity.this,getString(R.string.ImportSuccess),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // When the stored "dbDataCount" is 0 or absent, the import screen opens with fileType 5, a
        // value outside the tab range 0 to 4.
        if(SharedPreferenceUtils.getInt("dbDataCount",0)==0){
            Intent intent=new Intent(this,ImportFileActivity.class);
            intent.putExtra("fileType",5);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before closing the database factory, so callers of mInstance
        // see null once teardown begins.
        mInstance=null;
        DBFactory.getDBFactory(this).close();
        super.onDestroy();
    }

    /**
     * Reads every TimeRecord row and fills the drawer. For example, today's records of 1800 and
     * 900 seconds with a 45-minute goal give 2700 seconds, which is 45 minutes, so the percent is
     * round(45/45*100) = 100 and the ring angle is 360.
     */
    public void countTime(){
        long todayTime = DateUtils.getTodayTimeMillis();
        long allStudyCounts = 0;
        long studyDays = 0;
        long lastDate=0;
        List<Object> list=DBFactory.getDBFactory(this).queryAllModel(CategoryIDType.TimeRecord);
        // Reset on each call; without it, every drawer opening would add today's seconds again.
        todayStudyTime=0;
        if (null!=list&&list.size()>0) {
            for (int i = 0, len = list.size(); i < len; i++) {
                allStudyCounts+=((TimeRecordModel)list.get(i)).seconds;
                if (todayTime==((TimeRecordModel) list.get(i)).theDate) {
                    todayStudyTime+=((TimeRecordModel) list.get(i)).seconds;
                }
                // A day is counted each time theDate differs from the previous record's date. The
                // count is only right when records of one date are adjacent, since dates A, A, B,
                // A give 3. lastDate starts at 0, so the first record always counts as a day unless
                // its date is 0.
                if (lastDate!=((TimeRecordModel) list.get(i)).theDate) {
                    studyDays += 1;
                }
                lastDate=((TimeRecordModel) list.get(i)).theDate;
            }
        }

        tvTodayTime.setText(timeToString(todayStudyTime));
        tvStudyTimes.setText(timeToString(allStudyCounts));
        tvStudyDays.setText(studyDays+getResources().getString(R.string.set_time_day));
        //设置进度
        sharedPreferences=BaseApplication.getSharedPreferences();
        // The daily goal is in minutes, with a default of 45; a stored 0 skips the division and
        // leaves percent at 0.
        int time=sharedPreferences.getInt("dayTimeSet",45);
        long percent=0;
        if (time!=0) {
           double todayMinutes = todayStudyTime / 60.0;
            // Anything under 1% stays 0: 20 seconds of a 45-minute goal is about 0.33 minutes, or
            // 0.74%. The value is not capped, so 90 minutes against 45 gives 200 and a ring angle
            // of 720.
            if (todayMinutes/time *100>=1) {
                percent=Math.round(todayMinutes/time *100);
            }
        }
        // Maps the percent onto degrees: 50 becomes 50/100*360 = 180.
        mCircleView.setSelect((int)(percent/100f*360f));
        tvStudyPct.setText(""+percent);
    }
    /**
     * Turns seconds into hour and minute text and drops the leftover seconds. For 3725, hours = 1
     * and minutes = 125/60 = 2, giving 1 hour 2 minutes. For exactly 3600 the minute part is 0 and
     * is left out. Under an hour, minutes are always written, so 59 seconds gives 0 minutes.
     */
    public String timeToString(long counts){
        long hours=0;
        long minutes=0;
        String text="";
        hours=counts/3600;
        if (hours>=1){
            text+=hours+getResources().getString(R.string.set_time_hour);
            minutes=(counts%3600)/60;
            if (minutes>0){
                text+=minutes+getResources().getString(R.string.set_time_minute);
            }
        }else {
            minutes=counts/60;
            text+=minutes+getResources().getString(R.string.set_time_minute);
        }
        return text;
    }

    /**
     * Strict check: setLenient(false) rejects out-of-range fields such as month 13, and the change
     * stays on the caller's formatter. parse(String) reads from the start and need not use the
     * whole string, so a valid date followed by extra characters still returns true.
     */
    public boolean isDateString(SimpleDateFormat sdf,String input) {
        boolean parseSuccess = true;
        try {
            sdf.setLenient(false);
            sdf.parse(input);
        } catch (ParseException e) {
            parseSuccess = false;
        }
        return parseSuccess;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            // With the extra absent, fileType becomes -1 and the whole branch below is skipped, so
            // the intent only replaces getIntent.
            fileType=intent.getIntExtra("fileType", -1);
            String filepath=intent.getStringExtra("filePath");
            LogUtil.i("导入文件 filePath : " + filepath);
            boolean isDeleteOrgFile=intent.getBooleanExtra("isDeleteOrgFile",false);
            if(fileType!=-1){
                // With an empty path nothing is imported, but the branch still switches to the
                // fileType tab and refreshes its list.
                if (!StringUtils.isEmpty(filepath)) {
                    importPath = filepath;
                    fileName = FileUtils.getFileName(importPath);
                    // Strips a leading "_tmp_" and then the last extension: "_tmp_song.mp3"
                    // becomes "song" and "notes.v2.txt" becomes "notes.v2". A name with no dot
                    // makes substring throw; the outer catch takes it, and no import or tab switch
                    // follows.
                    if (fileName.startsWith("_tmp_")){
                        fileName = fileName.substring(5);
                        fileName=fileName.substring(0,fileName.lastIndexOf("."));
                    }else
                    fileName=fileName.substring(0,fileName.lastIndexOf("."));
                    String fileId=UUID.randomUUID().toString();
                    // The suffix keeps its dot, so savePath ends like appPath + fileId + ".mp3"
                    // and the stored copy keeps the source's type.
                    String suffix= importPath.substring(importPath.lastIndexOf("."));
                    savePath=appPath+fileId+suffix;
                    importFile(fileName,fileId,suffix,isDeleteOrgFile);
                    LogUtil.e(fileName+" 导入到 "+savePath);
                }
                // These run right away, while importFile is still copying on its own thread. A
                // successful import posts UPDATE_FRAGMENT, which refreshes the list again.
                tabSegment.selectTab(fileType);
                mainViewPager.setCurrentItem(fileType);
                updateFragment();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private long mPressedTime = 0;
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            long nowTime = System.currentTimeMillis();//获取本次按键时间
            if ((nowTime - mPressedTime) > 2000) {//比较两次按键时间差
                Toast.makeText(this, getResources().getString(R.string.exitHint), Toast.LENGTH_SHORT).show();//弹出
                mPressedTime = nowTime;
            } else {//退出程序
                this.finish();
                // finish alone would leave the process alive, and System.exit(0) ends it as well.
                System.exit(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_main_filter:
                PopupMenu popup = new PopupMenu(MainActivity.this,v);
                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(MainActivity.this);
                popup.show();
                break;
            case R.id.btn_main_menu:
                // Tabs 0 to 3 open the import screen with the tab index as fileType; the record
                // tab opens the self-recording screen with fileType 4 instead.
                if(tabSegment.getSelectedIndex()!=4) {
                    Intent intent=new Intent(this,ImportFileActivity.class);
                    intent.putExtra("fileType",tabSegment.getSelectedIndex());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(this,SelfRecordActivity.class);
                    intent.putExtra("fileType",4);
                    startActivity(intent);
                }
                break;
            case R.id.ll_myRecordFiles:
                // Sets both the tab bar and the pager to the record tab, then closes the drawer.
                tabSegment.selectTab(4);
                mainViewPager.setCurrentItem(4);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.ll_setStudyTime:
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(this,LearnTimeActivity.class));
                break;
            case R.id.ll_studyStatis:
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(this,StudyStatisticActivity.class));
                break;
            // Both legal pages open in WebActivity through showWeb, which passes the address and a
            // localized title as "url" and "title" extras.
            case R.id.tv_agreement:
                showWeb("https://app.example/terms",getString(R.string.use_agreement));
                break;
            case R.id.tv_privacy:
                showWeb("https://app.example/privacy", getString(R.string.agreetitle));
                break;
        }
    }

    private void showWeb(String url,String title){
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Adds five icon-only tabs with the same drawable for the normal and selected states. A tab
     * click only moves the pager, and the pager's onPageSelected then updates the title, the
     * filter button and the tab selection.
     */
    private void initMenus() {
        tabSegment=findViewById(R.id.nav_tab_bar);
        QMUITabSegment.Tab audio = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.drawable.ic_audio),
                ContextCompat.getDrawable(this, R.drawable.ic_audio),
                "",
                true
        );
        QMUITabSegment.Tab video = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.drawable.ic_video),
                ContextCompat.getDrawable(this, R.drawable.ic_video),
                "",
                true
        );
        QMUITabSegment.Tab text = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.drawable.ic_text),
                ContextCompat.getDrawable(this, R.drawable.ic_text),
                "",
                true
        );
        QMUITabSegment.Tab img = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.mipmap.pic),
                ContextCompat.getDrawable(this, R.mipmap.pic),
                "",
                true
        );
        QMUITabSegment.Tab record = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(this, R.drawable.ic_record),
                ContextCompat.getDrawable(this, R.drawable.ic_record),
                "",
                true
        );
        tabSegment.addTab(audio)
                .addTab(video)
                .addTab(text)
                .addTab(img)
                .addTab(record);
        tabSegment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                mainViewPager.setCurrentItem(index);
            }
        });
        tabSegment.selectTab(0);
    }
    /**
     * Each fragment's pager position is its add order, so this order must match the tab order in
     * initMenus and the index switches in setCustomTitle and updateFragment.
     */
    private void initPagers() {
        mainViewPager = findViewById(R.id.mainPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(audioFragment);
        pagerAdapter.addFragment(videoFragment);
        pagerAdapter.addFragment(textFragment);
        pagerAdapter.addFragment(imgFragment);
        pagerAdapter.addFragment(recordFragment);
        mainViewPager.setAdapter(pagerAdapter);
        mainViewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The single place where swipes and tab clicks meet: the filter button, the title and the tab
     * bar are all driven from the pager position.
     */
    @Override
    public void onPageSelected(int position) {
        setBtnFilter(position);
        setCustomTitle(position);
        tabSegment.selectTab(position);
    }

    /**
     * INVISIBLE hides the filter button but keeps its space in the layout, so the toolbar does not
     * shift between tabs.
     */
    private void setBtnFilter(int position){
        if(position!=4){
            btnMainFilter.setVisibility(View.INVISIBLE);
        }else {
            btnMainFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Positions outside 0 to 4 leave the title as it was.
     */
    private void setCustomTitle(int position){
        switch (position){
            case 0:
                tvTitle.setText(getString(R.string.audio));
                break;
            case 1:
                tvTitle.setText(getString(R.string.video));
                break;
            case 2:
                tvTitle.setText(getString(R.string.text));
                break;
            case 3:
                tvTitle.setText(getString(R.string.image));
                break;
            case 4:
                tvTitle.setText(getString(R.string.record));
                break;
        }
    }

    /**
     * Shows the loading dialog, then does all file work off the UI thread. Audio (fileType 0)
     * first writes the gain file, then copies, then inserts a row; other types copy and insert.
     * When the insert returns 0 or less, the copied file is deleted so no copy is left without a
     * row. The worker's only path back to the UI is a handler message.
     */
    protected void importFile(final String fileName,final String fileId,final String fileSuffix,final boolean isDeleteOrgFile){
        tipLoadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileType==0){
                    if(writeTxtToFile(importPath,fileId)) {
                        if (FileUtils.copyFile(importPath, savePath)) {
                            if (addModel(fileName, fileId, fileSuffix) > 0) {
                                handler.sendEmptyMessage(UPDATE_FRAGMENT);
                            } else {
                                if (FileUtils.isFileExist(savePath)){
                                    FileUtils.deleteFile(savePath);
                                }
                                String decodFile= BaseApplication.filePath+"decodFile/"+fileId+".wcl";
                                File file=new File(decodFile);
                                file.deleteOnExit();
                                handler.sendEmptyMessage(IMPORT_ERROR);
                            }
                        } else {
                            handler.sendEmptyMessage(IMPORT_ERROR);
                        }
                    }else {
                        handler.sendEmptyMessage(IMPORT_ERROR);
                    }
                }else{
                    if (FileUtils.copyFile(importPath, savePath)) {
                        if (addModel(fileName, fileId, fileSuffix) > 0) {
                            handler.sendEmptyMessage(UPDATE_FRAGMENT);
                        } else {
                            if (FileUtils.isFileExist(savePath)){
                                FileUtils.deleteFile(savePath);
                            }
                            handler.sendEmptyMessage(IMPORT_ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(IMPORT_ERROR);
                    }
                }
                // The source file is removed when asked, whatever the import's outcome, because
                // this check comes after every branch.
                if (isDeleteOrgFile&&FileUtils.isFileExist(importPath)){
                    FileUtils.deleteFile(importPath);
                }
                tipLoadDialog.dismiss();
            }
        }).start();
    }
    /**
     * Writes "<userId>.wcl" under decodFile/ as one comma-joined line. For example, 3 frames, rate
     * 44100, 1152 samples per frame and gains 5, 7, 6 give "3,44100,1152,5,7,6". Any old file of
     * that name is deleted first, so the write after seek(file.length()) starts at offset 0. When
     * the gains are null or their count differs from the frame count, an empty file is still
     * written and true is returned.
     */
    private boolean writeTxtToFile(String filePath,String userId) {
        try {
            String writePath = BaseApplication.filePath + "decodFile/";
            String writeFileName = userId+ ".wcl";
            if (FileUtils.isFileExist(writePath+writeFileName)){
                FileUtils.deleteFile(writePath+writeFileName);
            }
            if (FileUtils.createFile(writePath, writeFileName)) {
                File file = new File(writePath + writeFileName);
                String strContent="";
                LogUtil.i("从" + filePath + "中获取wcl文件：");
                DecodAudioCode decodAudioCode = new DecodAudioCode(filePath);
                LogUtil.i("写入wcl文件：" + (null != decodAudioCode.getFrameGains() && decodAudioCode.getFrameGains().length == decodAudioCode.getNumFrames()));
                if (null!=decodAudioCode.getFrameGains()&&decodAudioCode.getFrameGains().length==decodAudioCode.getNumFrames()){
                    // 格式：帧数,采样率,每帧采样数,各帧增益...
                    strContent=decodAudioCode.getNumFrames()+",";
                    strContent+=decodAudioCode.getSampleRate()+",";
                    strContent+=decodAudioCode.getSamplesPerFrame()+",";
                    for (int i=0;i<decodAudioCode.getFrameGains().length;i++){
                        strContent+=decodAudioCode.getFrameGains()[i]+",";
                    }
                    // Drops the trailing comma left by the loop.
                    strContent=strContent.substring(0,strContent.length()-1);
                }
                // Mode "rwd" makes each write reach the storage device before write returns.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.seek(file.length());
                raf.write(strContent.getBytes());
                raf.close();
                LogUtil.i(strContent.getBytes()+"，写入wcl文件：" + file.getAbsolutePath());
                return true;
            }else{
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Asks for another display name, prefilled with the current fileName. Sure with non-empty text
     * draws a fresh UUID and savePath from the stored importPath and starts importFile. Empty text
     * shows a required-name tip and leaves the dialog open.
     */
    private void showEditTextDialog(final boolean isDeleteOrgFile) {
        builder=new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle(getString(R.string.RepetitionFileHint))
                .setPlaceholder(getString(R.string.FileNameInfo))
                .setDefaultText(fileName)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(getString(R.string.Cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(getString(R.string.Sure), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            fileName=text.toString();
                            String fileId=UUID.randomUUID().toString();
                            String suffix= importPath.substring(importPath.lastIndexOf("."));
                            savePath=appPath+fileId+suffix;
                            importFile(fileName,fileId,suffix,isDeleteOrgFile);
                            dialog.dismiss();
                        } else {
                            initTipDialog(getString(R.string.RequiredFileName));
                            tipDialog.show();
                            hideTipDialog();
                        }
                    }
                }).create(mCurrentDialogStyle).show();
    }

    /**
     * Builds a row for the current fileType. name holds the stored file name (id + suffix) and
     * nickName holds the display name. The return value is insertModel's result, which importFile
     * counts as success only when it is above 0; any fileType other than 0, 1 or 2 returns -1.
     */
    public long addModel(String name,String id,String suffix){
        if(fileType==0) {
            AudioModel audioModel = new AudioModel();
            audioModel.userId= "";
            audioModel.id=id;
            audioModel.name = id+suffix;
            audioModel.nickName = name;
            audioModel.categoryID = fileType;
            audioModel.createTime = new Date().getTime();
            audioModel.updateTime = audioModel.createTime;
            audioModel.isPlaying = 0;
            audioModel.state = 1;
            audioModel.fileSize = new File(savePath).length();
            audioModel.timeInterval = 0;
            try {
                // Duration in milliseconds comes from preparing the copied file; if that fails,
                // the exception is printed and the row is still inserted with duration left unset.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(savePath);
                mediaPlayer.prepare();
                audioModel.duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            return DBFactory.getDBFactory(MainActivity.this).insertModel(audioModel);
        }else if(fileType==1){
            VideoModel model = new VideoModel();
            model.userId= "";
            model.id=id;
            model.name = id+suffix;
            model.nickName = name;
            model.categoryID = fileType;
            model.createTime = new Date().getTime();
            model.updateTime = model.createTime;
            model.isPlaying = 0;
            model.state = 1;
            model.fileSize = new File(savePath).length();
            model.timeInterval = 0;
            // Same duration probe as the audio branch, run on the copied video at savePath.
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(savePath);
                mediaPlayer.prepare();
                model.duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            return DBFactory.getDBFactory(MainActivity.this).insertModel(model);
        }else if(fileType==2){
            // Text rows carry no duration; the page position and page count both start at 0.
            TextModel textModel= new TextModel();
            textModel.userId= "";
            textModel.id=id;
            textModel.name= id+suffix;
            textModel.nickName= name;
            textModel.categoryID= fileType;
            textModel.createTime= new Date().getTime();
            textModel.updateTime= textModel.createTime;
            textModel.state= 1;
            textModel.fileSize= new File(savePath).length();
            textModel.currentPage=0;
            textModel.pageCounts=0;
            return DBFactory.getDBFactory(MainActivity.this).insertModel(textModel);
        }
        return -1;
    }
    /**
     * Refreshes the list for the field fileType, not the visible tab; -1, 5 or any other value
     * outside 0 to 4 refreshes nothing. The record list is reloaded unfiltered (-1), the same as
     * the "all" filter.
     */
    public void updateFragment(){
        switch (fileType) {
            case 0:
                audioFragment.updateList();
                break;
            case 1:
                videoFragment.updateList();
                break;
            case 2:
                textFragment.updateList();
                break;
            case 3:
                imgFragment.updateList();
                break;
            case 4:
                recordFragment.updateList(-1);
                break;
        }
    }

    /**
     * Filter menu of the record tab: each item reloads the record list with a category of 0 to 4,
     * using the tab numbering, or -1 for all. Every item, known or not, is reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_all:
                recordFragment.updateList(-1);
                return true;
            case R.id.action_audio:
                recordFragment.updateList(0);
                return true;
            case R.id.action_video:
                recordFragment.updateList(1);
                return true;
            case R.id.action_text:
                recordFragment.updateList(2);
                return true;
            case R.id.action_album:
                recordFragment.updateList(3);
                return true;
            case R.id.action_record:
                recordFragment.updateList(4);
                return true;
        }
        return true;
    }
}
