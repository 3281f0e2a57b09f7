package ltd.onestep.learn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Locale;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Set.LearnTimeActivity;

public class EnterActivity extends BaseActivity {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = BaseApplication.getSharedPreferences();
        editor = sharedPreferences.edit();

        Locale locale = getResources().getConfiguration().locale;
        changeAppLanguage(Locale.ENGLISH);
        firstloadjudge(new Intent(this, LearnTimeActivity.class), new Intent(this, MainActivity.class));

    }

    // Opens intent0 on the very first launch, otherwise intent1
    public void firstloadjudge(Intent intent0, Intent intent1)
    {
        // A missing key reads as true, so a fresh install or cleared preferences count as a first
        // launch.
        boolean lastTime = sharedPreferences.getBoolean("firstLoad", true);
        if (lastTime) {
            intent0.putExtra("firstLoad", lastTime);
            startActivity(intent0);
            finish();
            // finish() does not stop this method, so the flag is still cleared; it is written only
            // after intent0 starts.
            editor.putBoolean("firstLoad", false);//第一次进入APP程序
            editor.commit();
        } else {
            startActivity(intent1);
            finish();
        }
    }


}
