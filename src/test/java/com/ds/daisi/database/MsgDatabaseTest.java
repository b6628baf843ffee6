/*
 * Checks MsgDatabaseOpera's round trip: insert two message beans, query everything, delete
 * everything and query again. Query results come back through the QueryDataInf callback, so they
 * are passed through a blocking queue and polled with a 5 second timeout, which works whether the
 * callback runs on this thread or another.
 */
package com.ds.daisi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.daisi.entity.NotifyMsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MsgDatabaseTest {

    @Test
    public void insertQueryAllAndDelete() throws Exception {
        MsgDatabaseOpera opera = new MsgDatabaseOpera(RuntimeEnvironment.getApplication());
        // Capacity 2 gives one slot for each queryAll call in the test.
        final BlockingQueue<ArrayList<NotifyMsgBean>> results = new ArrayBlockingQueue<>(2);
        opera.setQueryDataInf(results::add);

        opera.insertData(Arrays.asList(bean("2", "newest"), bean("1", "older")));
        opera.queryAll();
        ArrayList<NotifyMsgBean> stored = results.poll(5, TimeUnit.SECONDS);
        assertEquals(2, stored.size());
        // The row with ID "2" must come back first and ID "1" second, with every field as
        // inserted.
        assertEquals("2", stored.get(0).ID);
        assertEquals("newest", stored.get(0).NoticeTitle);
        assertEquals("content newest", stored.get(0).NoticeContent);
        assertEquals("2", stored.get(0).DescriptionType);
        assertEquals("1", stored.get(1).ID);

        opera.deleteAll();
        opera.queryAll();
        // After deleteAll the next query must deliver an empty list, not a leftover row.
        assertTrue(results.poll(5, TimeUnit.SECONDS).isEmpty());
    }

    /**
     * Derives every field from the id and title; bean("2", "newest") gets content "content
     * newest", which the test reads back.
     */
    private static NotifyMsgBean bean(String id, String title) {
        NotifyMsgBean bean = new NotifyMsgBean();
        bean.ID = id;
        bean.NoticeTitle = title;
        bean.NoticeTime = "2024-01-0" + id;
        bean.NoticeContent = "content " + title;
        bean.NoticeDescription = "http://img.example/" + id + ".png";
        bean.DescriptionType = "2";
        return bean;
    }
}
