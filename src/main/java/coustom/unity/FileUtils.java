/*
 * Filesystem and content-URI helpers for an Android app. Folder and file creation, copying,
 * deletion and listing work on java.io paths and report success as booleans, logging IOExceptions
 * through LogUtil instead of throwing. Both copyFile overloads funnel into the private copy, which
 * creates the target's parent folders and streams the bytes. getPath and getRealPathFromURI map a
 * Uri to a filesystem path, and both end in getDataColumn, which reads the MediaStore DATA column
 * of the first matching row.
 */
package coustom.unity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 创建文件夹
     */
    public static boolean createFile(String dir) {
        File file = new File(dir);
        // True when the folder already exists or mkdirs created it with any missing parents; false
        // when a plain file sits at that path or creation fails.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 创建文件夹及其中的空文件
     */
    public static boolean createFile(String dir, String name) {
        if (!createFile(dir)) {
            return false;
        }
        try {
            File file = new File(dir, name);
            // An existing entry of that name counts as success, even a folder, and existing
            // content is left untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("createFile: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(String oldPath, String newPath) {
        try {
            // A missing or unreadable source throws from the FileInputStream constructor and lands
            // in the catch, so the target is not touched in that case.
            return copy(new FileInputStream(oldPath), new File(newPath));
        } catch (IOException e) {
            LogUtil.e("copyFile: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(Context context, Uri uri, File file) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null, which is reported as a failed copy instead of being
            // passed to copy.
            return in != null && copy(in, file);
        } catch (IOException e) {
            LogUtil.e("copyFile: " + e.getMessage());
            return false;
        }
    }

    private static boolean copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; if the folder still cannot be made, the
            // FileOutputStream constructor throws and the caller's catch logs it.
            parent.mkdirs();
        }
        // Declaring the passed-in stream as a resource closes it on every path, including when
        // opening the output fails; an existing target is truncated.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Reaching this line means every byte was written, so the method either returns true or
        // throws, never false.
        return true;
    }

    /**
     * 删除文件或空文件夹，返回它是否已不存在
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A path that is already absent counts as success; a non-empty folder makes delete return
        // false.
        return !file.exists() || file.delete();
    }

    /**
     * 删除文件夹中的文件
     */
    public static void deleteFiles(String dir) {
        // Only regular files directly inside the folder are removed; subfolders stay, and failed
        // deletes are ignored.
        for (File file : getFile(new File(dir))) {
            file.delete();
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 文件夹中的文件，没有时为空列表
     */
    public static List<File> getFile(File dir) {
        List<File> list = new ArrayList<>();
        // listFiles returns null when the path is not a folder or cannot be read, which yields the
        // empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public static String getFileName(String path) {
        // With no slash lastIndexOf gives -1 and the whole string is returned; "music/a.mp3" gives
        // "a.mp3" and a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Uri 对应的文件路径（file: 或 文档/媒体 Uri），无法得到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path: "primary:Music/a.mp3" becomes the
                // external storage root plus "/Music/a.mp3"; other volumes, or an id with nothing
                // after the colon, give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads id must parse as a long, such as "15", which is appended to
                    // the public downloads URI; a non-numeric id is caught and reported as null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[0]));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // The part before the colon picks the MediaStore collection, any other type
                // falling back to the general external files collection, and the part after it is
                // bound as the _id filter, so "image:42" queries images with _id 42.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content URI that is not a document URI is queried directly.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 通过 MediaStore 得到 Uri 对应的文件路径
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    /**
     * A null cursor, no rows, or a provider without the DATA column all give null, and
     * RuntimeExceptions from the provider are logged and turned into null too; try-with-resources
     * closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            LogUtil.e("getDataColumn: " + e.getMessage());
        }
        return null;
    }
}
