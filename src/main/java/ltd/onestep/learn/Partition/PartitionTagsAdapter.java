/*
 * Binds each list item as a numbered row with a formatted tag time and a delete button. Clicks on
 * the row or the button become one callback that says which view was hit and at which position.
 * onBindData stores the position in each clickable view's tag and registers the adapter as their
 * click listener, and onClick reads that tag back and maps the view id to a ViewName.
 */
package ltd.onestep.learn.Partition;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import coustom.unity.ObjectUtils;

import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;

public class PartitionTagsAdapter extends BaseRecyclerViewAdapter<Object> {
    private OnItemButtonClickListener mOnItemButtonClickListener;
    public PartitionTagsAdapter(Context context, List<Object> items, int layoutId) {
        super(context, items, layoutId);
    }

    public enum ViewName{
        DELETE,ITEM
    }

    /**
     * Gets DELETE for the delete button and ITEM for the row, with the zero-based position saved
     * when the row was bound.
     */
    public interface OnItemButtonClickListener{
        void onItemClick(View v,ViewName viewName,int position);
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.mOnItemButtonClickListener = onItemButtonClickListener;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object item, int position) {
        // A null item leaves the row's text and listeners as they were.
        if (item!=null){
            TextView tv=holder.getView(R.id.tv_partition_index);
            // Shown numbers start at one, so position 0 shows "1".
            tv.setText(position+1+"");
            tv=holder.getView(R.id.tv_partition_time);
            // Items must be ltd.onestep.learn.dbsqlite.Model.TagModel instances; any other type
            // throws ClassCastException here.
            tv.setText(ObjectUtils.stringForMillisecond(((ltd.onestep.learn.dbsqlite.Model.TagModel)item).tagTime));
            ImageButton btnDelete=holder.getView(R.id.btn_partition_delete);
            btnDelete.setTag(position);
            btnDelete.setOnClickListener(this);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped, and views whose id is neither the delete
        // button nor the row root are ignored.
        if (mOnItemButtonClickListener!=null){
            int id=v.getId();
            switch (id){
                case R.id.btn_partition_delete:
                    mOnItemButtonClickListener.onItemClick(v,ViewName.DELETE,(int)v.getTag());
                    break;
                case R.id.partition_item:
                    mOnItemButtonClickListener.onItemClick(v,ViewName.ITEM,(int)v.getTag());
                    break;
            }
        }

    }
}
