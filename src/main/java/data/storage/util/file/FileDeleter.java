package data.storage.util.file;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/** Deletes files and folders, media files through the media store so that galleries forget them. */
public class FileDeleter {

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Removes the media store's row for the file, then the file itself if it is still there. */
    public static boolean deleteMedia(String path, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            // the media store refused (not indexed, or not ours to delete): delete the file alone
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
