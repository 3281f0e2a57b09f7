/*
 * Shows this week's study time: minutes and percentages of the daily target for all study,
 * listening and recording, plus a line chart of minutes per day. initWMYData queries this week's
 * time records once and fills the three progress rows. initXValues and initYValues build seven
 * labels and seven per-day values, which onCreate hands to the LineView. Both lists must exist
 * before the setXValues and setYValues calls.
 */
package ltd.onestep.learn.Set;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;

import coustom.unity.DateUtils;
import coustom.unity.LogUtil;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.R;
import ltd.onestep.learn.View.LineView;
import ltd.onestep.learn.View.MainProgressBar;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.LearnType;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;

public class StudyStatisticActivity extends BaseActivity {
    @BindView(R.id.topBar_statis)
    QMUITopBar topBar;

    @BindView(R.id.all_time)
    TextView tvALL;
    @BindView(R.id.all_progress)
    MainProgressBar allProgress;
    @BindView(R.id.all_time_percent)
    TextView allPercent;

    @BindView(R.id.listen_time)
    TextView tvListen;
    @BindView(R.id.listen_progress)
    MainProgressBar listenProgress;
    @BindView(R.id.listen_time_percent)
    TextView listenPercent;


    @BindView(R.id.record_time)
    TextView tvRecord;
    @BindView(R.id.record_progress)
    MainProgressBar recordProgress;
    @BindView(R.id.record_time_percent)
    TextView recordPercent;

    @BindView(R.id.lineView_statis)
    LineView lineView;

    /**
     * Whole minutes, taken by integer division of summed seconds.
     */
    private long allStudyTime, listenTime, recordTime;

    /**
     * Percent of the daily target. Each stays 0 when its share is under 1 percent, because the
     * assignment is skipped.
     */
    private int allStudyPec, listenPec, recordPec;

    private List<String> xValues;
    private List<Integer> yValues;

    private List<Object> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        ButterKnife.bind(this);

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBar.setTitle(getString(R.string.studyStatis));

        initWMYData();

        initXValues();
        initYValues();

        lineView.setXValues(xValues);
        lineView.setYValues(yValues);
    }

    /**
     * 统计各个时段学习时间
     */
    private void initWMYData() {
        // Records from DateUtils' week start up to its today value, summed by type below.
        list = DBFactory.getDBFactory(this).queryTimeRecordModelOfThisWeek(DateUtils.getWeekStartTimeMillis(), DateUtils.getTodayTimeMillis());

        long learnSecond = 0;
        long listenSecond = 0;
        long recordSecond = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TimeRecordModel timeRecordModel = (TimeRecordModel) list.get(i);
                // Only listen and record entries are summed here and other types are ignored.
                // initYValues, by contrast, counts every record of a day.
                if (timeRecordModel.theType == LearnType.LearnTypeListen) {
                    listenSecond += timeRecordModel.seconds;
                } else if (timeRecordModel.theType == LearnType.LearnTypeRecord) {
                    recordSecond += timeRecordModel.seconds;
                }
            }
        }

        learnSecond = listenSecond + recordSecond;
        listenTime = listenSecond / 60;
        recordTime = recordSecond / 60;
        // The total is divided from the summed seconds, so it can exceed listen plus record.
        // Example: 50 s of listening and 50 s of recording give 0 and 0 minutes but a 1-minute
        // total.
        allStudyTime = learnSecond / 60;

        //获得用户设置的学习时间，用来计算百分比
        SharedPreferences preferences = BaseApplication.getSharedPreferences();
        // Reads the dayTimeSet key name that LearnTimeActivity stores under, and falls back to 45
        // when none is found.
        int maxTime = preferences.getInt("dayTimeSet", 45);

        // Example: 30 minutes against a 45-minute target gives 66.67, rounded to 67. Values above
        // 100 are not capped here.
        float percent = (allStudyTime / (float) maxTime * 100);
        if (percent >= 1) {
            allStudyPec = Math.round(percent);
        }
        percent = (listenTime / (float) maxTime * 100);
        if (percent >= 1) {
            listenPec = Math.round(percent);
        }
        percent = (recordTime / (float) maxTime * 100);
        if (percent >= 1) {
            recordPec = Math.round(percent);
        }

        String minute = getResources().getString(R.string.set_time_minute);

        allProgress.setText(allStudyTime + minute);
        allProgress.setProgress(allStudyPec);
        listenProgress.setText(listenTime + minute);
        listenProgress.setProgress(listenPec);
        recordProgress.setText(recordTime + minute);
        recordProgress.setProgress(recordPec);

        allPercent.setText(allStudyPec + "%");
        listenPercent.setText(listenPec + "%");
        recordPercent.setText(recordPec + "%");
    }

    /**
     * 初始化X坐标值
     */
    private void initXValues() {
        xValues = new ArrayList<>();
        xValues.add("周一");
        xValues.add("周二");
        xValues.add("周三");
        xValues.add("周四");
        xValues.add("周五");
        xValues.add("周六");
        xValues.add("周日");
    }

    /**
     * 初始化Y坐标值
     */
    private void initYValues() {
        yValues = new ArrayList<>();
        long startWeek = DateUtils.getWeekStartTimeMillis();

        long allSeconds = 0;
        int i = 0;
        for (i = 0; i < 7; i++) {
            allSeconds = 0;
            // Day i starts i*86,400,000 ms after the week start. The int product peaks at
            // 518,400,000 for i = 6, which is within int range before it widens to long.
            long dayStart = 1000 * 60 * 60 * 24 * i + startWeek;
            List<Object> list = DBFactory.getDBFactory(this).queryTimeRecordModelByTheDate(dayStart);
            if (list != null) {
                for (int a = 0; a < list.size(); a++) {
                    allSeconds += ((TimeRecordModel) list.get(a)).seconds;
                }
            }
            LogUtil.i("星期" + i + " : " + allSeconds);
            // Seconds are truncated to whole minutes, and index i here pairs with label i in
            // xValues.
            yValues.add((int) (allSeconds / 60));
        }

    }

}
