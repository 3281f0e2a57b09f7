/*
 * Shows a list of FileModel rows in the shared file-item layout, with the file name cut at its
 * first dot and the stored add time shown as given. Each bound row carries its position as a tag
 * and uses the adapter for click and long click. Those handlers pass that position with
 * ViewName.ITEM to the registered listeners when they are set and the row's id is file_item_id.
 */
package ltd.onestep.learn.Code;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ltd.onestep.learn.Base.BaseRecyclerViewAdapter;
import ltd.onestep.learn.Base.BaseRecyclerViewHolder;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.Model.FileModel;

public class FilesAdapter extends BaseRecyclerViewAdapter<FileModel>  implements View.OnLongClickListener{

    private OnItemButtonClickListener mOnItemButtonClickListener;
    private OnItemLongButtonClickListener mOnItemLongButtonClickListener;
    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener){
        mOnItemButtonClickListener = onItemButtonClickListener;
    }

    public void setOnItemLongButtonClickListener(OnItemLongButtonClickListener onItemButtonClickListener){
        mOnItemLongButtonClickListener = onItemButtonClickListener;
    }
    public FilesAdapter(Context context, List<FileModel> datas) {
        super(context, datas, R.layout.fragment_file_item);
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, FileModel modelView, int position) {
        if(modelView != null){
            // split takes a regex, so the dot is escaped; names[0] is the text before the first
            // dot, so lesson.part2.mp3 shows lesson, a name with no dot shows whole, and .mp3
            // shows an empty string.
            String[] names = modelView.fileName.split("\\.");
            TextView fileName = holder.getView(R.id.tv_file_name);
            fileName.setText(names[0]);

            TextView textView = holder.getView(R.id.tv_add_time);
            textView.setText(modelView.addTime);
            View view = holder.itemView;
            view.setTag(position);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
    }

    public interface OnItemButtonClickListener{
        void onItemClick(View view,ViewName viewName, int position);
    }

    public interface OnItemLongButtonClickListener{
        void onItemLongClick(View view,ViewName viewName, int position);
    }
    public enum ViewName{
        ITEM
    }

    @Override
    public void onClick(View view) {
        if(mOnItemButtonClickListener != null && view.getId() == R.id.file_item_id){
            mOnItemButtonClickListener.onItemClick(view,FilesAdapter.ViewName.ITEM, (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {

        if(mOnItemLongButtonClickListener != null && view.getId() == R.id.file_item_id){
            mOnItemLongButtonClickListener.onItemLongClick(view,FilesAdapter.ViewName.ITEM, (Integer) view.getTag());
        }
        // Returning true even with no listener marks the long press as consumed.
        return true;
    }
}
