/*
 * Looks up fifteen views of VideoListenActivity's layout by resource id and stores each in the
 * matching activity field, then clears those fields again on unbind. Construction must come after
 * the activity's content view is set, since every lookup is required and fails with an exception
 * when an id is missing.
 */
package ltd.onestep.learn.Video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ltd.onestep.learn.R;

public class VideoListenActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which also marks the binding as already released.
   */
  private VideoListenActivity target;

  /**
   * Searches from the window's decor view, so any view in the activity's window can be found; the
   * content view must already be inflated.
   */
  @UiThread
  public VideoListenActivity_ViewBinding(VideoListenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All lookups are relative to source, so source must contain every id listed below.
   */
  @UiThread
  public VideoListenActivity_ViewBinding(VideoListenActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given class, and
    // the quoted field name appears in that error.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.btnBigPlay = Utils.findRequiredViewAsType(source, R.id.btn_big_play, "field 'btnBigPlay'", ImageButton.class);
    target.btnListenRandom = Utils.findRequiredViewAsType(source, R.id.btn_listen_random, "field 'btnListenRandom'", ImageButton.class);
    target.btnListenTag = Utils.findRequiredViewAsType(source, R.id.btn_listen_tag, "field 'btnListenTag'", ImageButton.class);
    target.btnListenTalking = Utils.findRequiredViewAsType(source, R.id.btn_listen_talking, "field 'btnListenTalking'", ImageButton.class);
    target.btnListenPlay = Utils.findRequiredViewAsType(source, R.id.btn_listen_play, "field 'btnListenPlay'", ImageButton.class);
    target.btnListenLoop = Utils.findRequiredViewAsType(source, R.id.btn_listen_loop, "field 'btnListenLoop'", ImageButton.class);
    target.btnListenOneLoop = Utils.findRequiredViewAsType(source, R.id.btn_listen_one_loop, "field 'btnListenOneLoop'", ImageButton.class);
    target.btnListenPrevious = Utils.findRequiredViewAsType(source, R.id.btn_listen_previous, "field 'btnListenPrevious'", ImageButton.class);
    target.btnListenNext = Utils.findRequiredViewAsType(source, R.id.btn_listen_next, "field 'btnListenNext'", ImageButton.class);
    // This control is a plain Button, unlike the ImageButtons around it, so the layout must
    // declare a Button or a subclass under this id.
    target.btnListenMultiple = Utils.findRequiredViewAsType(source, R.id.btn_listen_multiple, "field 'btnListenMultiple'", Button.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_listen_bar, "field 'seekBar'", SeekBar.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_listen_start, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_listen_end, "field 'tvEndTime'", TextView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
  }

  /**
   * Reading and nulling target first makes a second call throw instead of silently clearing again;
   * the field resets then drop the activity's references to its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoListenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.btnBigPlay = null;
    target.btnListenRandom = null;
    target.btnListenTag = null;
    target.btnListenTalking = null;
    target.btnListenPlay = null;
    target.btnListenLoop = null;
    target.btnListenOneLoop = null;
    target.btnListenPrevious = null;
    target.btnListenNext = null;
    target.btnListenMultiple = null;
    target.seekBar = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.ivVideo = null;
  }
}
