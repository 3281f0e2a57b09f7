/*
 * Application subclass that runs once per process start. It stores itself and its context in
 * statics, initialises the preference helper, creates the database tables on first run and records
 * schema version 1, opens the "check" preferences, creates the app folder on external storage and
 * configures the shared image picker. The study-time values are held only in memory through
 * getters and setters, so they start from zero on each process start. getInstance, getContext and
 * getSharedPreferences return null until onCreate has run.
 */
package ltd.onestep.learn.Base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import coustom.unity.FileUtils;
import coustom.unity.LogUtil;
import coustom.unity.SharedPreferenceUtils;

import ltd.onestep.learn.Image.imageloader.GlideImageLoader;
import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.view.CropImageView;
import ltd.onestep.learn.dbsqlite.DBFactory;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    /** app文件目录 */
    public static final String appFileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/learnLanguage";
    /** 本地存放已加载的文件路径,根据此进行与目录的对比 */
    public static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/learnLanguage/fileList/";

    /******************学习的时间*********************/
    /**设置的学习总时长 */
    private int learnDayTime;
    /**实际的学习总时长(当天) */
    private int realityDayTime;
    /** 会话对话学习的总时长 */
    private int realityTotalTime;
    /** Image列表最大数量限制 */
    private int maxImgCount = 9;
    public static BaseApplication getInstance() {
        return instance;
    }
    public int getLearnDayTime() {
        return learnDayTime;
    }

    public void setLearnDayTime(int learnDayTime) {
        this.learnDayTime = learnDayTime;
    }
    public int getMaxImgCount() {
        return maxImgCount;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the rest of onCreate so that anything called during setup can already
        // reach the statics.
        instance = this;
        mContext = this;

        /*****************初始化SPF**********************/
        SharedPreferenceUtils.init(getApplicationContext());

        /****************数据库初始化**************************/
        DBFactory mDBFactory = DBFactory.getDBFactory(getApplicationContext());
        //获取持久化变量
        int dbVersion = SharedPreferenceUtils.getInt("dbVersion",-1);
        // -1 is the default for a missing key, meaning first launch, and only then are tables
        // created. A stored value other than 1 only logs; no migration runs.
        if(dbVersion == -1){
            LogUtil.i("创建数据库表");
            mDBFactory.createTable();
        }else if(dbVersion != 1){
            //更新数据库表的内容
            LogUtil.i("更新数据库表，数据库版本：1");
        }
        // Written on every start, so the next start sees 1 and skips table creation.
        SharedPreferenceUtils.putInt("dbVersion",1);
        // The factory is closed after setup; later users obtain it again through getDBFactory.
        mDBFactory.close();
        // The same "check" file that InitLearnTime reads dayTimeSet from.
        mSharedPreferences = getSharedPreferences("check" ,MODE_PRIVATE);

        // Creates only the base folder; the fileList subfolder in filePath is not created here.
        FileUtils.createFile(appFileDir);
        initImagePicker();
    }
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    public static Context getContext() {
        return mContext;
    }
    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }


    public int getRealityDayTime() {
        return realityDayTime;
    }

    public void setRealityDayTime(int realityDayTime) {
        this.realityDayTime = realityDayTime;
    }
    /**
    *描述：获取会话总学习时长
    */
    public int getRealityTotalTime() {
        return realityTotalTime;
    }

    /**
     *描述：设置会话总学习时长
     */
    public void setRealityTotalTime(int realityTotalTime) {
        this.realityTotalTime = realityTotalTime;
    }

    public String getFilePath() {
        return filePath;
    }


    /**
    *描述：判断是否为主进程  true：main process 进程
    */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Finds this process by pid and returns true only when its name equals the package name,
        // that is, the default process; if the pid is not listed, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return this.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    /** 初始化图片选择器 */
    private void initImagePicker() {
        // ImagePicker comes from getInstance, so these settings apply to every picker opened
        // later, with maxImgCount, 9, as the selection limit.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);      //不显示拍照按钮
        imagePicker.setCrop(true);           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);  //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);     //保存文件的高度。单位像素
    }
}
