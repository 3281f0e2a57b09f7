/*
 * Lets the user pick an audio, video, text/PDF or image file and passes the choice on to the next
 * page. Button taps store the kind in fileType and start a chooser. onActivityResult turns the
 * returned URI into a local path, copying the content into a _tmp_ file when no path can be
 * resolved. It then checks with MediaFileUtil that the file matches the requested kind and hands
 * the path, fileType and a delete flag to MainActivity through turnToMain. Image picks go through
 * ImageGridActivity and on to ImageActivity instead. Until the isAgree flag is stored, the page
 * shows the agreement dialog and swallows the back key.
 */
package ltd.onestep.learn.Set;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import coustom.unity.FileUtils;
import coustom.unity.LogUtil;
import coustom.unity.MediaFileUtil;
import coustom.unity.SharedPreferenceUtils;
import coustom.unity.StringUtils;

import java.io.File;
import java.util.ArrayList;

import ltd.onestep.learn.Base.BaseActivity;
import ltd.onestep.learn.Base.BaseApplication;
import ltd.onestep.learn.Image.ImageActivity;
import ltd.onestep.learn.Image.imagepicker.ImagePicker;
import ltd.onestep.learn.Image.imagepicker.bean.ImageItem;
import ltd.onestep.learn.Image.imagepicker.ui.ImageGridActivity;
import ltd.onestep.learn.MainActivity;
import ltd.onestep.learn.R;
import ltd.onestep.learn.View.AgreementView;

/**
 * 选择导入文件页
 */
