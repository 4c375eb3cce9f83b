/*
 * Keeps one copy of a prebuilt SQLite quiz database and serves questions from its level table. The
 * first call to newInstance copies puzzle.db from the app assets into the app's database folder if
 * the file cannot be opened, then holds a read-write connection. Questions are drawn at random
 * from rows whose is_shown flag is 0, setLevelShown sets that flag to 1, and resetData clears it
 * on every row. getLeftLevelsCount reports how many rows are still unshown.
 */
package com.dortalio.tahadaaklakquizz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * Static, and filled in the constructor before createDB runs, because copyDB and openDB both
     * read it.
     */
    private static String DB_PATH;

    private static final String DB_NAME = "puzzle.db";
    /**
     * Opened by createDB and used by randomLevel, setLevelShown, resetData and getLeftLevelsCount;
     * getLevel uses getReadableDatabase instead.
     */
    private SQLiteDatabase db;
    private Context context;

    public static final String TABLE_LEVEL = "level";
    private static final int DB_VERSION = 1;


    public static final String KEY_LEVEL_ID = "level_id";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_ANSWER = "answer";
    public static final String KEY_RIBBON = "ribbon";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_IS_SHOWN = "is_shown";

    private static DBHelper INSTANCE;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).toString();
        createDB();
    }

    /**
     * The first call builds the helper, and every later call returns that same object, ignoring
     * its own context argument.
     */
    public static DBHelper newInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DBHelper(context);
        }
        return INSTANCE;
    }

    /**
     * The copy has to come first, because openDatabase with only OPEN_READWRITE fails when the
     * file is not there.
     */
    private void createDB() {
        if (!isDBExist()) {
            copyDB();
        }
        openDB();
    }

    /**
     * Existence is tested by opening the file. Any exception counts as absent, and an absent file
     * is then overwritten by the asset copy.
     */
    private boolean isDBExist() {
        boolean stat = false;
        try {
            openDB();
            db.close();
            stat = true;
        } catch (Exception e) {
        }
        return stat;
    }

    private void openDB() {
        db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }

    private void copyDB() {
        try (InputStream input = context.getAssets().open(DB_NAME);
             OutputStream output = new FileOutputStream(DB_PATH)) {
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // size bytes actually read.
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            output.flush();
        } catch (IOException e) {
            // A partial copy would open later as if it were whole, so drop it and stop here.
            new File(DB_PATH).delete();
            throw new RuntimeException(e);
        }
    }

    /**
     * Left empty: the tables come from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the connection held in db, then whatever connection the base helper opened for
     * getLevel.
     */
    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        super.close();
    }

    /**
     * Takes one random row among those with this level_id, or none. With no match, the Level is
     * returned with no setters called. Category is read as an int and the other fields as strings.
     */
    public Level getLevel(int id) {
        Level level = new Level();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_LEVEL + " WHERE level_id = " + id + " ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            level.setLevelId(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_ID)));
            level.setQuestion(cursor.getString(cursor.getColumnIndex(KEY_QUESTION)));
            level.setAnswer(cursor.getString(cursor.getColumnIndex(KEY_ANSWER)));
            level.setRibbon(cursor.getString(cursor.getColumnIndex(KEY_RIBBON)));
            level.setCategory(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY)));
        }
        cursor.close();
        return level;
    }

    /**
     * Picks one random row with is_shown = 0. When every row is shown, the Level comes back unset,
     * so callers can check getLeftLevelsCount first.
     */
    public Level randomLevel() {
        Level level = new Level();
        String query = "SELECT * FROM " + TABLE_LEVEL + " WHERE is_shown = 0 ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            level.setLevelId(cursor.getString(cursor.getColumnIndex(KEY_LEVEL_ID)));
            level.setQuestion(cursor.getString(cursor.getColumnIndex(KEY_QUESTION)));
            level.setAnswer(cursor.getString(cursor.getColumnIndex(KEY_ANSWER)));
            level.setRibbon(cursor.getString(cursor.getColumnIndex(KEY_RIBBON)));
            level.setCategory(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY)));
        }
        cursor.close();
        return level;
    }

    public void setLevelShown(String levelId) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_SHOWN, 1);
        // levelId is bound through the ? placeholder, so it is matched as a value and not spliced
        // into the SQL.
        db.update(TABLE_LEVEL, // table
                values, // column/value
                KEY_LEVEL_ID + " = ? ",
                new String[]{levelId});
    }

    public void resetData() {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_SHOWN, 0);
        // A null where clause updates every row, so all levels become unshown again.
        db.update(TABLE_LEVEL, // table
                values, // column/value
                null,
                null);
    }

    public int getLeftLevelsCount() {
        String query = "SELECT * FROM " + TABLE_LEVEL + " WHERE " + KEY_IS_SHOWN + " = 0 ";
        // Counts by walking the cursor over all matching rows. For example, if 3 of 10 rows have
        // been marked shown, this returns 7.
        Cursor cursor = db.rawQuery(query, null);
        int leftLevel = cursor.getCount();
        cursor.close();
        Log.d("TAG", "getLeftLevelsCount: " + leftLevel);
        return leftLevel;

    }
}
