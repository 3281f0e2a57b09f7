/*
 * Shows tags as numbered rows, each with a time formatted from tagTime and a delete button, and
 * reports clicks through one listener. At bind time each row and delete button gets its position
 * as view tag and the adapter as click listener. onClick turns the view id into DELETE or ITEM and
 * passes it on with that stored position.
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

public class TagsAdapter extends BaseRecyclerViewAdapter<Object> {

    private OnItemButtonClickListener mOnItemButtonClickListener;
    public TagsAdapter(Context context, List<Object> items, int layoutId) {
        super(context, items, layoutId);
    }

    public enum ViewName{
        DELETE,ITEM
    }

    /**
     * viewName says whether the delete button or the row was clicked; position is the zero-based
     * adapter position saved at bind time.
     */
    public interface OnItemButtonClickListener{
        void onItemClick(View v,ViewName viewName,int position);
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.mOnItemButtonClickListener = onItemButtonClickListener;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object item, int position) {
        // A null item is skipped, so the row keeps its earlier content and listeners.
        if (item!=null){
            TextView tv=holder.getView(R.id.tv_partition_index);
            // The index shown is one-based: position 4 shows "5".
            tv.setText(position+1+"");
            tv=holder.getView(R.id.tv_partition_time);
            // Only ltd.onestep.learn.dbsqlite.Model.TagModel items can be bound; other types throw
            // ClassCastException.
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
        // Without a listener, clicks do nothing; ids other than the delete button and the row root
        // fall through the switch.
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
