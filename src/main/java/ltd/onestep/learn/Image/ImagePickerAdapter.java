/*
 * Grid adapter over a private copy of the picked images. setImages copies the list and, while it
 * holds fewer than maxImgCount items, appends an empty ImageItem as the add tile, recording that
 * in isAdded; getImages returns a copy without it. Each view holder stores the position to report
 * at bind time, and its click forwards that position, or -1 for the add tile, to the listener.
 * Images are drawn through the ImagePicker singleton's image loader.
 */
package ltd.onestep.learn.Image;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.R;

/**
 * 已选图片的网格，未达上限时末尾多一个添加格，点击它时位置报为 -1
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private final Activity mActivity;
    private final int maxImgCount;
    private List<ImageItem> mData;
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        mActivity = activity;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copied so the placeholder never lands in the caller's list: with maxImgCount 9, three
        // images give four cells, the last being the add tile, while nine images give nine cells
        // and no tile.
        mData = new ArrayList<>(data);
        isAdded = mData.size() < maxImgCount;
        if (isAdded) {
            mData.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // subList drops the trailing placeholder, and the result is a fresh list, so changing it
        // does not touch the grid.
        return new ArrayList<>(isAdded ? mData.subList(0, mData.size() - 1) : mData);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            // The isAdded check matters because in a full grid the last cell is a real image.
            if (isAdded && position == getItemCount() - 1) {
                // The add tile carries the word Add.
                iv_img.setImageResource(R.drawable.img_add);
                iv_img.setBackgroundColor(Color.LTGRAY);
                iv_img.setContentDescription("+");
                clickPosition = -1;
            } else {
                // Views are recycled, so a former add tile's grey background is cleared here.
                iv_img.setBackgroundColor(Color.TRANSPARENT);
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mData.get(position).path, iv_img, 0, 0);
                // The position is captured at bind time, so it reflects the data as of this cell's
                // last bind.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks before a listener is set are ignored.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
