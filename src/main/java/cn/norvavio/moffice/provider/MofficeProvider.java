/*
 * Serves two kinds of content URI from one authority. Under /copy it streams the writer's last
 * copied text through a pipe, in whichever offered type the reader asks for. Under /file it opens
 * a named file read-only, but only when the file's canonical path lies inside one of four storage
 * roots. getFileUri builds the /file URIs that getFile later turns back into paths, and getType
 * and openTypedAssetFile check isFileUri before anything else.
 */
package cn.norvavio.moffice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.TempFilePipeWriter;

/**
 * Gives other apps the text the writer copied last, as plain text or HTML (the clipboard item's
 * URI points here), and, read-only, a file the app shares or hands to another app (FILE_URI plus
 * the file's path; the app grants the reader that URI).
 */
public class MofficeProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.norvavio.moffice.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/copy");
    public static final Uri FILE_URI = Uri.parse("content://" + AUTHORITY + "/file");
    private static final String[] TYPES = {"text/plain", "text/html"};

    /** The URI another app reads this file by, given FLAG_GRANT_READ_URI_PERMISSION. */
    public static Uri getFileUri(File file) {
        Uri.Builder uri = FILE_URI.buildUpon();
        for (String name : file.getAbsolutePath().split("/")) {
            if (name.length() > 0) uri.appendPath(name);
        }
        return uri.build();
    }

    private static boolean isFileUri(Uri uri) {
        // The trailing slash means at least one segment must follow /file, so neither the bare
        // /file URI nor the /copy URI counts as a file URI.
        return uri.getPath() != null && uri.getPath().startsWith(FILE_URI.getPath() + "/");
    }

    /** The file a FILE_URI names, when it lies in the app's own folders or the shared storage; else null. */
    private static File getFile(Context context, Uri uri) throws IOException {
        if (!isFileUri(uri)) return null;
        // Stripping the /file prefix gives back the absolute path, and canonicalizing it resolves
        // .. and symbolic links before the root check.
        File file = new File(uri.getPath().substring(FILE_URI.getPath().length())).getCanonicalFile();
        for (File root : new File[] { context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                Environment.getExternalStorageDirectory() }) {
            // Each root is matched with a separator appended, so a sibling such as files2 does not
            // pass as lying inside files; a null root is skipped, since getExternalFilesDir can
            // return null.
            if (root != null && file.getPath().startsWith(root.getCanonicalPath() + File.separator)) return file;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File file = getFile(getContext(), uri);
            if (file != null) return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
        }
        // Reached when the URI names no file under an allowed root, or when canonicalizing threw
        // an IOException.
        throw new FileNotFoundException("not shared: " + uri);
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return TempFilePipeWriter.clipDescription.filterMimeTypes(mimeTypeFilter);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        if (isFileUri(uri)) return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        String[] types = getStreamTypes(uri, mimeTypeFilter);
        if (types == null || types.length == 0) {
            throw new FileNotFoundException("no copy as " + mimeTypeFilter);
        }
        // The first type that matches the filter is used, and the writer fills the pipe on a
        // background thread, so the descriptor's length is unknown.
        ParcelFileDescriptor pipe = openPipeHelper(uri, types[0], opts, null, new TempFilePipeWriter());
        return new AssetFileDescriptor(pipe, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        if (isFileUri(uri)) {
            String name = uri.getLastPathSegment();
            // The text after the last dot is lower-cased, so report.PDF gives pdf; with no dot,
            // lastIndexOf returns -1 and the whole name is used.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        }
        // Copy URIs always report text/plain here, whatever type openTypedAssetFile later streams.
        return TYPES[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
