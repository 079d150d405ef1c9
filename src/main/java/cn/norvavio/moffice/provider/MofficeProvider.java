package cn.norvavio.moffice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import unnamed.TempFilePipeWriter;

/**
 * Gives other apps the text the writer copied last, as plain text or HTML (the clipboard item's
 * URI points here).
 */
public class MofficeProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.norvavio.moffice.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/copy");
    private static final String[] TYPES = {"text/plain", "text/html"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return TempFilePipeWriter.clipDescription.filterMimeTypes(mimeTypeFilter);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String[] types = getStreamTypes(uri, mimeTypeFilter);
        if (types == null || types.length == 0) {
            throw new FileNotFoundException("no copy as " + mimeTypeFilter);
        }
        ParcelFileDescriptor pipe = openPipeHelper(uri, types[0], opts, null, new TempFilePipeWriter());
        return new AssetFileDescriptor(pipe, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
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
