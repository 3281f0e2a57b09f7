/*
 * Lists text documents from the local database with an AudioFragmentAdapter and handles taps and
 * long presses on the rows. onCreateView loads all Text-category models and initView binds that
 * list to the adapter, registering this fragment for both click kinds. updateList refills the same
 * list in place and notifies the adapter. A tap opens TextHelperActivity with the text's id. A
 * confirmed long press deletes the file, and only on success removes the database row and the list
 * entry.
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
import ltd.onestep.learn.Code.FilesOption;
import ltd.onestep.learn.R;
import ltd.onestep.learn.Text.TextHelperActivity;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.TextModel;

//文本
public class TextFragment extends BaseFragment implements AudioFragmentAdapter.OnItemButtonClickListener, AudioFragmentAdapter.OnItemLongButtonClickListener {
    private RecyclerView recList;
    private AudioFragmentAdapter audioFragmentAdapter;
    /**
     * Shared by reference with the adapter; it takes the initial query result as returned.
     */
    private List<Object> listTextModel = null;
    private FilesOption filesOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        filesOption = new FilesOption(getContext());
        // Loaded before initView so the adapter is built with these models.
        listTextModel = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Text);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recList = view.findViewById(R.id.rec_text_list);
        recList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recList.setItemAnimator(new DefaultItemAnimator());
        // The audio adapter class is reused for text rows.
        audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listTextModel);
        recList.setAdapter(audioFragmentAdapter);
        audioFragmentAdapter.setOnItemButtonClickListener(this);
        audioFragmentAdapter.setOnItemLongButtonClickListener(this);
    }

    @Override
    public void onItemClick(View v, AudioFragmentAdapter.ViewName viewName, int position) {
        // Only ITEM is handled; other view names are ignored.
        switch (viewName) {
            case ITEM:
                Intent intent = new Intent(getActivity(), TextHelperActivity.class);
                // Only the text's id is sent, under the extra key "id".
                intent.putExtra("id", ((TextModel) listTextModel.get(position)).id);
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
        final TextModel textModel = (TextModel) listTextModel.get(position);
        // The index at the time the dialog opened; the Delete action removes this row.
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
                        // The file is deleted before anything else. If FileUtils.deleteFile
                        // reports failure, the row and list entry stay and DeleteInfo is shown.
                        if (FileUtils.deleteFile(BaseApplication.filePath + textModel.name)) {
                            DBFactory.getDBFactory(getActivity()).deleteModel(CategoryIDType.Text, textModel.id);
                            // Removed by the captured index after the database delete, followed by
                            // a full redraw.
                            listTextModel.remove(Position);
                            audioFragmentAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.DeleteInfo), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Clears and refills the existing list so the adapter holding it sees fresh data without
     * duplicates. An adapter is created only if none exists, which needs recList from
     * onCreateView.
     */
    public void updateList() {
        if (listTextModel == null) {
            listTextModel = new ArrayList<>();
        } else {
            listTextModel.clear();
        }
        if (audioFragmentAdapter == null) {
            audioFragmentAdapter = new AudioFragmentAdapter(getContext(), listTextModel);
            recList.setAdapter(audioFragmentAdapter);
            audioFragmentAdapter.setOnItemButtonClickListener(this);
            audioFragmentAdapter.setOnItemLongButtonClickListener(this);
        }
        List<Object> tmpListText = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Text);
        // A null result leaves the list empty.
        if (tmpListText != null) {
            listTextModel.addAll(tmpListText);
        }
        audioFragmentAdapter.notifyDataSetChanged();
    }
}
