/*
 * Sets up an hour picker (0–23) and a minute picker (0–59) with two-digit labels. It preselects
 * them from the daily study minutes saved under dayTimeSet in the "check" preferences, using 45
 * when that key is unset, and converts the chosen values back to total minutes. init must run
 * before getSelectTime, and the application's onCreate must already have set its context.
 */
package ltd.onestep.learn.Base;

import android.content.Context;
import android.widget.NumberPicker;

import ltd.onestep.learn.View.CustNumberPicker;

/**
 * 初始化学习日期的时间
 */

public class InitLearnTime {
    private Context context;
    private CustNumberPicker numHourPicker;
    private CustNumberPicker numMinutePicker;

    public InitLearnTime(Context context, CustNumberPicker numHourPicker, CustNumberPicker numMinutePicker) {
        this.numHourPicker = numHourPicker;
        this.numMinutePicker = numMinutePicker;
        this.context = context;
    }

    public void init() {
        //小时选择点
        numHourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String text = String.valueOf(value);
                // Pads single digits, so 5 shows as 05 and 12 stays 12.
                if(value<10){
                    text = "0"+text;
                }
                return text;
            }
        });
        numHourPicker.setMaxValue(23);
        // The hour value is set to 0 first and replaced below once the stored minutes are read.
        numHourPicker.setMinValue(0);
        numHourPicker.setValue(0);
        //分钟选择器
        numMinutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String text = String.valueOf(value);
                if(value<10){
                    text = "0"+text;
                }
                return text;
            }
        });
        numMinutePicker.setMaxValue(59);
        numMinutePicker.setMinValue(0);

        //获取缓存里面的默认时间（分钟）
        int defaultTime = BaseApplication.getContext().getSharedPreferences("check", 0).getInt("dayTimeSet",45);
        // Splits the stored minutes: the default 45 gives 0 h 45 min, and 100 gives 1 h 40 min.
        int hour = defaultTime / 60;
        int minute = defaultTime % 60;
        numHourPicker.setValue(hour);
        numMinutePicker.setValue(minute);
    }

    /**
    *描述：获取选择器中设置的时间
    */
    public int getSelectTime() {
        // Reverses the split in init, so 1 h 40 min returns 100.
        return numHourPicker.getValue() * 60 + numMinutePicker.getValue();
    }
}
