/*
 * Lists photo albums from the local database and handles taps and long presses on the rows,
 * reusing AudioFragmentAdapter to display them. onCreateView loads every Album-category model, and
 * initView binds that list to the adapter with this fragment as both click listeners. updateList
 * refills the same list in place and notifies the adapter. A tap opens ImageViewActivity with the
 * album serialized into a bundle. A confirmed long press removes the row and the album record,
 * deletes each picture file of the album that still exists, and then deletes the album's picture
 * rows.
 */
package ltd.onestep.learn.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import coustom.unity.FileUtils;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Base.BaseFragment;
import ltd.onestep.learn.Code.AudioFragmentAdapter;
import ltd.onestep.learn.Image.ImageViewActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;

//图片
public class ImageFragment extends BaseFragment implements AudioFragmentAdapter.OnItemButtonClickListener, AudioFragmentAdapter.OnItemLongButtonClickListener {
    private RecyclerView recList;
    private AudioFragmentAdapter audioFragmentAdapter;
    /**
     * Holds album models and is shared by reference with the adapter, so changes show up after a
     * notify.
     */
    private List<Object> listImageModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        // Loads the Album category: one row per album, not per picture.
        listImageModel = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Album);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recList = view.findViewById(R.id.rec_picture_list);
        recList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recList.setItemAnimator(new DefaultItemAnimator());
        // AudioFragmentAdapter is reused here to draw album rows.
        audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listImageModel);
        recList.setAdapter(audioFragmentAdapter);
        audioFragmentAdapter.setOnItemButtonClickListener(this);
        audioFragmentAdapter.setOnItemLongButtonClickListener(this);
    }

    /**
     * Same refill pattern as the other list fragments: reuse or create the list, clear it, create
     * the adapter only if missing, then append the query result. recList must already be set by
     * onCreateView.
     */
    public void updateList() {
        if (listImageModel == null) {
            listImageModel = new ArrayList<>();
        } else {
            listImageModel.clear();
        }
        if (audioFragmentAdapter == null) {
            audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listImageModel);
            recList.setAdapter(audioFragmentAdapter);
            audioFragmentAdapter.setOnItemButtonClickListener(this);
            audioFragmentAdapter.setOnItemLongButtonClickListener(this);
        }
        List<Object> newList = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Album);
        // A null result leaves the list empty.
        if (newList != null) {
            listImageModel.addAll(newList);
        }
        audioFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, AudioFragmentAdapter.ViewName viewName, int position) {
        // Only ITEM is handled; other view names do nothing.
        switch (viewName) {
            case ITEM:
                AlbumModel albumModel = (AlbumModel) listImageModel.get(position);
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                Bundle bundle = new Bundle();
                // The album travels under key "albumModel" inside the extra "bundle", and
                // ImageViewActivity must read those keys.
                bundle.putSerializable("albumModel", albumModel);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemLongClick(View v, AudioFragmentAdapter.ViewName viewName, int position) {
        switch (viewName) {
            case ITEM:
                showDeleteDialog(position);
                break;
        }
    }

    private void showDeleteDialog(int position) {
        final AlbumModel albumModel = (AlbumModel) listImageModel.get(position);
        // The index captured when the dialog opened; the Delete action removes this position.
        final int Position = position;
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.MessageTitle))
                .setMessage(getResources().getString(R.string.DeleteMessage))
                .addAction(getResources().getString(R.string.Cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getResources().getString(R.string.Delete), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Here the row is removed and the adapter notified before any database or
                        // file work, and the success message follows without checking file
                        // results.
                        listImageModel.remove(Position);
                        audioFragmentAdapter.notifyDataSetChanged();
                        DBFactory.getDBFactory(getActivity()).deleteModel(CategoryIDType.Album, albumModel.id);
                        // The album's picture rows are read before they are deleted below, because
                        // their names give the file paths. Deleting the rows first would leave no
                        // names to build paths from.
                        List<Object> tmpListModel = DBFactory.getDBFactory(getActivity()).queryPictureModelByAlbumId(albumModel.id);
                        for (int i = 0; i < tmpListModel.size(); i++) {
                            // Each path is BaseApplication.filePath plus the picture name. Files
                            // that no longer exist are skipped, so a partly cleaned album still
                            // proceeds.
                            if (FileUtils.isFileExist(BaseApplication.filePath + ((PictureModel) tmpListModel.get(i)).name)) {
                                FileUtils.deleteFile(BaseApplication.filePath + ((PictureModel) tmpListModel.get(i)).name);
                            }
                        }
                        // The picture rows are removed only after the file loop has used their
                        // names.
                        DBFactory.getDBFactory(getActivity()).deletePictureModelByAlbumId(albumModel.id);
                        Toast.makeText(getContext(), getResources().getString(R.string.DeleteSuccess), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
}
