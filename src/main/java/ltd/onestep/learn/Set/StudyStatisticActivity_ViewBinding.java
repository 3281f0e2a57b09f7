/*
 * Binds the StudyStatisticActivity fields marked @BindView to their views and later clears them.
 * ButterKnife.bind(this) in the activity's onCreate creates this binding, using the window's decor
 * view as the root. unbind may run once; a second call throws.
 */
package ltd.onestep.learn.Set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.onestep.learn.R;
import ltd.onestep.learn.View.LineView;
import ltd.onestep.learn.View.MainProgressBar;

public class StudyStatisticActivity_ViewBinding implements Unbinder {
  private StudyStatisticActivity target;

  @UiThread
  public StudyStatisticActivity_ViewBinding(StudyStatisticActivity target) {
    // Searches the whole window, so the layout must already be set. onCreate does this by calling
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyStatisticActivity_ViewBinding(StudyStatisticActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is absent or the view has
    // another type. A layout mismatch therefore fails at bind time rather than later.
    target.lineView = Utils.findRequiredViewAsType(source, R.id.lineView_statis, "field 'lineView'", LineView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar_statis, "field 'topBar'", QMUITopBar.class);
    target.tvALL = Utils.findRequiredViewAsType(source, R.id.all_time, "field 'tvALL'", TextView.class);
    target.allProgress = Utils.findRequiredViewAsType(source, R.id.all_progress, "field 'allProgress'", MainProgressBar.class);
    target.allPercent = Utils.findRequiredViewAsType(source, R.id.all_time_percent, "field 'allPercent'", TextView.class);
    target.tvListen = Utils.findRequiredViewAsType(source, R.id.listen_time, "field 'tvListen'", TextView.class);
    target.listenProgress = Utils.findRequiredViewAsType(source, R.id.listen_progress, "field 'listenProgress'", MainProgressBar.class);
    target.listenPercent = Utils.findRequiredViewAsType(source, R.id.listen_time_percent, "field 'listenPercent'", TextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'tvRecord'", TextView.class);
    target.recordProgress = Utils.findRequiredViewAsType(source, R.id.record_progress, "field 'recordProgress'", MainProgressBar.class);
    target.recordPercent = Utils.findRequiredViewAsType(source, R.id.record_time_percent, "field 'recordPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyStatisticActivity target = this.target;
    // Because target is cleared first, any later call lands on this check instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to the view tree.
    target.lineView = null;
    target.topBar = null;
    target.tvALL = null;
    target.allProgress = null;
    target.allPercent = null;
    target.tvListen = null;
    target.listenProgress = null;
    target.listenPercent = null;
    target.tvRecord = null;
    target.recordProgress = null;
    target.recordPercent = null;
  }
}
