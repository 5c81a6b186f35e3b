/*
 * Opens the SQLite file named by DbConst.DB_NAME at schema version 1. On first creation it builds
 * the tbl_cg_list table, and on an upgrade it runs the same statement again. Errors from table
 * creation are logged and swallowed, so callers find out only when later queries fail.
 */
package com.lansanix.tools.xqjx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansanix.common.util.MyLog;

public class MySqliteHelper extends SQLiteOpenHelper {

    public MySqliteHelper(Context context){
        // Schema version 1; raising it runs onUpgrade, which only re-runs createCgList.
        super(context, DbConst.DB_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        createCgList(db);
    }
    /**
     * "IF NOT EXISTS" lets onUpgrade run this again on an existing table without error. It also
     * means that changing these columns never alters a table that already exists.
     */
    private void createCgList(SQLiteDatabase db){
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(DbConst.TABLE_NAME).append("(");
            sb.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            // SQLite does not enforce varchar lengths, so type and check_init can hold longer text
            // than their declared sizes.
            sb.append(",").append("nums int");
            sb.append(",").append("type varchar(2)");
            sb.append(",").append("check_init varchar(300)");
            sb.append(",").append("is_lock int");
            sb.append(")");

            db.execSQL(sb.toString());
        }catch (Exception e){
            MyLog.d("错误:"+e.getMessage());
        }
    }
    /**
     * Builds tbl_his_list with the same columns as tbl_cg_list. In the code shown, neither
     * onCreate nor onUpgrade calls it.
     */
    private void createHis(SQLiteDatabase db){
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(DbConst.TABLE_HIS_NAME).append("(");
            sb.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            sb.append(",").append("nums int");
            sb.append(",").append("type varchar(2)");
            sb.append(",").append("check_init varchar(300)");
            sb.append(",").append("is_lock int");
            sb.append(")");

            db.execSQL(sb.toString());
        }catch (Exception e){
            MyLog.d("错误:"+e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.d("更新数据库");
        createCgList(db);
    }
}
