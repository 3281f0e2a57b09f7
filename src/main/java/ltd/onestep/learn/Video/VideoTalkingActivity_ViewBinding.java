/*
 * Binds fifteen views of VideoTalkingActivity's layout to the activity's fields by resource id and
 * releases them on unbind. The binding is built on the UI thread once the content view exists; a
 * missing id or a view of the wrong class makes construction throw.
 */
package ltd.onestep.learn.Video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ltd.onestep.learn.R;

public class VideoTalkingActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null once unbind has run, which makes any later unbind fail.
   */
  private VideoTalkingActivity target;

  /**
   * Uses the window's decor view as the search root, so the whole activity window is searched.
   */
  @UiThread
  public VideoTalkingActivity_ViewBinding(VideoTalkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTalkingActivity_ViewBinding(VideoTalkingActivity target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.btnBigPlay = Utils.findRequiredViewAsType(source, R.id.btn_big_play, "field 'btnBigPlay'", ImageButton.class);
    // The resource id is spelled cl_controll while the field is clControl; both names must stay in
    // step with the layout and the activity.
    target.clControl = Utils.findRequiredViewAsType(source, R.id.cl_controll, "field 'clControl'", ConstraintLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    // btnPlay and btnTalkingSelect are looked up as ImageView, not ImageButton, so any ImageView
    // in the layout satisfies them.
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvMultiple = Utils.findRequiredViewAsType(source, R.id.tv_multiple, "field 'tvMultiple'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.btnTalkingRecord = Utils.findRequiredViewAsType(source, R.id.btn_talking_record, "field 'btnTalkingRecord'", ImageButton.class);
    target.btnTalkingListen = Utils.findRequiredViewAsType(source, R.id.btn_talking_listen, "field 'btnTalkingListen'", ImageButton.class);
    target.btnTalkingNext = Utils.findRequiredViewAsType(source, R.id.btn_talking_next, "field 'btnTalkingNext'", ImageButton.class);
    target.btnTalkingSelect = Utils.findRequiredViewAsType(source, R.id.btn_talk_select, "field 'btnTalkingSelect'", ImageView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
  }

  /**
   * Grabbing and clearing target before nulling the fields means a repeated call throws
   * IllegalStateException rather than running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoTalkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.btnBigPlay = null;
    target.clControl = null;
    target.seekBar = null;
    target.btnPlay = null;
    target.tvStart = null;
    target.tvMultiple = null;
    target.tvEnd = null;
    target.btnTalkingRecord = null;
    target.btnTalkingListen = null;
    target.btnTalkingNext = null;
    target.btnTalkingSelect = null;
    target.tvIndex = null;
    target.tvRecordTime = null;
    target.ivVideo = null;
  }
}
