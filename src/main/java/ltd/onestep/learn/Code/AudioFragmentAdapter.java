/*
 * Shows a mixed list of audio, video, text, album and record models in one row layout. Each row
 * gives the model's nickName and its createTime as formatted text. Binding tags each row view with
 * its adapter position and makes the adapter its click and long-click listener. Those handlers
 * read the tag back and pass it, with ViewName.ITEM, to whichever listeners were set through the
 * two setters. A listener that is null, or a row view whose id is not file_item_id, gets no
 * callback.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import coustom.unity.DateUtils;

import java.util.Date;
import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TextModel;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

public class AudioFragmentAdapter extends BaseRecyclerViewAdapter<Object> implements View.OnLongClickListener{

    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongButtonClickListener mOnItemLongButtonClickListener;
    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener){
        mOnItemButtonClickListener = onItemButtonClickListener;
    }

    public void setOnItemLongButtonClickListener(OnItemLongButtonClickListener onItemButtonClickListener){
        mOnItemLongButtonClickListener = onItemButtonClickListener;
    }
    public AudioFragmentAdapter(Context context, List<Object> datas) {
        super(context, datas, R.layout.fragment_file_item);
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, Object modelView, int position) {
        // An object of none of the five types leaves both strings empty, so its row shows blank
        // text but still gets the position tag and listeners.
        String nickName = "",addTime = "";

        // A null item leaves the recycled row as it was, still showing the text and tag of
        // whatever it bound last.
        if(modelView != null){
            if(modelView instanceof AudioModel) {
                AudioModel model = (AudioModel)modelView;
                nickName = model.nickName;
                // createTime is passed to Date as milliseconds since the epoch; the pattern gives
                // a 19-character text of year-month-day then hour:minute:second, each part
                // zero-padded.
                addTime =  DateUtils.dateToString(new Date(model.createTime),"yyyy-MM-dd HH:mm:ss");
            }else if(modelView instanceof VideoModel){
                VideoModel model = (VideoModel)modelView;
                addTime =  DateUtils.dateToString(new Date(model.createTime),"yyyy-MM-dd HH:mm:ss");
                nickName = model.nickName;
            } else if(modelView instanceof TextModel){
                TextModel model = (TextModel)modelView;
                nickName = model.nickName;
                addTime =  DateUtils.dateToString(new Date(model.createTime),"yyyy-MM-dd HH:mm:ss");
            } else if(modelView instanceof AlbumModel){
                AlbumModel model = (AlbumModel)modelView;
                nickName = model.nickName;
                addTime =  DateUtils.dateToString(new Date(model.createTime),"yyyy-MM-dd HH:mm:ss");
            } else if(modelView instanceof RecordModel){
                RecordModel model = (RecordModel)modelView;
                nickName = model.nickName;
                addTime =  DateUtils.dateToString(new Date(model.createTime),"yyyy-MM-dd HH:mm:ss");
            }
            TextView fileName = holder.getView(R.id.tv_file_name);
            fileName.setText(nickName);

            TextView textView = holder.getView(R.id.tv_add_time);
            textView.setText(addTime);
            View view = holder.itemView;
            // The position is stored on every bind because recycled row views move between
            // positions; onClick and onLongClick cast this tag back to Integer.
            view.setTag(position);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
    }

    public interface OnItemButtonClickListener{
        void onItemClick(View view, ViewName viewName, int position);
    }

    public interface OnItemLongButtonClickListener{
        void onItemLongClick(View view, ViewName viewName, int position);
    }

    @Override
    public void onClick(View view) {
        if(mOnItemButtonClickListener != null && view.getId() == R.id.file_item_id){
            mOnItemButtonClickListener.onItemClick(view,AudioFragmentAdapter.ViewName.ITEM, (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(mOnItemLongButtonClickListener != null && view.getId() == R.id.file_item_id){
            mOnItemLongButtonClickListener.onItemLongClick(view,AudioFragmentAdapter.ViewName.ITEM, (Integer) view.getTag());
        }
        // True is returned whether or not a listener ran, so Android treats the long press as
        // consumed and no ordinary click follows it.
        return true;
    }

    public enum ViewName{
        ITEM
    }
}
