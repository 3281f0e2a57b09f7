/*
 * Finds MainActivity's view fields by resource id under a root view and later clears them. The
 * one-argument constructor passes the activity window's decor view as that root to the
 * two-argument one, which does all lookups at once. unbind nulls exactly the fields the
 * constructor set and may run only once per binding.
 */
package ltd.onestep.learn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ltd.onestep.learn.Set.CircleView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as already cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's top view, so ids anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is absent under source or the view is
    // not of the given class.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circleview, "field 'mCircleView'", CircleView.class);
    target.tvStudyPct = Utils.findRequiredViewAsType(source, R.id.tv_study_pct, "field 'tvStudyPct'", TextView.class);
    target.tvStudyTimes = Utils.findRequiredViewAsType(source, R.id.tv_study_times, "field 'tvStudyTimes'", TextView.class);
    target.tvStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
    target.llMyRecordFiles = Utils.findRequiredViewAsType(source, R.id.ll_myRecordFiles, "field 'llMyRecordFiles'", LinearLayout.class);
    target.llSetStudyTime = Utils.findRequiredViewAsType(source, R.id.ll_setStudyTime, "field 'llSetStudyTime'", LinearLayout.class);
    target.llStudyStatis = Utils.findRequiredViewAsType(source, R.id.ll_studyStatis, "field 'llStudyStatis'", LinearLayout.class);
    target.tvTodayTime = Utils.findRequiredViewAsType(source, R.id.tv_today_time, "field 'tvTodayTime'", TextView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.btnMainMenu = Utils.findRequiredViewAsType(source, R.id.btn_main_menu, "field 'btnMainMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the guard above.
    this.target = null;

    // Dropping these references stops the activity from keeping its views after unbinding.
    target.drawer = null;
    target.mCircleView = null;
    target.tvStudyPct = null;
    target.tvStudyTimes = null;
    target.tvStudyDays = null;
    target.llMyRecordFiles = null;
    target.llSetStudyTime = null;
    target.llStudyStatis = null;
    target.tvTodayTime = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.btnMainMenu = null;
  }
}
