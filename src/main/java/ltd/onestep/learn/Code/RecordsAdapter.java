/*
 * Binds each record in the list to a row that shows its nickname, its creation time and an icon
 * chosen by source category, and passes taps and long presses on a row to listeners set from
 * outside. onBindData stores the row's position as the view's tag and makes the adapter itself the
 * row's click and long-click listener. onClick and onLongClick read that tag back and pass it on
 * with ViewName.ITEM. A listener must be set before the user taps, because events that arrive
 * while it is null are dropped.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import coustom.unity.DateUtils;

import java.util.Date;
import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

/**
 * Although the list is typed Object, onBindData casts every non-null item to RecordModel, so only
 * RecordModel instances may be put in it.
 */
public class RecordsAdapter extends BaseRecyclerViewAdapter<Object> implements View.OnLongClickListener {
    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongButtonClickListener mOnItemLongButtonClickListener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.mOnItemButtonClickListener = onItemButtonClickListener;
    }

    public void setOnItemLongButtonClickListener(OnItemLongButtonClickListener onItemLongButtonClickListener) {
        mOnItemLongButtonClickListener = onItemLongButtonClickListener;
    }

    public enum ViewName {
        ITEM
    }

    public interface OnItemButtonClickListener {
        void onItemClick(View v, ViewName viewName, int position);
    }

    public interface OnItemLongButtonClickListener {
        void onItemLongClick(View v, ViewName viewName, int position);
    }

    public RecordsAdapter(Context context, List<Object> list) {
        super(context, list, R.layout.fragment_record_item);
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder baseRecyclerViewHolder, Object obj, int position) {
        if (obj != null) {
            RecordModel recordModel = (RecordModel) obj;
            String nickName = recordModel.nickName;
            // The Date constructor takes createTime as epoch milliseconds, and the time is shown
            // as year-month-day with 24-hour time to the second.
            String createTime = DateUtils.dateToString(new Date(recordModel.createTime), "yyyy-MM-dd HH:mm:ss");
            ((TextView) baseRecyclerViewHolder.getView(R.id.tv_record_item_name)).setText(nickName);
            ((TextView) baseRecyclerViewHolder.getView(R.id.tv_record_item_time)).setText(createTime);
            //根据资源类型显示对应图标
            ImageButton imageButton = baseRecyclerViewHolder.getView(R.id.btn_record_item_icon);
            // A category other than these five sets no image, so the button keeps whatever image
            // it already had.
            switch (recordModel.sourceCategory){
                case CategoryIDType.Audio:
                    imageButton.setImageResource(R.drawable.ic_color_audio);
                    break;
                case CategoryIDType.Video:
                    imageButton.setImageResource(R.drawable.ic_color_video);
                    break;
                case CategoryIDType.Text:
                    imageButton.setImageResource(R.drawable.ic_color_text);
                    break;
                case CategoryIDType.Picture:
                    imageButton.setImageResource(R.drawable.ic_color_image);
                    break;
                case CategoryIDType.Record:
                    imageButton.setImageResource(R.drawable.ic_color_record);
                    break;
            }

            // The tag holds the position at bind time, boxed as an Integer; onClick and
            // onLongClick unbox it with an int cast.
            baseRecyclerViewHolder.itemView.setTag(position);
            baseRecyclerViewHolder.itemView.setOnClickListener(this);
            baseRecyclerViewHolder.itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemButtonClickListener != null) {
            // Only views whose id is record_item_id are forwarded; a click on any other view
            // registered with this adapter is ignored.
            if (v.getId() == R.id.record_item_id) {
                mOnItemButtonClickListener.onItemClick(v, ViewName.ITEM, (int) v.getTag());
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongButtonClickListener != null) {
            if (v.getId() == R.id.record_item_id) {
                mOnItemLongButtonClickListener.onItemLongClick(v, ViewName.ITEM, (int) v.getTag());
            }
        }
        // Returning true consumes every long press, even when no listener is set or the id does
        // not match.
        return true;
    }

}
