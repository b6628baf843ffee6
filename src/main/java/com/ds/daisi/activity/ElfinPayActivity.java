/*
 * Main screen. On creation it restores the logged-in account into AccountPhone.phone, calls
 * appContext.initlService, optionally starts BootService and places the description and option
 * fragments. It then asks UpdateVersionPresenter for a version check and shows UpdateDialog when
 * the check succeeds. It also asks PushMessagePresenter for push messages keyed by the device
 * identifier; a successful result replaces every stored message in the local database. The push
 * presenter is kept in a field so that onDestroy can stop its request.
 */
package com.ds.daisi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.database.MsgDatabaseOpera;
import com.ds.daisi.dialog.UpdateDialog;
import com.ds.daisi.entity.AccountPhone;
import com.ds.daisi.entity.NotifyMsgBean;
import com.ds.daisi.entity.UpdateInfo;
import com.ds.daisi.fragment.DescriptionFragment;
import com.ds.daisi.fragment.OptionFragment;
import com.ds.daisi.mvp.presenters.PushMessagePresenter;
import com.ds.daisi.mvp.presenters.UpdateVersionPresenter;
import com.ds.daisi.mvp.views.PushMessageView;
import com.ds.daisi.mvp.views.UpdateVersionView;
import com.ds.daisi.services.BootService;

import java.util.List;

/**
 * 主页面：脚本说明 + 功能选项；启动时检查更新、获取推送消息
 */
public class ElfinPayActivity extends FragmentActivity implements UpdateVersionView, PushMessageView {

    private AppContext appContext;
    private PushMessagePresenter pushMessagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elfin_pay);
        appContext = (AppContext) getApplicationContext();

        // 已登录的账号，checkApp()按它查询使用时间
        SharedPreferences sharedUser = getSharedPreferences(Constant.USER_MESSAGE, MODE_PRIVATE);
        if (sharedUser.getBoolean(Constant.IS_LOGIN, false)) {
            // The default is null, so if the login flag is set but no account was stored, phone
            // becomes null.
            AccountPhone.phone = sharedUser.getString(Constant.ACCOUNT, null);
        }

        appContext.initlService();
        // 开机启动运行脚本
        if (getIntent().getBooleanExtra(ElfinPayActivity.class.getCanonicalName(), false)) {
            startService(new Intent(this, BootService.class));
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_description, new DescriptionFragment())
                    .replace(R.id.fl_option, new OptionFragment())
                    .commit();
        }

        new UpdateVersionPresenter(this, this).updateVersion(false);
        pushMessagePresenter = new PushMessagePresenter(this, this);
        pushMessagePresenter.acquireMessagePush(appContext.getMobileIMIE());
    }

    @Override
    public void onUpdateSuccessful(UpdateInfo updateInfo) {
        // The check can answer after the activity has started finishing, and showing a dialog then
        // would use a window that is going away.
        if (!isFinishing()) {
            new UpdateDialog(this, updateInfo, false).show();
        }
    }

    // 新获取的消息替换本地保存的消息
    @Override
    public void onSuccessfulAcquireNews(List<NotifyMsgBean> mNotifyMsgBeans) {
        MsgDatabaseOpera msgDatabaseOpera = new MsgDatabaseOpera(this);
        // An empty result therefore leaves the message table empty.
        msgDatabaseOpera.deleteAll();
        msgDatabaseOpera.insertData(mNotifyMsgBeans);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the push request started in onCreate. The update presenter is not kept in a field,
        // so it is not stopped here.
        pushMessagePresenter.onStopRequest();
    }
}
