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

        changeAppLanguage(Locale.ENGLISH);
        firstLoadJudge(new Intent(this, LearnTimeActivity.class), new Intent(this, MainActivity.class));

    }

    // Opens firstLoadIntent on the very first launch, otherwise mainIntent
    public void firstLoadJudge(Intent firstLoadIntent, Intent mainIntent)
    {
        // A missing key reads as true, so a fresh install or cleared preferences count as a first
        // launch.
        boolean isFirstLoad = sharedPreferences.getBoolean("firstLoad", true);
        if (isFirstLoad) {
            firstLoadIntent.putExtra("firstLoad", isFirstLoad);
            startActivity(firstLoadIntent);
            finish();
            // finish() does not stop this method, so the flag is still cleared; it is written only
            // after firstLoadIntent starts.
            editor.putBoolean("firstLoad", false);//第一次进入APP程序
            editor.commit();
        } else {
            startActivity(mainIntent);
            finish();
        }
    }


}
