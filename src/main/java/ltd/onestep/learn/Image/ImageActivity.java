/*
 * Builds a picture album from images the user selects. The images appear in a four-column grid
 * backed by selectedImageList. Tapping the add cell opens ImageGridActivity, and tapping an image
 * opens ImagePreviewDelActivity. onActivityResult merges what comes back into the same list and
 * pushes it to the adapter. The save button asks for a name, stores it in fileName, and calls
 * saveImages. saveImages inserts an album row, copies each image into BaseApplication.filePath
 * under a UUID name, and inserts the picture rows, undoing the album and copies if that insert
 * fails.
 */
package ltd.onestep.learn.Image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import coustom.unity.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.Image.imagepicker.ui.ImageGridActivity;
import ltd.onestep.learn.Image.imagepicker.ui.ImagePreviewDelActivity;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.dbsqlite.DBFactory;
import ltd.onestep.learn.dbsqlite.Model.CategoryIDType;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;

public class ImageActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Position value onItemClick treats as the add cell rather than an image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that onActivityResult pairs with a result code to tell a picker return from a
     * preview return.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Set to a dated default when save is pressed, replaced by the confirmed text, then read by
     * saveImages.
     */
    private String fileName;
    //自定义dialog
    private QMUIDialog.EditTextDialogBuilder builder;
    private ImagePickerAdapter adapter;
    ArrayList<ImageItem> images = null;
    /**
     * Comes from the "ImageList" intent extra and is mutated in place. The adapter holds the same
     * list. It may be null if the extra is absent, which the save click checks for.
     */
    private ArrayList<ImageItem> selectedImageList;
    /**
     * Upper bound on how many images the album can hold. The picker limit is this minus the
     * current count, for example 9 − 3 = 6.
     */
    private int maxImgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        selectedImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("ImageList");
        maxImgCount = BaseApplication.getInstance().getMaxImgCount();
        initWidget();
