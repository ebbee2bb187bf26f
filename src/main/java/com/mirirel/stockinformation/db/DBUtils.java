/*
 * Reports whether a table with the given name exists by looking it up in sqlite_master and
 * checking whether the query returned any row. One form works from a DBHelper, creating one from
 * the context when none is passed; the other uses a database the caller already has open.
 */
package com.mirirel.stockinformation.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class DBUtils {

    /**
     * Opens a readable database through the helper; the cursor is closed, but the database is left
     * open.
     */
    static boolean tableExists(Context context, DBHelper helper, String tablename) {
        boolean isExist;
        if (helper == null)
            helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The name is bound as a query argument. Because String.valueOf turns null into the text
        // "null", a null name looks for a table literally called "null".
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tablename)});
        isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }

    /**
     * The caller owns this database; only the cursor is closed here.
     */
    static boolean tableExists(SQLiteDatabase db, String tablename) {
        boolean isExist;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tablename)});
        isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }


}
