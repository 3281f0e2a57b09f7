/*
 * Caches child-view lookups per item view, so repeated binds of a recycled holder call
 * findViewById once per id.
 */
package ltd.onestep.learn.Base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的RecyclerView的ViewHolder
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    private SparseArray<View> mViews;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);

        mViews = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // A null lookup result is also stored, and a stored null counts as a miss, so a missing id
        // is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
