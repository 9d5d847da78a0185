/*
 * Stands in for a system content provider in tests, keeping one in-memory SQLite database per
 * provider instance. Tests mount it at an authority with Robolectric, create their tables through
 * db, and then queries and inserts on that authority are routed to the table the URI names.
 */
package com.dalvito.app.systemAPI;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** A system provider as the tests fill it: one in-memory table per last path segment (or authority). */
public class TableProvider extends ContentProvider {
    /**
     * Public so tests can create and fill tables directly, outside the resolver.
     */
    public SQLiteDatabase db;

    private String table(Uri uri) {
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getAuthority();
    }

    /**
     * create(null) gives a fresh in-memory database that disappears with the provider.
     */
    @Override public boolean onCreate() { db = SQLiteDatabase.create(null); return true; }

    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
        return db.query(table(uri), p, s, a, null, null, order);
    }

    @Override public Uri insert(Uri uri, ContentValues v) {
        long id = db.insert(table(uri), null, v);
        // Only insert notifies observers, which is what drives SmsContentObserver in its test;
        // updates stay silent.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
        return db.update(table(uri), v, s, a);
    }

    /**
     * Deletes are ignored and report 0 rows.
     */
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }

    @Override public String getType(Uri uri) { return null; }
}
