/*
 * Queries the MediaStore for one category of files and returns them as IFile entries, newest
 * first, while recording the category's total byte size in sizeCache. queryFiles picks the content
 * URI and selection from the media type and reads each row's path, title, modification time and
 * size. It keeps rows whose path ends with a known extension and exists on disk, and sums their
 * sizes. endsWithAny is the extension test it uses. The size for a category is written only when
 * the query returns a cursor.
 */
package app.util;

import app.ServiceLocator;
import app.text.TextBuilder;

import app.util.AppUtils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alvaza.cmwifi.bean.evmelix.FileBean;
import com.alvaza.cmwifi.bean.evmelix.IFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileScanner {

    public static String[] knownExtensions = {".doc", ".docx", ".xls", ".xlsx" , ".pdf" , ".txt", ".rar", ".html", ".mp3", ".mp4", ".apk", ".jpg", ".png", ".webp", ".jpeg" };
    public static String[] imageExtensions = {".jpg", ".png", ".webp", ".jpeg" };
    /**
     * Total byte size per category, keyed by the category number as a string. The five categories
     * are queried on parallel workers.
     */
    public static Map<String, Long> sizeCache = new ConcurrentHashMap<>();

    /**
     * Case-sensitive suffix test: "/a/b.jpg" matches ".jpg" but "/a/b.JPG" does not. A null or
     * empty path never matches.
     */
    public static boolean endsWithAny(String[] extensions,String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        for (String extension : extensions) {
            if (path.endsWith(extension)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Media types: 0 is images of four MIME types, 1 is MP4 video, 2 is MPEG or OGG audio, 3 is
     * documents and 4 is packages or archives matched by path suffix in the general files table,
     * and 6 is every row whose path matches '%'. Any other value queries the general files table
     * with no selection.
     */
    public static List<IFile> queryFiles(int mediaType) {
        List<IFile> list = new ArrayList<>();
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.TITLE,MediaStore.Files.FileColumns.DATE_MODIFIED};
        // The general files table is the default; types 0 to 2 switch to their media-specific
        // tables.
        uri = MediaStore.Files.getContentUri("external");
        if (mediaType == 0) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
            selectionArgs = new String[]{"image/jpg", "image/png", "image/webp", "image/jpeg"};
        } else if (mediaType == 1) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
            selectionArgs = new String[]{"video/mp4"};
        } else if (mediaType == 2) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
            selectionArgs = new String[]{"audio/mpeg", "audio/ogg"};
        } else if (mediaType == 3) {
            selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx'" + ")";
        } else if (mediaType == 4) {
            selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip'"
                    + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar'" + ")";
        } else if (mediaType == 6) {
            selection = MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[] {"%"};
        }

        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, so the method returns an empty list and sizeCache
            // keeps its previous value for this type.
            cursor = ServiceLocator.mContext.getContentResolver().query(uri, projection, selection,
                    selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
        }

        if (cursor != null) {
            String key = String.valueOf(mediaType);
            long totalSize = 0;
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is absent from the result; all four
                // read here are in the projection above.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String modifyTime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                String sizeStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                boolean isMatched = endsWithAny(knownExtensions, path);
                // Rows without a path or with an extension not in knownExtensions are skipped and
                // not counted in the total.
                if (path == null || !isMatched) {
                    continue;
                }
                long size = 0;
                try {
                    // A size that does not parse as a number stays 0.
                    size = Long.parseLong(sizeStr);
                } catch (Exception e) {

                }
                // The name is built from the title, a dot and the path's extension in lower case:
                // a path ending in .PDF gives the extension pdf. A path with no dot passes null as
                // the extension.
                FileBean fileBean = new FileBean(path, TextBuilder.newBuilder(title, ".").append(
                        TextUtils.isEmpty(path) ? null : (path.lastIndexOf(".") == -1 ? null :
                                path.substring(path.lastIndexOf(".") + 1).toLowerCase())).toString(),
                        false, size,modifyTime);
                // A file counts once. An entry equal to one already in the list, or whose path
                // fails AppUtils.fileExists, is neither added nor summed.
                if (!list.contains(fileBean) && AppUtils.fileExists(path)) {
                    list.add(fileBean);
                    totalSize += size;
                }
            }
            // The total covers only the kept files and replaces any earlier value for this type.
            sizeCache.put(key, totalSize);
            cursor.close();
        }
        return list;
    }
}
