/*
 * Renders TagModel entries as numbered rows, each with a time span and a choose icon, and passes
 * button and row clicks on to one registered listener. For each row the span starts at the prior
 * entry's tagTime (or zero for the first row) and ends at the row's own tagTime. An entry with
 * selectType 1 gets the chosen icon and the highlighted background, and any other value gets the
 * plain ones. Clicks reach this adapter, which reads the stored position from the clicked view and
 * reports it as CHOOSE or ITEM.
 */
package ltd.onestep.learn.Talking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import coustom.unity.ObjectUtils;

import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.TagModel;

public class VideoTalkAdapter extends BaseRecyclerViewAdapter<Object> {
    private Context mContext;
    /**
     * Kept so a row can look up the entry before it; it is the same list the base adapter binds
     * from.
     */
    private List<Object> listData=null;

    public enum ViewName{
        CHOOSE,
        ITEM
    }

    //内部类接口
    public interface OnItemButtonClickListener{
        void onItemClick(View view, VideoTalkAdapter.ViewName name, int index);
    }

    private VideoTalkAdapter.OnItemButtonClickListener mOnItemButtonClickListener;

    public VideoTalkAdapter(final Context context, List<Object> list, int layoutId) {
        super(context, list, layoutId);
        listData=list;
        mContext=context;
    }

    public void setOnItemButtonClickListener(VideoTalkAdapter.OnItemButtonClickListener onItemButtonClickListener){
        this.mOnItemButtonClickListener=onItemButtonClickListener;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object item, int position) {
        TagModel tag= (TagModel) item;

        TextView txt_text= holder.getView(R.id.tv_talking_index);
        // The index is shown one-based: position 0 is labelled "1".
        txt_text.setText(position+1+"");

        TextView tv_text_time= holder.getView(R.id.tv_talking_time);
        String timeStart="00:00:00";
        // The first row has no predecessor, so its span begins at the fixed "00:00:00" text.
        if(position>0){
            TagModel previousTag= (TagModel) listData.get(position-1);
            timeStart=ObjectUtils.stringForMillisecond(previousTag.tagTime);
        }
        String timeEnd=ObjectUtils.stringForMillisecond(tag.tagTime);
        tv_text_time.setText(timeStart+"-"+timeEnd);

        ImageView btn_talking_choose=holder.getView(R.id.btn_talking_choose);
        btn_talking_choose.setOnClickListener(this);
        // Rebinding a recycled view overwrites this tag, so onClick always reports the row's
        // current position.
        btn_talking_choose.setTag(position);

        // Both the icon and the background are set in each branch, so a recycled view never keeps
        // the previous row's look.
        if(tag.selectType==1){
            btn_talking_choose.setImageResource(R.drawable.choose);
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item_playing));
        }else{
            btn_talking_choose.setImageResource(R.drawable.un_choose);
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.bg_listen_item));
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is registered are discarded.
        if (null != mOnItemButtonClickListener) {
            switch (view.getId()){
                case R.id.btn_talking_choose:
                    mOnItemButtonClickListener.onItemClick(view,VideoTalkAdapter.ViewName.CHOOSE,(int)view.getTag());
                    break;
                case R.id.talking_item:
                    mOnItemButtonClickListener.onItemClick(view,VideoTalkAdapter.ViewName.ITEM,(int)view.getTag());
                    break;
                default:
                    break;
            }
        }
    }
}
