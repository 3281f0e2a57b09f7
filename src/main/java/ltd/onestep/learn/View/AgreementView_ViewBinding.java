/*
 * Finds the five views AgreementView uses inside the view itself, assigns them to its fields, and
 * nulls them again on unbind. ButterKnife.bind(this) in AgreementView creates it through the
 * one-argument constructor.
 */
package ltd.onestep.learn.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import ltd.onestep.learn.R;

public class AgreementView_ViewBinding implements Unbinder {
  private AgreementView target;

  @UiThread
  public AgreementView_ViewBinding(AgreementView target) {
    // A custom view searches its own inflated children, so the target is also the search root.
    this(target, target);
  }

  @UiThread
  public AgreementView_ViewBinding(AgreementView target, View source) {
    this.target = target;

    target.showLayout = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'showLayout'", QMUILinearLayout.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", QMUISpanTouchFixTextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.btnNO = Utils.findRequiredViewAsType(source, R.id.btnNO, "field 'btnNO'", QMUIRoundButton.class);
    target.btnYES = Utils.findRequiredViewAsType(source, R.id.btnYES, "field 'btnYES'", QMUIRoundButton.class);
  }

  /**
   * A second call throws, because target is cleared before the fields are nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    AgreementView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLayout = null;
    target.txtInfo = null;
    target.txtTitle = null;
    target.btnNO = null;
    target.btnYES = null;
  }
}
