package com.gallera.weilv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SQLite databases shipped in assets (such as the region database): the first use copies
 * the file into the app's database folder, later uses open that copy.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager instance;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        // Only the application context is kept, so the static instance holds no screen.
        this.context = context.getApplicationContext();
    }

    /** Sets the context the manager copies and opens databases with; called by the application. */
    public static synchronized void initManager(Context context) {
        // Replaced only for a different application context; a new manager starts with no open
        // databases and leaves those of the old one open.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AssetsDatabaseManager(context);
        }
    }

    /**
     * Null until initManager has run.
     */
    public static AssetsDatabaseManager getManager() {
        return instance;
    }

    /** Opens the asset database of that name, or returns it if it is already open. */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        // A cached handle that was closed elsewhere is reopened rather than returned.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbName);
        // Copied only when missing: an existing copy is never refreshed from the asset.
        if (!file.exists()) {
            copyAsset(dbName, file);
        }
        // Read-only; NO_LOCALIZED_COLLATORS lets a shipped file without an android_metadata table
        // open.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        databases.put(dbName, db);
        return db;
    }

    public synchronized void closeDatabase(String dbName) {
        SQLiteDatabase db = databases.remove(dbName);
        if (db != null) {
            db.close();
        }
    }

    private void copyAsset(String dbName, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Written under a ".part" name and renamed at the end, so an interrupted copy never sits
        // under the real name, which the exists check would take as complete.
        File part = new File(target.getPath() + ".part");
        try {
            InputStream in = context.getAssets().open(dbName);
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
        } catch (IOException e) {
            part.delete();
            // Any failure deletes the partial file and surfaces as an unchecked exception to the
            // caller of getDatabase.
            throw new IllegalStateException("cannot copy the asset database " + dbName, e);
        }
    }
}
