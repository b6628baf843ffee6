/*
 * Lists notification messages passed in as a parcelable list and shows either the list or a
 * no-message text; tapping a message opens a detail screen. While its view exists, the fragment
 * subscribes to the default EventBus. When a clear-interface event arrives on the main thread, it
 * empties the adapter, switches to the empty view and posts a clear-all event for other
 * subscribers. onViewCreated fixes the order: read the arguments, build the views and adapter,
 * choose visibility, then attach the click listener.
 */
package com.ds.daisi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.activity.MessageDetailActivity;
import com.ds.daisi.adpter.MsgNotifyAdapter;
import com.ds.daisi.entity.MsgItem;
import com.ds.daisi.entity.NotifyMsgBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ---------------Function Description-----------------------------
 * *<p>
 * *通知消息的的Fragment
 * *<p>
 * * 说明： 1. Adapter类进行数据的处理及显示的操作
 * *      2. 把点击的数据传递出去的数据显示到详情界面
 * *      3. 消息更改后，进行数据的更新设置操作
 */

public class MsgPushFragment extends BaseFragement {

    private ListView mListView;
    private List<NotifyMsgBean> mDataMsgList;
    private MsgNotifyAdapter mAdapter;
    private TextView mTvNoMsg;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_msg_push;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        // This registration is balanced by the unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().register(this);
        if (bundle != null)
            mDataMsgList = bundle.getParcelableArrayList("msgData");
        // The list must be read before initView, because the adapter is constructed with it.
        initView(view);
        isShowView();
        initEvent();
    }

    public static MsgPushFragment newInstance(ArrayList<NotifyMsgBean> mDataMsg) {
        MsgPushFragment msgPushFragment = new MsgPushFragment();
        Bundle bundle = new Bundle();
        // The "msgData" key must match the one read back in onViewCreated.
        bundle.putParcelableArrayList("msgData", mDataMsg);
        msgPushFragment.setArguments(bundle);
        return msgPushFragment;
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mDataMsgList, the same list
                // handed to the adapter; the bean is passed on under MessageDetailActivity's
                // canonical name as the extra key.
                NotifyMsgBean notifyMsgBean = mDataMsgList.get(position);

                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra(MessageDetailActivity.class.getCanonicalName(), notifyMsgBean);
                startActivity(intent);
            }
        });
    }

    /**
     * 消息是否显示的逻辑
     */
    private void isShowView() {
        // A null or empty list shows the no-message text and hides the list. The adapter is
        // attached only when there is at least one message, so with size 0 the list stays hidden
        // and gets no adapter.
        if (mDataMsgList != null && mDataMsgList.size() > 0) {
            mTvNoMsg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(mAdapter);
        } else {
            mTvNoMsg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.id_list_view);
        mTvNoMsg = (TextView) view.findViewById(R.id.id_tv_no_msg);
        mAdapter = new MsgNotifyAdapter(getActivity(), mDataMsgList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(MsgPushFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page key matches the onPageEnd call in onPause.
        MobclickAgent.onPageStart(MsgPushFragment.class.getCanonicalName());
    }

    /**
     * EventBus 消息的处理的逻辑
     *
     * @param msgItem
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem msgItem) {
        int msg_type = msgItem.getMsgType();
        switch (msg_type) {
            case MsgItem.CLEAR_INTERFACE_MESSAGE:

                mAdapter.clearData();
                // setEmptyView lets the ListView show mTvNoMsg itself while its adapter has no
                // items.
                mListView.setEmptyView(mTvNoMsg);
                // The follow-up clear-all event is for other subscribers; this fragment's switch
                // ignores every type except CLEAR_INTERFACE_MESSAGE.
                EventBus.getDefault().post(new MsgItem(MsgItem.CLEAR_ALL_MESSAGE));
                break;
            default:
                break;
        }
    }
}
