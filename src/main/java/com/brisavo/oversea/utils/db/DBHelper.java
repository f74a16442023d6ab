/*
 * Stores SDK accounts in the SQLite table user_info, one row per userId. insertOrUpdate encrypts
 * the password with RSAUtils and stamps loginTime on each save. queryGuest returns rows with
 * userType 0, newest save first. Callers decide between insert and update, usually by asking
 * queryExistUserByUserId first.
 */
package com.brisavo.oversea.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.encrypt.RSAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号数据库，密码以 RSA 加密保存
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sdk_user.db";
    private static final String TABLE = "user_info";

    public DBHelper(Context context) {
        // The schema version is 1; raising it runs onUpgrade, which deletes every saved account.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is the primary key, so inserting an id that already exists fails.
        db.execSQL("CREATE TABLE " + TABLE + " (userId INTEGER PRIMARY KEY, userName TEXT, userPassword TEXT,"
                + " token TEXT, accountType INTEGER, userType INTEGER, email TEXT, phoneNumber TEXT,"
                + " thirdPartyId TEXT, loginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and recreates it with no migration, so saved accounts are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * @return 保存的游客账号（userType 为 0），最近登录的在前；密码仍为加密后的内容
     */
    public List<UserInfoBean> queryGuest() {
        List<UserInfoBean> list = new ArrayList<>();
        // loginTime is only used for ordering and is not copied into the bean.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "userType = ?", new String[]{"0"},
                null, null, "loginTime DESC");
        while (cursor.moveToNext()) {
            UserInfoBean bean = new UserInfoBean();
            // getColumnIndexOrThrow throws if the schema loses a column, rather than reading a
            // wrong index.
            bean.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
            bean.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
            bean.setUserPassword(cursor.getString(cursor.getColumnIndexOrThrow("userPassword")));
            bean.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
            bean.setAccountType(cursor.getInt(cursor.getColumnIndexOrThrow("accountType")));
            bean.setUserType(cursor.getInt(cursor.getColumnIndexOrThrow("userType")));
            bean.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            bean.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber")));
            bean.setThirdPartyId(cursor.getString(cursor.getColumnIndexOrThrow("thirdPartyId")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * @return 该 userId 是否已保存
     */
    public boolean queryExistUserByUserId(int userId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"userId"}, "userId = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        // moveToFirst is true when at least one row matched.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 保存账号；密码为明文传入，加密后保存（null 仍为 null）
     *
     * @param exists 是否已存在（true 更新，false 插入）
     */
    public void insertOrUpdate(UserInfoBean bean, boolean exists) {
        ContentValues values = new ContentValues();
        values.put("userName", bean.getUserName());
        // The stored password is RSA ciphertext, and queryGuest returns it still encrypted.
        values.put("userPassword", bean.getUserPassword() == null ? null : RSAUtils.rsaEncode(bean.getUserPassword()));
        values.put("token", bean.getToken());
        values.put("accountType", bean.getAccountType());
        values.put("userType", bean.getUserType());
        values.put("email", bean.getEmail());
        values.put("phoneNumber", bean.getPhoneNumber());
        values.put("thirdPartyId", bean.getThirdPartyId());
        // Each save refreshes loginTime, so the most recently saved account sorts first in
        // queryGuest.
        values.put("loginTime", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // The flag must match the table. With true for an id that has no row, the update changes 0
        // rows and nothing is saved. With false for an id that exists, the insert hits the primary
        // key and SQLiteDatabase.insert returns -1 without throwing.
        if (exists) {
            db.update(TABLE, values, "userId = ?", new String[]{String.valueOf(bean.getUserId())});
        } else {
            // userId is only put in for inserts, so an update never changes a row's key.
            values.put("userId", bean.getUserId());
            db.insert(TABLE, null, values);
        }
    }
}