//创建顶部bar
        QMUITopBarLayout mTopBar = findViewById(R.id.images_bar);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.image));

        Button imgSaveBtn = findViewById(R.id.btn_img_save);
        imgSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name dialog opens only when at least one image is selected; otherwise a
                // toast says there are no pictures.
                if (selectedImageList != null && selectedImageList.size() > 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = Calendar.getInstance().getTime();
                    // Default name is "Pictures_" followed by today's date in yyyy-MM-dd form.
                    fileName = "Pictures_" + simpleDateFormat.format(date);
                    builder = new QMUIDialog.EditTextDialogBuilder(ImageActivity.this);
                    builder.setTitle(getString(R.string.MessageTitle))
                            .setPlaceholder(getString(R.string.RequiredFileName))
                            .setDefaultText(fileName)
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction(getString(R.string.Cancel), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(getString(R.string.Sure), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    CharSequence text = builder.getEditText().getText();
                                    // A null, empty or whitespace-only name shows a tip and
                                    // returns without dismissing, so the user can correct it.
                                    if (text == null || text.toString().trim().length() <= 0) {
                                        initTipDialog(getString(R.string.RequiredFileName));
                                        tipDialog.show();
                                        hideTipDialog();
                                        return;
                                    } else {
                                        // The text is stored as typed; surrounding spaces are not
                                        // trimmed.
                                        fileName = text.toString();
                                        saveImages();
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                    //光标定位到默认文件名末尾
                    builder.getEditText().setSelection(fileName.length());
                } else {
                    Toast.makeText(ImageActivity.this, "当前没有图片！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The album row is inserted first so each picture row can carry its id in albumId.
     */
    private void saveImages() {
        //把数据保到数据库，以及把图片复制到新文件中
        //先写数据库,生成AlbumModel,并插入数据库
        AlbumModel albumModel = new AlbumModel();
        albumModel.userId = "";
        // id and name hold the same random UUID. nickName holds the user's chosen name.
        albumModel.id = UUID.randomUUID().toString();
        albumModel.name = albumModel.id;
        albumModel.nickName = fileName;

        albumModel.categoryID = 3;
        albumModel.createTime = new Date().getTime();
        albumModel.updateTime = albumModel.createTime;
        albumModel.state = 1;
        long fileSizes = 0;
        // Total size is the sum of the selected items' sizes, for example 100 + 250 = 350.
        for (int i = 0; i < selectedImageList.size(); i++) {
            fileSizes += selectedImageList.get(i).size;
        }
        albumModel.fileSize = fileSizes;
        albumModel.currentPage = 0;
        // Set from the selection before any copying, so it counts selected images even if some
        // copies later fail.
        albumModel.picCounts = selectedImageList.size();

        //执行插入操作
        long result = DBFactory.getDBFactory(ImageActivity.this).insertModel(albumModel);
        // Any result above -1 is treated as a successful album insert.
        if (result > -1) {
            //相册成功插入到数据库
            List<Object> pictureModelList = new ArrayList<>();
            for (int i = 0; i < selectedImageList.size(); i++) {
                //相册成功插入数据库，其次才是图片
                PictureModel pictureModel = new PictureModel();
                pictureModel.id = UUID.randomUUID().toString();
                //得到图片后缀名
                // A name with no dot has no suffix.
                String imageName = selectedImageList.get(i).name;
                // lastIndexOf takes the last dot, so "photo.final.png" gives ".png" and the stored
                // name becomes the UUID plus ".png".
                String suffix = imageName.lastIndexOf(".") < 0 ? "" : imageName.substring(imageName.lastIndexOf("."));
                pictureModel.name = pictureModel.id + suffix;
                //准备复制图片到指定文件夹中,返回true代表复制成功
                String filePath = BaseApplication.filePath + pictureModel.name;
                try {
                    // Only images whose copy succeeds get a picture record. A failed or throwing
                    // copy skips that image, and the loop continues with the rest.
                    if (FileUtils.copyFile(selectedImageList.get(i).path, filePath)) {
                        pictureModel.createTime = new Date().getTime();
                        pictureModel.updateTime = pictureModel.createTime;
                        pictureModel.state = 1;
                        pictureModel.albumId = albumModel.id;
                        pictureModel.fileID = "";
                        pictureModel.path = filePath;
                        pictureModel.fileSize = selectedImageList.get(i).size;
                        pictureModelList.add(pictureModel);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //添加进数据库
            boolean isInsertSuccess = pictureModelList.size() > 0 ? DBFactory.getDBFactory(ImageActivity.this).batchInsertModel(pictureModelList) : false;
            // On success it opens MainActivity with the fileType extra and finishes this screen.
            if (isInsertSuccess) {
                //如果图片和相册全部成功插入数据库，那么跳转到主页面
                Intent intent = new Intent(ImageActivity.this, MainActivity.class);
                intent.putExtra("fileType", 3);
                startActivity(intent);
                finish();
            } else {
                //图片没有添加进数据库，那么删除相册以及删除所有相关图片
                DBFactory.getDBFactory(ImageActivity.this).deleteModel(CategoryIDType.Album, albumModel.id);
                DBFactory.getDBFactory(ImageActivity.this).deletePictureModelByAlbumId(albumModel.id);
                for (int i = 0; i < pictureModelList.size(); i++) {
                    if (FileUtils.isFileExist(((PictureModel) pictureModelList.get(i)).path)) {
                        FileUtils.deleteFile(((PictureModel) pictureModelList.get(i)).path);
                    }
                }
                //提示用户导入失败
                Toast.makeText(ImageActivity.this, getResources().getString(R.string.ImportError), Toast.LENGTH_SHORT).show();
            }
        } else {
            //数据库插入数据失败，提示用户
            Toast.makeText(this, getResources().getString(R.string.ImportError), Toast.LENGTH_SHORT).show();
        }
    }

    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives the same list object that the result handlers later mutate and pass
        // back through setImages.
        adapter = new ImagePickerAdapter(this, selectedImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the selection dialog and shows it only while the activity is not finishing. It
     * returns the dialog in either case.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selectedImageList.size());
                Intent intent = new Intent(ImageActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(ImageActivity.this, ImagePreviewDelActivity.class);
                // Preview gets the adapter's current images and the tapped position, so it opens
                // on that image.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Picked images are appended to the existing selection.
                    selectedImageList.addAll(images);
                    adapter.setImages(selectedImageList);
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview's returned list replaces the whole selection, so images removed
                    // in preview drop out here.
                    selectedImageList.clear();
                    selectedImageList.addAll(images);
                    adapter.setImages(selectedImageList);
                }
            }
        }
    }
}
