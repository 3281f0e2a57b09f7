/*
 * Supplies the thumbnail strip from a private copy of the image list, drawing a border on the row
 * at thisPosition and passing taps to a listener. The highlight moves both from taps inside the
 * adapter and from setThisPosition, which the activity calls when the pager changes page.
 */
package ltd.onestep.learn.Image;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.R;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.SelectedPicViewHolder> {

    private List<ImageItem> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Index of the bordered row, starting at 0. setThisPosition does not refresh the rows, so the
     * caller must notify afterwards.
     */
    private int thisPosition=0;


    public ImageViewAdapter(Context context, List<ImageItem> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // The list is copied, so later changes to the caller's list are not seen until setImages
        // is called again.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setThisPosition(int position){
        this.thisPosition=position;
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
        // The background is set or cleared on every bind because recycled rows keep their earlier
        // background.
        if(thisPosition==position){
            holder.itemView.setBackground(BaseApplication.getContext().getDrawable(R.drawable.img_border));
        }else{
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_img;
        /**
         * Position captured at bind time and reported when the row is tapped.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = mData.get(position);
            // mContext is cast to Activity, so the adapter must be built with an Activity context.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
            clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the highlight moves; notifyDataSetChanged then rebinds all
            // rows so only the tapped one keeps the border.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
            thisPosition=clickPosition;
            notifyDataSetChanged();
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
