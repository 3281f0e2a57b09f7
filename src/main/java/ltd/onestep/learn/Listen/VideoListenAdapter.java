/*
 * Binds a list of tag records to RecyclerView rows, showing each row's number, its time span and a
 * background chosen by its status. Taps go to one listener and long presses to another. Each row's
 * span runs from the previous item's tagTime to its own, so the list reads as consecutive
 * segments. Row views and the mute button carry their adapter position as a view tag, and onClick
 * and onLongClick read it back to report which row was touched, together with a ViewName for the
 * part that was touched.
 */
package ltd.onestep.learn.Listen;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import coustom.unity.ObjectUtils;

import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

public class VideoListenAdapter extends BaseRecyclerViewAdapter<Object>  implements View.OnLongClickListener{
    /**
     * The same list the constructor passes to the base adapter, kept here so onBindData can read
     * the previous item.
     */
    private List<Object> listData = null;
    private Context mContext;
    private VideoListenAdapter.OnItemButtonClickListener mOnItemButtonClickListener;
    private VideoListenAdapter.OnItemLongButtonClickListener mOnItemLongButtonClickListener;
    public void setOnItemLongButtonClickListener(VideoListenAdapter.OnItemLongButtonClickListener mOnItemLongButtonClickListener) {
        this.mOnItemLongButtonClickListener = mOnItemLongButtonClickListener;
    }

    public void setOnItemButtonClickListener(VideoListenAdapter.OnItemButtonClickListener mOnItemButtonClickListener) {
        this.mOnItemButtonClickListener = mOnItemButtonClickListener;
    }

    public enum ViewName {
        MUTE,
        ITEM
    }
    public interface OnItemButtonClickListener {
        void onItemClick(View view, VideoListenAdapter.ViewName viewName, int position);
    }
    public interface OnItemLongButtonClickListener {
        void onItemLongClick(View view, VideoListenAdapter.ViewName viewName, int position);
    }
    public VideoListenAdapter(Context context, List<Object> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        listData = datas;
        mContext = context;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object item, int position) {
        // Every item must be a TagModel; any other object fails this cast.
        TagModel model = (TagModel) item;
        TextView tvIndex = holder.getView(R.id.tv_listen_index);
        tvIndex.setText((position+1)+"");
        TextView tvTime = holder.getView(R.id.tv_listen_time);
        // The first row starts at zero. With tags at 5000 and 9000 ms, the second row shows the
        // span from 5000 to 9000.
        String start = position>0?ObjectUtils.stringForMillisecond(((TagModel)listData.get(position-1)).tagTime):"00:00:00";
        tvTime.setText(start + "-" + ObjectUtils.stringForMillisecond(model.tagTime));
        ImageButton imageButton = holder.getView(R.id.btn_listen_mute);
        ImageView status = holder.getView(R.id.img_listen_status);
        imageButton.setOnClickListener(this);
        imageButton.setTag(position);
        // Status 1 takes the mute background, and 2 takes the playing background and the only
        // visible status icon. Any value outside 0–2 leaves the background and icon as the
        // recycled view last had them.
        switch (model.status){
            case 0:
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item));
                status.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item_mute));
                status.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item_playing));
                status.setVisibility(View.VISIBLE);
                break;
        }
        // The click handlers cast this position back to Integer.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (mOnItemButtonClickListener != null) {
            // Dispatch goes by view id. Clicks on views other than the mute button and the row
            // root are dropped, and so is every click when no listener is set.
            switch (v.getId()) {
                case R.id.btn_listen_mute:
                    mOnItemButtonClickListener.onItemClick(v, VideoListenAdapter.ViewName.MUTE, (Integer) v.getTag());
                    break;
                case R.id.listen_item:
                    mOnItemButtonClickListener.onItemClick(v, VideoListenAdapter.ViewName.ITEM, (Integer) v.getTag());
                    break;
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.listen_item:
                    mOnItemLongButtonClickListener.onItemLongClick(v, VideoListenAdapter.ViewName.ITEM, (Integer) v.getTag());
                    break;
            }
        }


        // Returning true consumes the long press even without a listener, so Android does not also
        // deliver a click for it.
        return true;
    }

}
