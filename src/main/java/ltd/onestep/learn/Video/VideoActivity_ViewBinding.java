/*
 * Connects the activity's view fields to the views in its layout and disconnects them again, in
 * the form of ButterKnife's binder. The constructor looks up each id under the given root and
 * assigns it to the matching field. unbind clears the target reference first and then nulls every
 * field, so a second call throws.
 */
package ltd.onestep.learn.Video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ltd.onestep.learn.R;

/**
 * Holds the activity only between binding and unbind; null marks the bindings as cleared.
 */
public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // With no root given, views are searched under the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the given class, otherwise it throws an
    // exception naming the field from the quoted description.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.btnBigPlay = Utils.findRequiredViewAsType(source, R.id.btn_big_play, "field 'btnBigPlay'", ImageButton.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    target.btnCut = Utils.findRequiredViewAsType(source, R.id.btn_cut, "field 'btnCut'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'endTime'", TextView.class);
    target.tvMultiple = Utils.findRequiredViewAsType(source, R.id.tv_multiple, "field 'tvMultiple'", TextView.class);
    target.llListen = Utils.findRequiredViewAsType(source, R.id.ll_listen, "field 'llListen'", LinearLayout.class);
    target.llTalking = Utils.findRequiredViewAsType(source, R.id.ll_talking, "field 'llTalking'", LinearLayout.class);
    // The layout id is cl_controll while the field is clControl; the description names the field.
    target.clControl = Utils.findRequiredViewAsType(source, R.id.cl_controll, "field 'clControl'", ConstraintLayout.class);
    target.llTurn = Utils.findRequiredViewAsType(source, R.id.ll_turn, "field 'llTurn'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_video, "field 'mRecycleView'", RecyclerView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // Clearing target before nulling the fields makes any later unbind fail here instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected with the window.
    target.mSurfaceView = null;
    target.btnBigPlay = null;
    target.btnPlay = null;
    target.btnCut = null;
    target.seekBar = null;
    target.startTime = null;
    target.endTime = null;
    target.tvMultiple = null;
    target.llListen = null;
    target.llTalking = null;
    target.clControl = null;
    target.llTurn = null;
    target.mRecycleView = null;
    target.ivVideo = null;
  }
}
