/*
 * Lists the video records stored in the database and lets the user open or delete them.
 * onCreateView queries the Video category once, and initView hands that same list object to the
 * adapter. updateList later refills the list in place, so the adapter keeps reading the instance
 * it was given. Both click handlers look up rows by adapter position in listVideoModel, so the
 * list order must match what is on screen.
 */
package ltd.onestep.learn.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import ltd.onestep.learn.Code.FilesOption;
import ltd.onestep.learn.Listen.ListenOption;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Video.VideoActivity;
import ltd.onestep.learn.Video.VideoListenActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.VideoModel;

public class VideoFragment extends BaseFragment implements AudioFragmentAdapter.OnItemButtonClickListener,
        AudioFragmentAdapter.OnItemLongButtonClickListener {
    private RecyclerView recList;
    private AudioFragmentAdapter audioFragmentAdapter;
    /**
     * Backing list shared by reference with the adapter. It may be null if the query returns null,
     * which updateList handles by creating a new list.
     */
    private List<Object> listVideoModel = null;
    private FilesOption filesOption;
    private ListenOption listenOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        filesOption = new FilesOption(getContext());
        listenOption = new ListenOption(getContext());
        // The result becomes the adapter's data in initView, so this query must run before
        // initView.
        listVideoModel = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Video);
        initView(rootView);
        return rootView;
    }

    /**
     * Registers this fragment as both listeners, so onItemClick and onItemLongClick receive the
     * adapter's ITEM events.
     */
    private void initView(View rootView) {
        recList = rootView.findViewById(R.id.rec_video_list);
        recList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recList.setItemAnimator(new DefaultItemAnimator());

        audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listVideoModel);
        recList.setAdapter(audioFragmentAdapter);
        audioFragmentAdapter.setOnItemButtonClickListener(this);
        audioFragmentAdapter.setOnItemLongButtonClickListener(this);
    }

    /**
     * Clears and refills the existing list instead of replacing it. It relies on onCreateView
     * having set recList, because a missing adapter is attached to recList.
     */
    public void updateList() {
        if (listVideoModel == null) {
            listVideoModel = new ArrayList<Object>();
        } else {
            listVideoModel.clear();
        }

        // Builds and attaches the adapter only if none exists, with the same listener wiring as
        // initView.
        if (audioFragmentAdapter == null) {
            audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listVideoModel);
            recList.setAdapter(audioFragmentAdapter);
            audioFragmentAdapter.setOnItemButtonClickListener(this);
            audioFragmentAdapter.setOnItemLongButtonClickListener(this);
        }
        // A null result leaves the list empty, and the adapter is still notified so stale rows
        // disappear.
        List<Object> newList = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Video);
        if (newList != null) {
            listVideoModel.addAll(newList);
        }
        //通知数据发生了改变
        audioFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, AudioFragmentAdapter.ViewName viewName, int position) {
        switch (viewName) {
            case ITEM:
                // The cast assumes every entry returned for the Video category is a VideoModel.
                VideoModel videoModel = (VideoModel) listVideoModel.get(position);
                //首先查询是否有已经录制的语音标签
                List<Object> tagList = DBFactory.getDBFactory(getActivity()).queryTagModelByFileID(videoModel.id);
                // The tag lookup picks the screen. With no tags, or a null result, the video opens
                // in VideoActivity. With one or more tags it opens in VideoListenActivity. Both
                // screens get the model under the "model" key of a Bundle stored as the "bundle"
                // extra.
                if (tagList == null || tagList.size() == 0) {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", videoModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), VideoListenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", videoModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, AudioFragmentAdapter.ViewName viewName, int position) {
        switch (viewName) {
            case ITEM:
                showDeleteDialog(position);
                break;
        }
    }

    /**
     * The model and position are captured when the dialog is built, and the delete action uses
     * those captured values later.
     */
    private void showDeleteDialog(final int position) {
        final VideoModel videoModel = (VideoModel) listVideoModel.get(position);
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.MessageTitle))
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
                        // The file on disk is deleted first. The database row and list entry are
                        // removed only if that deletion reports success, otherwise the record
                        // stays and DeleteInfo is shown.
                        if (FileUtils.deleteFile(BaseApplication.filePath + videoModel.name)) {
                            // Uses the same category as the query that filled the list.
                            DBFactory.getDBFactory(getActivity()).deleteModel(CategoryIDType.Video, videoModel.id);
                            // Removes by the captured index, so it assumes the list has not been
                            // reordered or refilled while the dialog was open.
                            listVideoModel.remove(position);
                            audioFragmentAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteInfo), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes in both the success and the failure branch.
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
}
