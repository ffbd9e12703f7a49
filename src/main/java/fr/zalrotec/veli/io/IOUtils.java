/*
 * Static file helpers for external storage: a permission request, null-safe file checks, copying a
 * stream to a file, creating directories, deleting, and opening a file in another app through a
 * file URI. The checks build on each other. The first tests existence, the next adds readability,
 * and the last adds the file or directory type.
 */
package fr.zalrotec.veli.io;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /**
     * Installs a VM policy built with no checks enabled, replacing the policy previously set for
     * the whole process.
     */
    public static void compatMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private static boolean hasExternalAccess(Activity app) {
        return ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permission prompt is asynchronous, so the result shows the state before the user
     * answers. Right after a first request it is false, and the answer arrives in the activity's
     * permission result callback under request code 112.
     */
    public static boolean requestExternalAccess(Activity app) {
        if (!hasExternalAccess(app)) {
            ActivityCompat.requestPermissions(app, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
        return hasExternalAccess(app);
    }

    private static boolean fExists(File file) {
        return file != null && file.exists();
    }

    private static boolean fValid(File file) {
        return fExists(file) && file.canRead();
    }

    public static boolean fileIsValid(File file) {
        return fValid(file) && file.isFile();
    }

    /**
     * Same test as fValid: the path exists and is readable, whether it is a file or a directory.
     */
    public static boolean fAccess(File file) {
        return fValid(file);
    }

    public static boolean dirIsValid(File file) {
        return fValid(file) && file.isDirectory();
    }

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Overwrites any existing file at fullPath, copying 4096-byte chunks until read returns -1.
     * Returns null on any IOException, including one thrown by the final close, and the file is
     * then deleted. The input stream is not closed here.
     */
    public static File inputStreamToFile(InputStream in, String fullPath) {
        File outputFile = new File(fullPath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(outputFile, false);

            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                // Write data into the file...
                out.write(buf, 0, len);
            }

            out.flush();
            out.close();
            return outputFile;
        } catch (IOException e) {
            // A failed copy leaves no partial file behind.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            outputFile.delete();
        }
        return null;
    }

    /**
     * Returns false when the file is missing, unreadable or a directory, or when no installed app
     * accepts the intent. The MIME type comes from the extension, e.g. "A12.pdf" gives
     * application/pdf. NEW_TASK lets a non-activity context start the viewer.
     */
    public static boolean openFile(Context context, File file) {
        if (fileIsValid(file)) {
            Uri targetUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(targetUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(targetUri.toString())));
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * mkdirs returns false when the directory already exists, so dirIsValid turns an existing
     * readable directory into success.
     */
    public static boolean createDir(String parent, String nom) {
        File parentDir = new File(parent);
        File dir = new File(parentDir, nom);
        return dir.mkdirs() || dirIsValid(dir);
    }

    /**
     * False both when nothing exists at the path and when the deletion fails.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        return fExists(file) && file.delete();
    }
}
