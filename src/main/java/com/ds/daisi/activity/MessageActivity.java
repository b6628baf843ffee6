/*
 * Shows stored push messages. onCreate asks MsgDatabaseOpera to query all rows, and the result
 * arrives through onQueryData, which swaps in a MsgPushFragment holding the list. The clear link
 * deletes all rows and posts a CLEAR_INTERFACE_MESSAGE MsgItem on the default EventBus for its
 * subscribers.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ds.daisi.R;
import com.ds.daisi.database.MsgDatabaseOpera;
import com.ds.daisi.entity.MsgItem;
import com.ds.daisi.entity.NotifyMsgBean;
import com.ds.daisi.fragment.MsgPushFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表：显示数据库中保存的消息，清除按钮删除全部消息
 */
public class MessageActivity extends FragmentActivity implements MsgDatabaseOpera.QueryDataInf, View.OnClickListener {

    private MsgDatabaseOpera msgDatabaseOpera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.id_tv_clear_msg).setOnClickListener(this);
        msgDatabaseOpera = new MsgDatabaseOpera(this);
        // Set before queryAll so the listener is already in place when the query reports back.
        msgDatabaseOpera.setQueryDataInf(this);
        msgDatabaseOpera.queryAll();
    }

    // 查询在子线程回调，回到主线程显示列表
    @Override
    public void onQueryData(final ArrayList<NotifyMsgBean> arrayList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // commitAllowingStateLoss is used because the callback can arrive after the
                    // activity has saved its state, and a plain commit then throws.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_message, MsgPushFragment.newInstance(arrayList)).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        msgDatabaseOpera.deleteAll();
        EventBus.getDefault().post(new MsgItem(MsgItem.CLEAR_INTERFACE_MESSAGE));
    }
}
