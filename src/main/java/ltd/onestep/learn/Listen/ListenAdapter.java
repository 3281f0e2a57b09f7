/*
 * Binds each TagModel in the shared list to a row showing its 1-based number, its time span and a
 * look for its status, and reports taps back to one listener. onBindData stores the row position
 * as the tag of both the row and its mute button, and onClick reads it back to call onItemClick
 * with ITEM or MUTE. Long presses on a row go to a separate listener when one is set.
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

public class ListenAdapter extends BaseRecyclerViewAdapter<Object> implements View.OnLongClickListener {

    /**
     * Same list the activity changes; each row's span reads the previous item from it, so
     * positions must match the list.
     */
    private List<Object> listData = null;
    private Context mContext;


    public ListenAdapter(Context context, List<Object> list, int id) {

        super(context, list, id);
        listData = list;
        this.mContext = context;
    }

    public interface OnItemLongButtonClickListener {
        void onItemLongClick(View view, ViewName viewName, int position);
    }

    public void setOnItemLongButtonClickListener(OnItemLongButtonClickListener mOnItemLongButtonClickListener) {
        this.mOnItemLongButtonClickListener = mOnItemLongButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        void onItemClick(View view, ListenAdapter.ViewName viewName, int position);
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener mOnItemButtonClickListener) {
        this.mOnItemButtonClickListener = mOnItemButtonClickListener;
    }

    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongButtonClickListener mOnItemLongButtonClickListener;

    public enum ViewName{
        MUTE,
        ITEM
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder baseRecyclerViewHolder, Object item, int position) {
        final TagModel task = (TagModel) item;
        TextView tvIndex = baseRecyclerViewHolder.getView(R.id.tv_listen_index);
        tvIndex.setText(""+(position + 1));

        TextView tvTime = baseRecyclerViewHolder.getView(R.id.tv_listen_time);
        // The span starts at the previous item's tagTime, or "00:00" for the first row, and ends
        // at this item's tagTime.
        String startTime="";
        if(position>0){
           startTime=ObjectUtils.stringForMillisecond(((TagModel) listData.get(position-1)).tagTime);
        }else{
            startTime="00:00";
        }

        tvTime.setText(startTime+"-"+ObjectUtils.stringForMillisecond(task.tagTime));
        ImageButton btnMute = baseRecyclerViewHolder.getView(R.id.btn_listen_mute);
        ImageView imgStatus = baseRecyclerViewHolder.getView(R.id.img_listen_status);

        btnMute.setOnClickListener(this);
        // The tag is the bind position; the activity rebinds all rows with notifyDataSetChanged
        // after each change.
        btnMute.setTag(position);

        // Status 0 is normal, 1 muted and 2 playing; only the playing row shows the status image.
        switch (task.status) {
            case 0:
                baseRecyclerViewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item));
                imgStatus.setVisibility(View.INVISIBLE);
                break;
            case 1:
                baseRecyclerViewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item_mute));
                imgStatus.setVisibility(View.INVISIBLE);
                break;
            case 2:
                baseRecyclerViewHolder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item_playing));
                imgStatus.setVisibility(View.VISIBLE);
                break;

        }

        baseRecyclerViewHolder.itemView.setTag(position);

        baseRecyclerViewHolder.itemView.setOnClickListener(this);
        baseRecyclerViewHolder.itemView.setOnLongClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if(mOnItemButtonClickListener != null){
            // Dispatch is by view id: listen_item is the row root, btn_listen_mute its mute
            // button; taps are dropped while no listener is set.
            switch (view.getId()){
                case R.id.listen_item:
                    mOnItemButtonClickListener.onItemClick(view,ViewName.ITEM,(int)view.getTag());
                    break;
                case R.id.btn_listen_mute:
                    mOnItemButtonClickListener.onItemClick(view,ViewName.MUTE,(int)view.getTag());
                    break;
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {

        if (mOnItemLongButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.listen_item:
                    mOnItemLongButtonClickListener.onItemLongClick(v, ViewName.ITEM, (int) v.getTag());
                    break;
            }
        }

        // Returns true so the long press is consumed even when no listener is set.
        return true;
    }
}
