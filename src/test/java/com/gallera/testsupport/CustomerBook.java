package com.gallera.testsupport;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerCertificate;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.cusmanagement.db.CustomerLocalDBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local customer book (cusmanagement.db, an SQLite file on external storage) for tests: the
 * storage is mounted as on a device (CustomerLocalDBHelper waits for that when first loaded) and
 * the book starts empty. Call {@link #fresh()} before a screen that opens the book.
 */
public final class CustomerBook {

    private CustomerBook() {
    }

    /** Mounts external storage and empties the book (the assistant must be logged in to read it). */
    public static void fresh() {
        // CustomerLocalDBHelper waits for mounted storage, so this must be set before the helper
        // is first used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SQLite cannot create the file unless its directory exists.
        new File(CustomerLocalDBHelper.DB_DIR).mkdirs();
        // Deleting the file gives every test an empty book; if it is absent nothing happens.
        SQLiteDatabase.deleteDatabase(new File(CustomerLocalDBHelper.mDbName));
    }

    public static CustomerLocalCache cache() {
        return new CustomerLocalCache(RuntimeEnvironment.getApplication());
    }

    /** Every row of the logged-in assistant's book, whatever its status, oldest first. */
    public static List<Customer> all() {
        // Ordering by id ascending keeps the oldest row first.
        return cache().getRawScrollData(0, 0, null, null, "id asc");
    }

    /** The row with this phone, or null. */
    public static Customer byPhone(String phone) {
        // Stored rows with a null phone are skipped; a null argument throws NullPointerException.
        for (Customer c : all()) if (phone.equals(c.phone)) return c;
        return null;
    }

    /**
     * Stores a customer as the book keeps one; certificates as type/number pairs, e.g.
     * add("蒋芳", "13622220001", 2, "NORMAL", 1, "110101199003077777").
     */
    public static void add(String name, String phone, int sex, String status, Object... certs) {
        addSynced(0, name, phone, sex, status, certs);
    }

    /** Stores a customer that the server knows under the id sid (0: not sent yet). */
    public static void addSynced(int sid, String name, String phone, int sex, String status, Object... certs) {
        Customer c = new Customer();
        c.customer_id = sid;
        c.realname = name;
        c.phone = phone;
        c.sex = sex;
        c.status = status;
        // Rows are always owned by assistant 1001, whoever is logged in.
        c.assistant_id = Integer.parseInt(TestLogin.ID);
        // Certificates are read in pairs; an odd trailing value is ignored, e.g. three values give
        // one certificate. A wrong type throws ClassCastException.
        for (int i = 0; i + 1 < certs.length; i += 2) {
            CustomerCertificate cert = new CustomerCertificate();
            cert.type = (Integer) certs[i];
            cert.number = (String) certs[i + 1];
            c.extend.add(cert);
        }
        List<Customer> list = new ArrayList<Customer>();
        list.add(c);
        // save takes a list; this one holds the single row.
        cache().save(list);
    }
}
