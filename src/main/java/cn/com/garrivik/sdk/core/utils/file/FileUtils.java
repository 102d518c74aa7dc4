package cn.com.garrivik.sdk.core.utils.file;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's cache dir; the FileProvider shares its "update/" folder.
     */
    public static File getFILECacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * Deletes a file, or a folder with everything in it. False if something could not be deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
