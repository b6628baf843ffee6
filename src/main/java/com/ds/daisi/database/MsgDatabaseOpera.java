/*
 * Stores and reads notification messages in the Message table of a local SQLite database opened
 * through MsgDatabaseHelper. insertData writes a list in reverse order. queryAll reads every row,
 * highest id first, on a new thread and passes the list to the registered QueryDataInf. deleteAll
 * empties the table. A listener must be set before the query thread finishes, or the result is
 * dropped.
 */
package com.ds.daisi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ds.daisi.constant.Constant;
import com.ds.daisi.entity.NotifyMsgBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MsgDatabaseOpera {
    private MsgDatabaseHelper dbHelper;
    private QueryDataInf queryDataInf;
    private Context mContext;

    public MsgDatabaseOpera(Context context) {
        // Database file MESSAGE_PAY.db at schema version 1, with the default cursor factory.
        dbHelper = new MsgDatabaseHelper(context, "MESSAGE_PAY.db", null, 1);
        this.mContext = context;
    }

    public void queryAll() {

        new Thread() {
            @Override
            public void run() {
                ArrayList<NotifyMsgBean> dataList = new ArrayList<>();
                //获取了用于操作数据库的对象了
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                //查询Message表中的所有数据(id排序反序)
                Cursor cursor = db.query(Constant.DATABASE_TABLE_MSG, null, null, null, null, null, "id desc");
                // moveToFirst is false on an empty table, so the loop is skipped and an empty list
                // is still delivered.
                if (cursor.moveToFirst()) {
                    do {
                        NotifyMsgBean notifyMsgBean = new NotifyMsgBean();
                        notifyMsgBean.NoticeContent = cursor.getString(cursor.getColumnIndex("content"));
                        notifyMsgBean.DescriptionType = cursor.getString(cursor.getColumnIndex("type"));
                        notifyMsgBean.NoticeDescription = cursor.getString(cursor.getColumnIndex("description"));
                        // The number column holds the message's ID; the table's own id column
                        // serves only for ordering.
                        notifyMsgBean.ID = cursor.getString(cursor.getColumnIndex("number"));
                        notifyMsgBean.NoticeTitle = cursor.getString(cursor.getColumnIndex("title"));
                        notifyMsgBean.NoticeTime = cursor.getString(cursor.getColumnIndex("time"));
                        dataList.add(notifyMsgBean);
                        Logger.e("一条数据:" + notifyMsgBean.toString());
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
                if (queryDataInf != null) {
                    // Runs on the background thread, not the main thread, so a listener that
                    // touches UI must switch threads itself.
                    queryDataInf.onQueryData(dataList);
                }
                Logger.e("数据库查询:" + dataList.size());
            }
        }.start();
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Constant.DATABASE_TABLE_MSG, null, null);
    }


    public void insertData(List<NotifyMsgBean> data) {
        //获取了操作数据库的对象
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //倒序遍历集合，成员添加数据库
        Logger.e("长度:" + data.size());
        // Iterating from the end means data.get(0) is inserted last. For a list A, B, C the rows
        // go in as C, B, A, so if id grows with each insert, the id desc order in queryAll returns
        // A first.
        for (int i = data.size() - 1; i >= 0; i--) {
            NotifyMsgBean notifyMsgBean = data.get(i);
            // A single ContentValues is reused, so clearing it keeps fields of the previous
            // message from carrying over.
            values.clear();
            values.put("number", notifyMsgBean.ID);
            values.put("title", notifyMsgBean.NoticeTitle);
            values.put("time", notifyMsgBean.NoticeTime);
            values.put("content", notifyMsgBean.NoticeContent);
            values.put("description", notifyMsgBean.NoticeDescription);
            values.put("type", notifyMsgBean.DescriptionType);
            db.insert(Constant.DATABASE_TABLE_MSG, null, values);
        }
        db.close();
    }


    public interface QueryDataInf {
        void onQueryData(ArrayList<NotifyMsgBean> arrayList);
    }

    public void setQueryDataInf(QueryDataInf queryDataInf) {
        this.queryDataInf = queryDataInf;
    }
}
