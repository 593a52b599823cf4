/*
 * Serves a fixed in-memory address book through Android's contacts authority, so screens that read
 * contacts can run under Robolectric. install fills the shared list and registers the provider, so
 * it must run before a screen queries. query then answers from that list and uses each person's
 * 1-based position as the contact id. A query on the contacts URI lists every id with its name,
 * and any other query is read as a request for one id's number.
 */
package com.gallera.cusmanagement;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for tests: a contacts provider (authority com.android.contacts) holding
 * the given people, answering the two queries the app makes: all contacts, and the numbers of one
 * contact ("contact_id=N").
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Each entry is {name, number}. The list is static, so install and every provider instance
     * Robolectric creates read the same data.
     */
    private static final List<String[]> PEOPLE = new ArrayList<String[]>();

    /** Installs the address book with name/number pairs, e.g. install("张三", "138 0013 8001"). */
    public static void install(String... nameNumber) {
        PEOPLE.clear();
        // Arguments are read in pairs, and a trailing name without a number is dropped; for
        // example, five arguments give two people.
        for (int i = 0; i + 1 < nameNumber.length; i += 2) PEOPLE.add(new String[]{nameNumber[i], nameNumber[i + 1]});
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (int i = 0; i < PEOPLE.size(); i++) c.addRow(new Object[]{i + 1, PEOPLE.get(i)[0]});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Takes the digits after the first '=': "contact_id=2" gives id 2 and returns the number
        // in PEOPLE.get(1). The id must lie between 1 and the number of installed people.
        int id = Integer.parseInt(selection.substring(selection.indexOf('=') + 1).trim());
        c.addRow(new Object[]{id, PEOPLE.get(id - 1)[1]});
        return c;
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
