/*
 * Base RecyclerView adapter that inflates one row layout for every item and hands each bound
 * position with its data item to the subclass's onBindData. The list is kept by reference, so a
 * caller's changes to it show up after the usual notify calls.
 */
package ltd.onestep.learn.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用的RecyclerView适配器：一个行布局，数据列表由调用方持有并就地修改后通知
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder>
        implements View.OnClickListener {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBindData(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never reached with a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void onBindData(BaseRecyclerViewHolder holder, T data, int position);

    /**
     * Empty default; the adapter attaches itself to no view, so a subclass that wants clicks must
     * register it and override this.
     */
    @Override
    public void onClick(View view) {
    }
}
