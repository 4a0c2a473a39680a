/*
 * Stands in for the device's media provider (authority "media"), which Robolectric does not have.
 * When the app starts the camera with a file Uri as EXTRA_OUTPUT, Android asks this provider to
 * scan that file; the stand-in answers with the file's own Uri, so the camera writes where the app
 * asked. Nothing else is answered.
 */
package drive.pi.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class MediaProviderStandIn extends ContentProvider {

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
