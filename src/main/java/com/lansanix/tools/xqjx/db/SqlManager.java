/*
 * One process-wide instance holds a helper and a lazily opened writable database. init must run
 * first, because every operation calls initDb, which needs the helper. Insert, delete, update and
 * query each open the database if needed. They log and swallow errors, which come back as false or
 * as an empty or partial list. destroy closes the database and clears it, so the next operation
 * reopens it through the same helper.
 */
package com.lansanix.tools.xqjx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansanix.common.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqlManager {
    public static final String ORDER_ASC_NAME="order_asc";
    public static final String ORDER_DESC_NAME="order_desc";

    private SQLiteDatabase db;
    private SQLiteOpenHelper dbHelper;

    /**
     * Created eagerly and shared by every caller. None of its fields is guarded by
     * synchronization.
     */
    private static SqlManager instance = new SqlManager();

    public static SqlManager get(){return instance;}

    private SqlManager(){}


    /**
     * Calling this again replaces the helper, but if a database is already open, initDb keeps the
     * old one until destroy clears it.
     */
    public void init(Context cx){
        dbHelper = new MySqliteHelper(cx);
        initDb();
    }

    private void initDb() {
        if (db == null) {
            MyLog.d("数据库初始化");
            db = dbHelper.getWritableDatabase();
        }
    }

    public boolean insertData(String tbl,ContentValues values){
        try{
            initDb();
            long rowid = db.insert(tbl, null, values);
            MyLog.d(">>>Insert :"+rowid);
            // SQLiteDatabase.insert returns -1 on failure, so any real row id of 1 or more counts
            // as success.
            return rowid >= 1;
        }catch (Exception e){
            MyLog.d(">>>Insert Err:"+e.getMessage());
        }
        return false;
    }
    public boolean deleteData(String tbl,String whereColumn,String whereValue){
        try{
            initDb();
            // The column name is concatenated into the SQL and only the value is bound to "?". The
            // call returns true only if at least one row was deleted.
            String condition = whereColumn + " = ?";
            String[] temp = {String.valueOf(whereValue)};
            int num = db.delete(tbl, condition, temp);
            return num > 0;
        }catch (Exception e){
            MyLog.d(">>>Del Err:"+e.getMessage());
        }
        return false;
    }
    public boolean updateData(String tbl,ContentValues values,String whereColumn,String whereValue){
        try{
            initDb();
            String condition = whereColumn + " = ?";
            String[] temp = {whereValue};
            // The affected-row count is ignored, so this returns true even when no row matched.
            db.update(tbl, values, condition, temp);
            return true;
        }catch (Exception e){
            MyLog.d(">>>Update Err:"+e.getMessage());
            return false;
        }
    }

    /**
     * Each row becomes a JSONObject with every column read as a string. A SQL NULL gives a null
     * value, and org.json removes a key put with null, so that column is left out. A row that
     * fails to convert is skipped, and a query error returns whatever rows were collected so far.
     */
    public List<JSONObject> query(String sql, String ...args) {
        List<JSONObject> objList=new ArrayList<>();
        Cursor cursor = null;
        try {
            initDb();
            cursor = db.rawQuery(sql, args);
            if(cursor==null){
                MyLog.d("未查询到数据:"+sql);
            }else{
                while (cursor.moveToNext()) {
                    try {
                        JSONObject rowJo=new JSONObject();

                        String[] columns = cursor.getColumnNames();
                        for (String str : columns) {
                            rowJo.put(str, cursor.getString(cursor.getColumnIndex(str)));
                        }

                        objList.add(rowJo);
                    }catch (Exception e){

                    }
                }
            }
        } catch (Exception e) {
            MyLog.d("查询错误:"+e.getMessage());
        }

        // Closing sits outside the main try, so the cursor is closed even after a query error.
        if (cursor != null) {
            try {
                cursor.close();
            }catch (Exception e){

            }
        }

        return objList;
    }

    /*********************************************************************
     * 销毁
     *********************************************************************/
    public void destroy(){
        // Setting db to null makes the next operation reopen the database through initDb.
        try{
            MyLog.d("数据库关闭");
            if(db!=null)db.close();
            db=null;
        }catch (Exception e){

        }
    }

}
