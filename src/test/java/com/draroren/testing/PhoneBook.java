/*
 * Stands in for the contacts and call-log providers with one ContentProvider class over an
 * in-memory SQLite database. install registers the class under both authorities, addContact and
 * addCall write rows through a ContentResolver, and query and insert take the table from the URI's
 * first path segment. The columns made in onCreate carry the same names as the contract constants
 * the helpers write, so rows can be read back by those names.
 */
package com.draroren.testing;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log, held as their providers hold them (table per first path
 * segment: "data" for the phone numbers, "calls" for the log), queried with SQL.
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the two providers in place. */
    public static void install() {
        // Both registrations must come before addContact or addCall, which resolve these
        // authorities.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
    }

    public static void addContact(ContentResolver resolver, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    public static void addCall(ContentResolver resolver, String number, long date, int type, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.CACHED_NAME, name);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held in memory only, so each provider instance starts
        // empty; every instance gets both tables, whichever authority it serves.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (display_name TEXT, data1 TEXT)");
        db.execSQL("CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER, name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The first segment names the table, for example "calls" in the call log's content URI;
        // grouping and having are never applied.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; SQLiteDatabase.insert gives -1 when the row
        // cannot be written, and that -1 is appended as well.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
