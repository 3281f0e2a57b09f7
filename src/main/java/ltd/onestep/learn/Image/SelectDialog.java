/*
 * Shows the given names as a one-line-per-item list in a dialog pinned to the bottom of the
 * window, and passes each item click straight to the caller's listener. The dialog never dismisses
 * itself, so the listener must call dismiss when it wants the dialog closed.
 */
package ltd.onestep.learn.Image;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 底部弹出的选项列表，点选一项时回调
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        ListView listView = new ListView(activity);
        // A solid background keeps the list readable over the themed dialog window behind it.
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // SelectDialogListener is an AdapterView.OnItemClickListener, so the click position
        // matches the index in names.
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        // This runs after setContentView, so the window already exists and its gravity sets where
        // the whole dialog sits.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface SelectDialogListener extends AdapterView.OnItemClickListener {
    }
}
