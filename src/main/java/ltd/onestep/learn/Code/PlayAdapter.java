/*
 * Binds RecordModel items into play-list rows: a 1-based number, the nickname, a highlight for the
 * item marked as playing, and an icon chosen by source category. The adapter itself is the click
 * listener for each row and its delete button. The row's position is stored in the view tag at
 * bind time, and onClick forwards it with a ViewName to the registered listener.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import coustom.unity.StringUtils;

import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

public class PlayAdapter extends BaseRecyclerViewAdapter<Object>
{
    private Context mContext;
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener)
    {
        this.mOnItemButtonClickListener = listener;
    }

    public PlayAdapter(Context context, List<Object> list, int itemLayoutId)
    {
        super(context, list, itemLayoutId);
        mContext = context;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object baseItem, int position)
    {
        TextView tvIndex = holder.getView(R.id.tv_play_index);
        // Position 0 shows as 1.
        tvIndex.setText((position +1)+"");

        TextView tvName = holder.getView(R.id.tv_play_name);
        // Items must be RecordModel despite the Object type; anything else fails this cast.
        RecordModel recordModel = (RecordModel) baseItem;
        // A nickname that StringUtils.isEmpty reports as empty shows as blank.
        tvName.setText(StringUtils.isEmpty(recordModel.nickName)?"":recordModel.nickName);

        ImageView btnDelete = holder.getView(R.id.btn_play_delete);
        btnDelete.setOnClickListener(this);
        // The tag is set again on every bind, so a recycled view carries its current position.
        btnDelete.setTag(position);

        View playStatus = holder.getView(R.id.play_status);
        ImageView imgIsPlay = holder.getView(R.id.img_is_play);
        // Only isPlaying == 1 highlights; both branches set all three colours, so a recycled row
        // loses an earlier highlight.
        if (recordModel.isPlaying ==1)
        {

            playStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvIndex.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            playStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            tvName.setTextColor(mContext.getResources().getColor(R.color.textPrimaryColor));
            tvIndex.setTextColor(mContext.getResources().getColor(R.color.textPrimaryColor));
        }

        ImageView imgIcon = holder.getView(R.id.btn_play_item_icon);
        // An unlisted category sets no image, so a recycled row keeps the icon from its last bind.
        switch (recordModel.sourceCategory){
            case CategoryIDType.Audio:
                imgIcon.setImageResource(R.drawable.ic_color_audio);
                break;
            case CategoryIDType.Video:
                imgIcon.setImageResource(R.drawable.ic_color_video);
                break;
            case CategoryIDType.Text:
                imgIcon.setImageResource(R.drawable.ic_color_text);
                break;
            case CategoryIDType.Picture:
                imgIcon.setImageResource(R.drawable.ic_color_image);
                break;
            case CategoryIDType.Record:
                imgIcon.setImageResource(R.drawable.ic_color_record);
                break;
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener registered, clicks are dropped. Ids other than the two below are
        // ignored, so the row root must have the id play_list_item to report ITEM.
        if (mOnItemButtonClickListener != null)
        {
            switch (v.getId())
            {
                case R.id.btn_play_delete:
                    mOnItemButtonClickListener.onItemClick(v, ViewName.DELETE, (Integer) v.getTag());
                    break;
                case R.id.play_list_item:
                    mOnItemButtonClickListener.onItemClick(v, ViewName.ITEM, (Integer) v.getTag());
                    break;
            }
        }
    }

    public enum ViewName
    {
        DELETE, ITEM
    }

    /**
     * Click listener for item views
     */
    public interface OnItemButtonClickListener
    {
        void onItemClick(View view, ViewName viewName, int position);
    }
}
