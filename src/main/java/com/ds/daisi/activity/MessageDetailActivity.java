/*
 * Shows one push message: it reads the NotifyMsgBean parcelled into the intent under this class's
 * canonical name and hands it to MsgDetailFragment in fl_container.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.R;
import com.ds.daisi.entity.NotifyMsgBean;
import com.ds.daisi.fragment.MsgDetailFragment;

/**
 * 消息详情：显示MsgPushFragment传入的NotifyMsgBean
 */
public class MessageDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on first creation, so a restored fragment is not replaced by a second one.
        if (savedInstanceState == null) {
            NotifyMsgBean notifyMsgBean = getIntent().getParcelableExtra(MessageDetailActivity.class.getCanonicalName());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, MsgDetailFragment.newInstance(notifyMsgBean)).commit();
        }
    }
}
