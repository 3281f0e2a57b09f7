/*
 * Lets the user set a daily study target in hours and minutes and stores it before opening
 * MainActivity. InitLearnTime fills the two number pickers. Pressing the set button writes the
 * selected value as dayTimeSet in the "check" preferences file, then replaces this page with
 * MainActivity.
 */
package ltd.onestep.learn.Set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.InitLearnTime;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.View.CustNumberPicker;

/**
 * 设置学习时长
 */
public class LearnTimeActivity extends BaseActivity implements View.OnClickListener {
    private QMUITopBarLayout topBar;

    private CustNumberPicker numHourPicker;
    private CustNumberPicker numMinutePicker;
    private InitLearnTime learnTime;
    private ImageView btnSetTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_learn_time);

        topBar = findViewById(R.id.top_set_bar);
        // On a first launch (firstLoad extra true) the page runs full screen with the top bar
        // hidden. There is no back arrow, so the set button is the way forward.
        if (getIntent().getBooleanExtra("firstLoad", false)) {
            topBar.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            topBar.setVisibility(View.VISIBLE);
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            topBar.setTitle(getResources().getString(R.string.setStudyTime));
        }

        numHourPicker = findViewById(R.id.num_picker_hour);
        numMinutePicker = findViewById(R.id.num_picker_minute);
        // InitLearnTime receives both pickers and fills them in init(). The chosen value is later
        // read back through getSelectTime.
        learnTime = new InitLearnTime(this, numHourPicker, numMinutePicker);
        learnTime.init();

        btnSetTime = findViewById(R.id.btn_set_time);
        btnSetTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_set_time) {
            SharedPreferences.Editor editor =
                    BaseApplication.getContext().getSharedPreferences("check",
                            MODE_PRIVATE).edit();
            editor.putInt("dayTimeSet", learnTime.getSelectTime());
            // commit() writes synchronously, so the value is already stored when MainActivity
            // starts.
            editor.commit();

            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
