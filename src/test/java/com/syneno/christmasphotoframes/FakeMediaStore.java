/*
 * Acts as a content provider for tests that keeps image rows in an in-memory SQLite table and
 * their bytes in cache files. insert stores a row and returns the given uri with the new row id
 * appended, and query reads the same table. openFile takes that trailing id and opens a file named
 * media_ plus the id in the cache directory. A caller therefore inserts first, then writes or
 * reads the bytes through openFile using the returned uri.
 */
package com.syneno.christmasphotoframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** The "media" provider for tests: image rows in SQLite, each row's bytes in a file. */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so all rows vanish when the provider is created
        // again.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new _id, so row 3 yields the uri with /3 appended; a failed insert
        // returns -1, which is appended as it is.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the uri's trailing id picks the file; parseId throws if that last segment is not a
        // number.
        File file = new File(getContext().getCacheDir(), "media_" + ContentUris.parseId(uri));
        // The mode string such as r or rw is parsed; opening a file that does not exist for
        // reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/png, whatever the row's mime_type column holds.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
