/*
 * Base QMUI fragment that gives subclasses the same tip-dialog helpers as the base activity: one
 * call builds a loading dialog into a static field and another dismisses it 1.5 s later through
 * this fragment's Handler.
 */
package ltd.onestep.learn.Base;

import android.os.Handler;
import android.view.View;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import ltd.onestep.learn.R;

public class BaseFragment extends QMUIFragment {

    /**
     * 记录当前dialog所使用的样式信息
     */
    public int mCurrentDialogStyle = R.style.DialogTheme2;
    /**
     * Static and shared by every fragment, separate from the activity's field.
     */
    public static QMUITipDialog tipDialog;
    private Handler handler = new Handler();
    public void initTipDialog(String str){
        tipDialog = new QMUITipDialog.Builder(getContext()).setIconType(4).setTipWord(str).create();
    }
    /**
     * Dismisses, after 1500 ms, the dialog that tipDialog holds now. tipDialog must not be null.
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

    @Override
    protected View onCreateView() {
        // Returns no view; subclasses that need a layout override this.
        return null;
    }
}