public class ImportFileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 该页面
     */
    public static ImportFileActivity mInstance;

    /**
     * 选择的文件类型
     */
    private int fileType;
    private QMUITopBarLayout topBar;
    private boolean isShowBack;

    /**
     * Result of the last image pick. It is passed back into the picker so the next launch starts
     * with those images already chosen. It stays null until a pick returns with resultCode 1004.
     */
    ArrayList<ImageItem> images = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_import_file);
        // Held statically so other code can reach the live page. onDestroy resets it to null, so
        // readers must expect null.
        mInstance = this;

        findViewById(R.id.btn_choose_audio).setOnClickListener(this);
        findViewById(R.id.btn_choose_text).setOnClickListener(this);
        findViewById(R.id.btn_choose_video).setOnClickListener(this);
        findViewById(R.id.btn_choose_img).setOnClickListener(this);

        try {
            // A launching Intent can preset the kind, and 0 is used when the extra is absent. Each
            // button tap overwrites the value before its result arrives.
            fileType = getIntent().getIntExtra("fileType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        topBar = findViewById(R.id.top_choose_bar);
        topBar.setTitle(getResources().getString(R.string.choose_title));
        if (isShowBack) {
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Asks for storage, microphone and phone-state access under request code 2 each time the
        // page is created. The chooser results below are read as files from storage.
        requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE,},
                2);

        checkAgree();
    }

    @Override
    protected void onDestroy() {
        mInstance = null;
        super.onDestroy();
    }

    /**
     * Shows the dialog only while the stored isAgree flag is false. onKeyUp checks the same flag.
     */
    private void checkAgree() {
        if (!SharedPreferenceUtils.getBoolean("isAgree", false)) {
            new AgreementView(this).show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK is intercepted, and every other key goes straight to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!SharedPreferenceUtils.getBoolean("isAgree", false)) {
                    //未同意协议时屏蔽返回键
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The number passed with each MIME filter (0 audio, 1 video, 2 text) is the requestCode
        // that onActivityResult switches on. It is also the fileType value sent to MainActivity.
        switch (v.getId()) {
            case R.id.btn_choose_audio:
                fileType = 0;
                openAssignFolder("audio/*", 0);
                break;
            case R.id.btn_choose_video:
                fileType = 1;
                openAssignFolder("video/*", 1);
                break;
            case R.id.btn_choose_text:
                fileType = 2;
                openAssignFolder("text/plain|application/pdf", 2);
                break;
            case R.id.btn_choose_img:
                fileType = 3;
                // Uses request code 100, but onActivityResult recognises the picker's answer by
                // resultCode 1004.
                // An album started before may have lowered the picker's limit from its add tile.
                ImagePicker.getInstance().setSelectLimit(BaseApplication.getInstance().getMaxImgCount());
                Intent intent = new Intent(this, ImageGridActivity.class);
                intent.putExtra("IMAGES", images);//已选中的图片
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_choose_import: {
                // Re-opens the chooser for the kind picked last. With fileType 3 (images) no case
                // matches and the tap does nothing.
                switch (fileType) {
                    case 0:
                        openAssignFolder("audio/*", 0);
                        break;
                    case 1:
                        openAssignFolder("video/*", 1);
                        break;
                    case 2:
                        openAssignFolder("text/plain|application/pdf", 2);
                        break;
                }
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is treated as a chooser return and read through data.getData(). The image
        // picker's answer comes back under resultCode 1004 instead.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String scheme = uri.getScheme();
            String filePath = "file".equalsIgnoreCase(scheme) ? uri.getPath() : null;
            // Above KitKat the URI is resolved with FileUtils.getPath, and older systems use
            // getRealPathFromURI. Either may yield an empty path, which the next block handles.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                filePath = FileUtils.getPath(this, uri);
            else
                filePath = FileUtils.getRealPathFromURI(this, uri);

            boolean isDeleteOrgFile = false;
            // When no real path exists, the content is copied into the app's folder. Example: a
            // URI path of /document/42 gives fileName 42 and the copy BaseApplication.filePath +
            // "_tmp_42". isDeleteOrgFile then tells the receiver that the file is a temporary
            // copy.
            if (StringUtils.isEmpty(filePath)) {
                String path = uri.getPath();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                filePath = BaseApplication.filePath + "_tmp_" + fileName;
                File file = new File(filePath);

                FileUtils.copyFile(this, uri, file);
                isDeleteOrgFile = true;
            }
            LogUtil.i("选择导入的文件 filePath = " + filePath);

            // The kind is checked against requestCode, not fileType. A mismatched audio or video
            // file only shows the FileError toast, and the page stays open for another try.
            switch (requestCode) {
                case 0:
                    if (MediaFileUtil.isAudioFileType(filePath))
                        turnToMain(filePath, isDeleteOrgFile);
                    else
                        Toast.makeText(this, getResources().getString(R.string.FileError), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (MediaFileUtil.isVideoFileType(filePath))
                        turnToMain(filePath, isDeleteOrgFile);
                    else
                        Toast.makeText(this, getResources().getString(R.string.FileError), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (MediaFileUtil.isTextFileType(filePath))
                        turnToMain(filePath, isDeleteOrgFile);
                    else {
                        // Unlike the audio and video branches, a rejected text import removes the
                        // app's own _tmp_ copy before the error toast; the user's file stays.
                        if (isDeleteOrgFile && FileUtils.isFileExist(filePath))
                            FileUtils.deleteFile(filePath);

                        Toast.makeText(this, getResources().getString(R.string.FileError), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }else if (resultCode == 1004) {
            // The images field and the ImageActivity extra both come from extra_result_items. A
            // later tap on the image button therefore preselects what was just opened.
            if (data != null ) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images!=null) {
                    //打开图片页
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putExtra("ImageList", data.getSerializableExtra("extra_result_items"));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 返回主页，并把参数传过去
     *
     * @param filePath         文件路径
     * @param isDeleteOrgFile  是否需要删除原始文件
     */
    protected void turnToMain(String filePath, boolean isDeleteOrgFile) {
        // fileType here is the field set by the last tap, so it matches the requestCode branch
        // that called this method. finish() removes this page, so going back from MainActivity
        // does not return here.
        Intent intent = new Intent(ImportFileActivity.this, MainActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileType", fileType);
        intent.putExtra("isDeleteOrgFile", isDeleteOrgFile);
        startActivity(intent);
        finish();
    }

}
