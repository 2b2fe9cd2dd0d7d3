/*
 * Keeps the quiz content in SQLite. onCreate makes the category and star tables, and init fills
 * them once from the asset text file inside one transaction. The query methods then turn rows into
 * CategoryVo and StarVo lists, so they return nothing useful until init has run. Every star read
 * shares one SELECT built from STAR_COLUMNS.
 */
package com.sollatix.app.auquizgame.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.model.StarVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories and stars. init() loads them from the data file in assets when the tables are
 * empty; its lines are "category|id|name|image" and "star|category_id|seq|name|author|image".
 */
public class QzDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "quiz.db";
    private static final String DATA_FILE = "quiz_data.txt";
    /**
     * The order matters in two places: queryStars reads columns 0 to 4 straight into StarVo's
     * constructor, and init binds the star fields in this same order.
     */
    private static final String STAR_COLUMNS = "category_id, seq, name, author, image";

    private Context mContext;

    private QzDatabase(Context context) {
        // Schema version 1, paired with an empty onUpgrade, so raising the version would leave
        // existing tables as they are.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * The application keeps the one instance that it asks for in QzApplication.mDb.
     */
    public static QzDatabase getInstance(Context context) {
        return new QzDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT, image TEXT)");
        db.execSQL("CREATE TABLE star (category_id INTEGER, seq INTEGER, name TEXT, author TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void init() {
        SQLiteDatabase db = getWritableDatabase();
        // Only category rows are counted, so once categories exist the file is never read again,
        // even when star is empty.
        if (DatabaseUtils.queryNumEntries(db, "category") > 0) {
            return;
        }
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so a line with too few fields makes f[3] or
                // f[5] throw ArrayIndexOutOfBoundsException. Nothing catches it, and
                // endTransaction then rolls back all inserts. Lines whose first field is neither
                // word, an empty line for example, are skipped.
                String[] f = line.split("\\|");
                if (f[0].equals("category")) {
                    // The values are bound as strings; SQLite's INTEGER affinity stores numeric
                    // text such as "2" as the integer 2.
                    db.execSQL("INSERT INTO category (id, name, image) VALUES (?, ?, ?)", new Object[]{f[1], f[2], f[3]});
                } else if (f[0].equals("star")) {
                    db.execSQL("INSERT INTO star (" + STAR_COLUMNS + ") VALUES (?, ?, ?, ?, ?)", new Object[]{f[1], f[2], f[3], f[4], f[5]});
                }
            }
            reader.close();
            // Without this mark endTransaction discards every insert, so a failed read leaves both
            // tables empty and the next init starts over.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        } finally {
            db.endTransaction();
        }
    }

    public List<CategoryVo> queryAllCategories() {
        List<CategoryVo> list = new ArrayList<CategoryVo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, image FROM category ORDER BY id", null);
        while (c.moveToNext()) {
            list.add(new CategoryVo(c.getInt(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public List<StarVo> queryStarListByCategoryId(int categoryId) {
        // The ORDER BY goes in the where fragment because queryStars appends that fragment right
        // after WHERE.
        return queryStars("category_id = ? ORDER BY seq", String.valueOf(categoryId));
    }

    /**
     * Returns null when the category has no star with that seq.
     */
    public StarVo queryStarByCategoryIdAndSeq(int categoryId, int seq) {
        List<StarVo> list = queryStars("category_id = ? AND seq = ?", String.valueOf(categoryId), String.valueOf(seq));
        return list.isEmpty() ? null : list.get(0);
    }

    private List<StarVo> queryStars(String where, String... args) {
        List<StarVo> list = new ArrayList<StarVo>();
        // Only the values go through args binding; the where fragment is pasted into the SQL, so
        // it must carry ? marks for them. No matching rows gives an empty list.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + STAR_COLUMNS + " FROM star WHERE " + where, args);
        while (c.moveToNext()) {
            list.add(new StarVo(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        c.close();
        return list;
    }
}
