/*
 * Binds a list of TagModel entries into rows that show a one-based index, a time span and a choose
 * icon. Each span runs from the previous entry's tagTime to this entry's own tagTime, and
 * selectType 1 switches both the icon and the row background to their chosen look. The adapter
 * itself handles clicks on the choose button and on the whole row: each view carries its position
 * as a tag, and onClick maps the view id to CHOOSE or ITEM for the listener set through
 * setOnItemButtonClickListener. Until a listener is set, clicks are ignored.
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

public class TalkAdapter extends BaseRecyclerViewAdapter<Object> {
    private Context mContext;
    /**
     * The same list object handed to the base adapter; onBindData reads the previous element from
     * it to find where a row's span starts.
     */
    private List<Object> listData=null;

    public enum ViewName{
        CHOOSE,
        ITEM
    }

    //内部类接口
    public interface OnItemButtonClickListener{
        void onItemClick(View view, TalkAdapter.ViewName name, int index);
    }

    private TalkAdapter.OnItemButtonClickListener mOnItemButtonClickListener;

    public TalkAdapter(final Context context, List<Object> list, int layoutId) {
        super(context, list, layoutId);
        listData=list;
        mContext=context;
    }

    public void setOnItemButtonClickListener(TalkAdapter.OnItemButtonClickListener onItemButtonClickListener){
        this.mOnItemButtonClickListener=onItemButtonClickListener;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object item, int position) {
        TagModel tag= (TagModel) item;
        TextView txt_text= holder.getView(R.id.tv_talking_index);
        // position + 1 is summed before the string join, so position 2 shows "3".
        txt_text.setText(position+1+"");

        TextView tv_text_time= holder.getView(R.id.tv_talking_time);
        String timeStart="00:00:00";
        // Row 0 starts at zero and row n starts at row n-1's tagTime, so the spans only join end
        // to end while the list is kept in tag order.
        if(position>0){
            TagModel previousTag= (TagModel) listData.get(position-1);
            timeStart=ObjectUtils.stringForMillisecond(previousTag.tagTime);
        }
        String timeEnd=ObjectUtils.stringForMillisecond(tag.tagTime);
        tv_text_time.setText(timeStart+"-"+timeEnd);

        ImageView btn_talking_choose=holder.getView(R.id.btn_talking_choose);
        btn_talking_choose.setOnClickListener(this);
        // The position is boxed into the tag here and unboxed by the int cast in onClick.
        btn_talking_choose.setTag(position);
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
        if (null != mOnItemButtonClickListener) {
            switch (view.getId()){
                case R.id.btn_talking_choose:
                    mOnItemButtonClickListener.onItemClick(view,TalkAdapter.ViewName.CHOOSE,(int)view.getTag());
                    break;
                // Only matches when the row layout's root view has the id talking_item; any other
                // id falls to default and the click is dropped.
                case R.id.talking_item:
                    mOnItemButtonClickListener.onItemClick(view,TalkAdapter.ViewName.ITEM,(int)view.getTag());
                    break;
                default:
                    break;
            }
        }
    }
}
