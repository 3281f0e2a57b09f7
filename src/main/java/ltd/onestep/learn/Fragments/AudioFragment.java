/*
 * Shows the audio entries stored in the local database as a vertical list and handles taps and
 * long presses on its rows. onCreateView loads every Audio-category model through DBFactory, then
 * initView hands that same list object to an AudioFragmentAdapter and registers this fragment for
 * both click kinds. updateList refills the shared list in place and notifies the adapter, so the
 * adapter keeps reading the list it was built with. A tap opens PartitionActivity when the audio
 * has no tag models yet and ListenActivity when it has some. A long press asks for confirmation,
 * then removes the file, its database row and the list entry.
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
import ltd.onestep.learn.Listen.ListenActivity;
import ltd.onestep.learn.Listen.ListenOption;
import ltd.onestep.learn.Partition.PartitionActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;

//音频
public class AudioFragment extends BaseFragment implements AudioFragmentAdapter.OnItemButtonClickListener, AudioFragmentAdapter.OnItemLongButtonClickListener {
    private RecyclerView recList;
    private AudioFragmentAdapter audioFragmentAdapter;
    /**
     * Shared by reference with the adapter, so edits made here show up once the adapter is
     * notified. It is null until onCreateView runs and takes whatever queryAllModel returns.
     */
    private List<Object> listAudioModel = null;
    private ListenOption listenOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        listenOption = new ListenOption(getContext());
        // The query runs before initView so the adapter is built around the loaded list.
        listAudioModel = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Audio);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recList = view.findViewById(R.id.rec_audio_list);
        // Top-to-bottom layout, not reversed.
        recList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recList.setItemAnimator(new DefaultItemAnimator());
        audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listAudioModel);
        recList.setAdapter(audioFragmentAdapter);
        audioFragmentAdapter.setOnItemButtonClickListener(this);
        audioFragmentAdapter.setOnItemLongButtonClickListener(this);
    }

    /**
     * Reuses the existing list instance instead of replacing it, so an adapter that already holds
     * the list sees the new rows. Clearing first keeps repeated calls from stacking duplicates.
     * The adapter branch calls recList.setAdapter, so onCreateView must have run before this.
     */
    public void updateList() {
        // A null list is replaced with an empty ArrayList so addAll below has a target.
        if (listAudioModel == null) {
            listAudioModel = new ArrayList<>();
        } else {
            listAudioModel.clear();
        }
        // The adapter is built here only when initView has not built it. The listeners are
        // attached again so taps still reach this fragment.
        if (audioFragmentAdapter == null) {
            audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listAudioModel);
            recList.setAdapter(audioFragmentAdapter);
            audioFragmentAdapter.setOnItemButtonClickListener(this);
            audioFragmentAdapter.setOnItemLongButtonClickListener(this);
        }
        List<Object> tmpListAudio = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Audio);
        // A null query result leaves the list empty instead of throwing.
        if (tmpListAudio != null) {
            listAudioModel.addAll(tmpListAudio);
        }
        // A full refresh, because every row may have changed.
        audioFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, AudioFragmentAdapter.ViewName viewName, int position) {
        // Only the ITEM view name is acted on; any other value falls through and does nothing.
        switch (viewName) {
            case ITEM:
                AudioModel audioModel = (AudioModel) listAudioModel.get(position);
                // The tag models found by the audio's id pick the screen to open. A null or empty
                // result opens the partition screen, and one or more tags opens the listen screen.
                List<Object> tmpModel = DBFactory.getDBFactory(getActivity()).queryTagModelByFileID(audioModel.id);
                if (tmpModel == null || tmpModel.size() == 0) {
                    Intent intent = new Intent(getActivity(), PartitionActivity.class);
                    Bundle bundle = new Bundle();
                    // Both screens get the model serialized under key "model" inside a Bundle
                    // stored as extra "bundle", and the receiving activity must read the same two
                    // keys.
                    bundle.putSerializable("model", audioModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ListenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", audioModel);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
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
        final AudioModel audioModel = (AudioModel) listAudioModel.get(position);
        // A final copy so the listener can use it. It is the row index at the moment the dialog
        // opened, and the Delete action later removes that index.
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
                        // The file path is BaseApplication.filePath joined directly to the model's
                        // name, with no separator added here.
                        if (FileUtils.deleteFile(BaseApplication.filePath + audioModel.name)) {
                            DBFactory.getDBFactory(getActivity()).deleteModel(CategoryIDType.Audio, audioModel.id);
                            // Removal by index follows the database delete, and
                            // notifyDataSetChanged then redraws every row.
                            listAudioModel.remove(Position);
                            audioFragmentAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteInfo), Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes in both branches.
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
}
