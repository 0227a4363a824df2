/*
 * Reads and writes rows of the user table in the local SQLite file game602user.db. Each operation
 * opens a writable database through a new SqleitUserInfor helper and runs one insert, delete,
 * update or query on DbTableNameUtils.USER_TABLE_NAME. Query rows are mapped to UserInforBean.
 * Column names come from callers as raw strings, while values are bound as ? arguments. Query
 * results are returned in reverse cursor order.
 */
package com.a602.game602sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.db.SqleitUserInfor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SqlLiteUtils {

    private static SqlLiteUtils sqlLiteUtils;
    /**
     * File name and schema version passed to SqleitUserInfor every time a database is opened.
     */
    private static String SQL_NAME = "game602user.db";
    private static int SQL_VERSION = 1;

    /**
     * Builds a new helper on each call; the singleton caches no database handle.
     */
    private SQLiteDatabase createSql(Context context) {
        SqleitUserInfor sqleitUserInfor = new SqleitUserInfor(context, SQL_NAME, null, SQL_VERSION);
        return sqleitUserInfor.getWritableDatabase();
    }

    /**
     * The instance holds no per-instance state, so the singleton only gives callers one shared
     * entry point.
     */
    public static SqlLiteUtils getIntence() {
        if (null == sqlLiteUtils) {
            synchronized (SqlLiteUtils.class) {
                if (null == sqlLiteUtils) {
                    sqlLiteUtils = new SqlLiteUtils();
                }
            }
        }
        return sqlLiteUtils;
    }

    //插入userInfor
    public void insert(Context context, ContentValues values) {

        // The keys in values are the column names written, so they must match the table's columns.
        SQLiteDatabase db = getIntence().createSql(context);
        db.insert(DbTableNameUtils.USER_TABLE_NAME, null, values);
        db.close();
    }

    //按字段值删除用户
    public void delete(Context context, String key, String value) {
        // key is concatenated into the WHERE clause and must be a column name; value is bound, so
        // it may hold any text. The deleted row count is only logged, not returned.
        SQLiteDatabase db = getIntence().createSql(context);
        int delete = db.delete(DbTableNameUtils.USER_TABLE_NAME, key + "=?", new String[]{value});
        if (delete > 0) {
            Log.e("string", "删除成功=" + delete);
        } else {
            Log.e("string", "删除失败=" + delete);
        }
        db.close();
    }

    public void upData(Context context, ContentValues values, Map<String, String> map) {
        // Builds the WHERE clause from map: one "key=?" per entry joined with " AND ", with
        // whereArgs filled in the same iteration order so each placeholder gets its own value. For
        // example, {user_id=42} gives "user_id=?" with args ["42"], and {user_id=42, user_name=a}
        // gives "user_id=? AND user_name=?" with args ["42", "a"]. A null or empty map skips the
        // update, so no unfiltered update of every row can run.
        if (null != map && !map.isEmpty()) {
            String whereArgs[] = new String[map.size()];
            String stringBufferValue = "";
            int size = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBufferValue += key + "=? AND ";
                whereArgs[size] = value;
                size++;
            }
            if (stringBufferValue.length() > 0) {
                // Cuts the trailing " AND " the loop leaves after the last fragment.
                stringBufferValue = stringBufferValue.substring(0, stringBufferValue.length() - 5);
            }
            Log.e("string", "stringBufferValue=" + stringBufferValue);
            SQLiteDatabase db = getIntence().createSql(context);
            int update = db.update(DbTableNameUtils.USER_TABLE_NAME, values, stringBufferValue, whereArgs);
            if (update > 0) {
                Log.e("string", "更新成功update=" + update);
            } else {
                Log.e("string", "更新失败update=" + update);
            }
            db.close();
        }
    }

    //查询userInfor
    public List<UserInforBean> query(Context context, String key, String value) {
        // Matches rows whose column key equals value and reads every column with getString, so
        // numeric columns come back as text.
        SQLiteDatabase db = getIntence().createSql(context);
        Cursor cursor = db.query(DbTableNameUtils.USER_TABLE_NAME, new String[]{"*"}, key + "=?", new String[]{value}, null, null, null);
        List<UserInforBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInforBean userInforBean = new UserInforBean();
            // Column positions are looked up by name, so the table's column order does not matter.
            String id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.ID));//id
            String user_name = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_NAME));//账号
            String user_id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_ID));//id
            String user_token = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TOKEN));//token
            String password = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_PASSWORD));//密码
            String realname = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_REALNAME));//真实姓名
            String telephone_number = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TELE_NUMBER));//手机号
            String session_token = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_SESS_TOKEN));//session_token
            String setPass = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.SET_PASS));//是否设置过密码 0为未设置过密码  1为已经设置过密码

            userInforBean.setId(id);//id
            userInforBean.setUser_name(user_name);//账号
            userInforBean.setUser_id(user_id);//id
            userInforBean.setUser_token(user_token);//token
            userInforBean.setPassword(password);//密码
            userInforBean.setRealname(realname);//真实姓名
            userInforBean.setTelephone_number(telephone_number);//手机号
            userInforBean.setSession_token(session_token);
            userInforBean.setSet_password(setPass);

            list.add(userInforBean);
        }
        Log.e("string", "list=" + list.size());
        cursor.close();
        db.close();
        Collections.reverse(list);//反序以便于让最新的数据放到最前面
        return list;
    }

    //查询userInfor
    public List<UserInforBean> queryAll(Context context) {
        // Same row mapping as query, but over every row with no filter; an empty table gives an
        // empty list, never null.
        String sql = "select * from " + DbTableNameUtils.USER_TABLE_NAME;
        SQLiteDatabase db = getIntence().createSql(context);
        Cursor cursor = db.rawQuery(sql, null);
        List<UserInforBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInforBean userInforBean = new UserInforBean();
            String id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.ID));//id
            String user_name = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_NAME));//账号
            String user_id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_ID));//id
            String user_token = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TOKEN));//token
            String password = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_PASSWORD));//密码
            String realname = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_REALNAME));//真实姓名
            String telephone_number = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TELE_NUMBER));//手机号
            String session_token = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_SESS_TOKEN));//session_token
            String setPass = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.SET_PASS));//是否设置过密码 0为未设置过密码  1为已经设置过密码
            userInforBean.setId(id);//id
            userInforBean.setUser_name(user_name);//账号
            userInforBean.setUser_id(user_id);//id
            userInforBean.setUser_token(user_token);//token
            userInforBean.setPassword(password);//密码
            userInforBean.setRealname(realname);//真实姓名
            userInforBean.setTelephone_number(telephone_number);//手机号
            userInforBean.setSession_token(session_token);
            userInforBean.setSet_password(setPass);
            list.add(userInforBean);
        }
        Log.e("string", "list=" + list.size());
        cursor.close();
        db.close();
        Collections.reverse(list);//反序以便于让最新的数据放到最前面
        return list;
    }

    public int queryCount(Context context, String key, String value) {
        // Counts rows whose column key equals value without building beans; 0 means no match.
        SQLiteDatabase db = getIntence().createSql(context);
        Cursor cursor = db.query(DbTableNameUtils.USER_TABLE_NAME, new String[]{"*"}, key + "=?", new String[]{value}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.e("string", "queryCount=" + count);
        return count;
    }
}
