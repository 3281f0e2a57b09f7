/*
 * Lists recordings from the local database and handles taps and long presses on them through a
 * RecordsAdapter. onCreateView loads all Record-category models, while
 * updateList(sourceCategoryId) replaces the contents with only the records from one source
 * category. Both fill the same list object the adapter reads. A tap opens PlayActivity with the
 * record's id. A confirmed long press deletes the recording file, and only on success removes its
 * database row and list entry.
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
import ltd.onestep.learn.Code.RecordsAdapter;
import ltd.onestep.learn.PlayActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;

//录音
public class RecordFragment extends BaseFragment implements RecordsAdapter.OnItemButtonClickListener, RecordsAdapter.OnItemLongButtonClickListener {
    private RecyclerView recList;
    private RecordsAdapter recordsAdapter;
    /**
     * Shared with recordsAdapter by reference and modified in place.
     */
    private List<Object> listModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        // The first load is unfiltered; narrowing by source category happens only through
        // updateList.
        listModel = DBFactory.getDBFactory(getActivity()).queryAllModel(CategoryIDType.Record);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recList = view.findViewById(R.id.rec_record_list);
        recList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recList.setItemAnimator(new DefaultItemAnimator());
        recordsAdapter = new RecordsAdapter(getContext(), listModel);
        recList.setAdapter(recordsAdapter);
        recordsAdapter.setOnItemButtonClickListener(this);
        recordsAdapter.setOnItemLongButtonClickListener(this);
    }

    private void showDeleteDialog(int position) {
        // The model and index are taken when the dialog opens; the Delete action later acts on
        // both.
        final RecordModel model = (RecordModel) listModel.get(position);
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
                        // The file is deleted first. Only when that succeeds are the database row
                        // and list entry removed; otherwise the DeleteInfo message is shown and
                        // the list stays as it was.
                        if (FileUtils.deleteFile(BaseApplication.filePath + model.name)) {
                            DBFactory.getDBFactory(getActivity()).deleteModel(CategoryIDType.Record, model.id);
                            // Removed by the captured index after the database delete, then the
                            // whole list is redrawn.
                            listModel.remove(Position);
                            recordsAdapter.notifyDataSetChanged();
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
     * Replaces the list contents with the records whose source category matches sourceCategoryId.
     * For example, calling it after onCreateView swaps the full list for just that category's
     * records. recList must exist, because the adapter branch calls setAdapter on it.
     */
    public void updateList(int sourceCategoryId) {
        if (listModel == null) {
            listModel = new ArrayList<>();
        } else {
            listModel.clear();
        }
        if (recordsAdapter == null) {
            recordsAdapter = new RecordsAdapter(getContext(), listModel);
            recList.setAdapter(recordsAdapter);
            recordsAdapter.setOnItemButtonClickListener(this);
            recordsAdapter.setOnItemLongButtonClickListener(this);
        }
        List<Object> tmpList = DBFactory.getDBFactory(getActivity()).queryRecordModelBySourceCategoryId(sourceCategoryId);
        // A null query result leaves the list empty.
        if (tmpList != null) {
            listModel.addAll(tmpList);
        }
        recordsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, RecordsAdapter.ViewName viewName, int position) {
        switch (viewName) {
            case ITEM:
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                // Only the record's id is passed under "id"; PlayActivity gets nothing else from
                // here.
                intent.putExtra("id", ((RecordModel) listModel.get(position)).id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemLongClick(View v, RecordsAdapter.ViewName viewName, int position) {
        // Only ITEM rows open the delete dialog.
        switch (viewName) {
            case ITEM:
                showDeleteDialog(position);
                break;
        }
    }
}
