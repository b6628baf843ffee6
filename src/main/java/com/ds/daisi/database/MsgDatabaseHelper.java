/*
 * Creates the message table. On a version upgrade it drops the table and recreates it, which
 * discards every stored message.
 */
package com.ds.daisi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ds.daisi.constant.Constant;

/**
 * 消息数据库：Message 表（列与 MsgDatabaseOpera 读写的一致）
 */
public class MsgDatabaseHelper extends SQLiteOpenHelper {

    /**
     * id is generated by the database; every other column is TEXT.
     */
    private static final String CREATE_MESSAGE = "CREATE TABLE " + Constant.DATABASE_TABLE_MSG + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, title TEXT, time TEXT, "
            + "content TEXT, description TEXT, type TEXT)";

    public MsgDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: an upgrade loses all stored messages. ElfinPayActivity replaces
        // the whole table on each successful push fetch in any case.
        db.execSQL("DROP TABLE IF EXISTS " + Constant.DATABASE_TABLE_MSG);
        onCreate(db);
    }
}
