/*
 * Base activity that screens extend for three helpers: opening the system content picker for one
 * or more MIME types, building a loading tip dialog and dismissing it after a delay, and switching
 * the resources' locale. The tip dialog sits in a static field, so initTipDialog must run before
 * hideTipDialog, and the last dialog built by any activity is the one that gets hidden.
 */
package ltd.onestep.learn.Base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ltd.onestep.learn.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared timestamp pattern for subclasses; a SimpleDateFormat keeps internal state, so one
     * instance should not be used from several threads at once.
     */
    public final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final int SLEEP_TIME = 1000;
    /**
     * Static, so every activity reads and replaces the same reference.
     */
    public static QMUITipDialog tipDialog;
    /**
     * Created with the activity, so delayed dismissals run on the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * 记录当前dialog所使用的样式信息
     */
    public int mCurrentDialogStyle = R.style.DialogTheme2;



    public void openAssignFolder(String type,int caseCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type); // 设置文件类型
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split("\\|"));
            }
            // The picked content comes back to the subclass's onActivityResult under caseCode.
            startActivityForResult(intent, caseCode);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the picker, the error is only printed and the caller is not
            // told.
            e.printStackTrace();
        }
    }

    public void initTipDialog(String str){
        // Replaces the static reference; an earlier dialog is not dismissed here.
        tipDialog = new QMUITipDialog.Builder(this).setIconType(4).setTipWord(str).create();
    }
    /**
     * Dismisses, after 1500 ms, the dialog that tipDialog holds now, not one a later call shows.
     * initTipDialog must run first or tipDialog is null.
     */
    public void hideTipDialog(){
        final QMUITipDialog dialog = tipDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 切换语言
     * @param locale 语言环境
     */
    public void changeAppLanguage(Locale locale) {
        // 获取应用当前Application的显示信息，这些显示信息包括存储的字体大小，当前的语言环境，屏幕方向，像素缩放比例。
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // 可配置的信息, 包括设置语言环境, 屏幕的字体大小，屏幕的方向
        android.content.res.Configuration configuration = this.getResources().getConfiguration();

        // 设置语言环境的<language> - <country>, 如 zh - CN 或者 en - US
        configuration.locale = locale;

        // 更新应用配置语言
        this.getResources().updateConfiguration(configuration, metrics);
    }
}
