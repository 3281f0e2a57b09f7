/*
 * Counts study seconds for listening or recording and saves the total as a record for today. A
 * caller sends the handler a message whose what is LISTENING or RECORDING, and the handler starts
 * a self-reposting one-second tick that increments seconds and tags the type. saveTimeModel writes
 * one TimeRecordModel with the counted seconds and the last tagged type, then zeroes the count.
 * The tick keeps running until the handler's callbacks are removed.
 */
package ltd.onestep.learn.Base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import coustom.unity.DateUtils;
import coustom.unity.LogUtil;

import java.util.Date;
import java.util.UUID;

import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.LearnType;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;

/**
 * 计时器工具类
 */
public class TimeTool {
    /** 上下文 */
    public Context mContext;
    /** 计时器类型 */
    private int theType = 0;
    /** 听写计时器 */
    public final int LISTENING = 1;
    /** 录音计时器 */
    public final int RECORDING = 2;
    /** 计时器 */
    public Handler mHandler;
    /** 计时秒数 */
    public long seconds = 0;

    public TimeTool(Context context){
        this.mContext = context;
        // The no-argument Handler binds to the creating thread's Looper, so the ticks and the
        // seconds updates run on that thread.
        this.mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other message code is ignored.
                switch (msg.what){
                    case LISTENING:
                        countListenedTime();
                        break;
                    case RECORDING:
                        countRecordedTime();
                        break;
                }
            }
        };
    }
    /**
     * Sets up the same message dispatch as the one-argument constructor.
     */
    public TimeTool(Context context,TextView textView){
        this.mContext = context;
        this.mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case LISTENING:
                        countListenedTime();
                        break;
                    case RECORDING:
                        countRecordedTime();
                        break;
                }
            }
        };
    }
    /**
    *描述：计时听写时间
    */
    private void countListenedTime() {
        // The runnable reposts itself every 1000 ms until the caller clears the handler. A chain
        // already running is removed first, so a second start still counts once per second.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                theType = LearnType.LearnTypeListen;
                seconds = seconds + 1;
                mHandler.postDelayed(this,1000);
            }
        });
    }

    /**
     *描述：计时录音时间
     */
    private void countRecordedTime() {
        // Clearing the handler also stops a running listening tick, so only one tick exists.
        // seconds is not reset, so time from both types adds up under the newer type.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                // The statistics read LearnTypeRecord as recording; RECORDING is only the message
                // code.
                theType = LearnType.LearnTypeRecord;
                seconds = seconds + 1;
                mHandler.postDelayed(this,1000);
            }
        });
    }

    /**
    *描述：获取计时器时间值
    */
    public long getSeconds() {
        return seconds;
    }
    /**
    *描述：保存时间消息体
    */
    public void saveTimeModel() {
        // Zero seconds, meaning nothing was counted or the count was already saved, writes
        // nothing.
        if(seconds <= 0){
            LogUtil.i("学习时间太短 seconds = "+seconds);
            return;
        }
        long todayTime = DateUtils.getTodayTimeMillis();
        TimeRecordModel model = new TimeRecordModel();
        // A new random id on every save, so each call inserts a separate row.
        model.id = UUID.randomUUID().toString();
        model.state = 1;
        model.seconds = seconds;
        model.userId = "";
        model.theDate = todayTime;
        model.theType = theType;
        // The row id returned by the insert is only logged.
        long rowId = DBFactory.getDBFactory(mContext).insertModel(model);
        LogUtil.i(new Date(todayTime)+","+rowId+",插入"+theType
                +"时间："+model.toString());
        // Reset only after the insert; theType keeps its last value, and a running tick goes on
        // counting from zero.
        this.seconds = 0;
    }


}
