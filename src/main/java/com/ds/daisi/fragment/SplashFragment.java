/*
 * Runs the launch screen: while six dots cycle a highlight every 100 ms, it checks the network,
 * asks the template presenter for a template check and then a single-package check, and asks the
 * blacklist presenter for the blacklist and for codes. Presenter callbacks and the Handler drive
 * the flow, with boolean fields recording which stage has been reached. Each check stores a time
 * two hours ahead in shared preferences, and that check is skipped until the time passes. Server
 * status 1 shows a dialog whose button stops three services and ends the process. Statuses 2 and 3
 * lead, directly or after a dialog, to toMainActivity, which opens the main activity once and
 * finishes this one.
 */
package com.ds.daisi.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.pay.util.Util;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.entity.TemplateStatus;
import com.ds.daisi.manager.DialogManager;
import com.ds.daisi.mvp.presenters.BlackListPresenter;
import com.ds.daisi.mvp.presenters.TemplatePresenter;
import com.ds.daisi.mvp.views.BlackListView;
import com.ds.daisi.mvp.views.TemplateView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.NetworkUtils;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends BaseFragement implements TemplateView,
        BlackListView {
    /**
     * Bounds for the random run time in setBlackListResult: 30 plus up to 60, which gives 30 to
     * 89.
     */
    public static final int        HALF_AN_HOUR          = 30;
    public static final int        AN_HOUR               = 60;
    /**
     * Handler message codes. TEMPLATE_APK_MESSAGE and SINGLE_APK_MESSAGE also match the two-digit
     * prefix that errorMsg looks for in presenter error text.
     */
    public static final int        CODES_FAIL_MESSAGE    = 12;
    public static final int        TEMPLATE_APK_MESSAGE  = 10;
    public static final int        SINGLE_APK_MESSAGE    = 11;
    public static final int        DELAY_500_MILLIS      = 500;
    /**
     * Delay in milliseconds between highlight steps of the dot animation.
     */
    private static final int       CYCLE_TIME_DOT        = 100;
    private static final int       CIRCLE_TOTAL_COUNT    = 6;
    private static final float     CIRCLE_SIZE_VALUE     = 8.0f;
    /**
     * Written over both stored check times when the app closes on status 1, so the next launch
     * sees now >= 0 and checks again at once.
     */
    private static final int       DEFAULT_VALUE         = 0x0000;
    /**
     * Matches server status 1, which VersionKnownListener treats as the signal to shut the app
     * down.
     */
    private static final int       APP_CLOSED            = 0x0001;
    private static final int       APP_USE_TIPS          = 0x0002;
    private static final int       APP_START             = 0x0003;
    // 进度的浅灰色
    private GradientDrawable       mGrayGradientDrawable;
    // 进度的浅蓝色
    private GradientDrawable       mBlueGradientDrawable;
    // 线性轮播图的布局
    private LinearLayout           mLinearCircleDot;
    // 当前轮播的圆点计数
    private int                    currentDotCounts;
    /**
     * Created once in initView and cleared in onDestroy; the null check keeps a recreated view
     * from starting a second animation loop.
     */
    private RunnableTask           mRunnableTask;

    private TemplatePresenter      templatePresenter;
	private BlackListPresenter  	initDataPresenter;

    // 判断是否是第二次进行单个APK版本请求
    private boolean                isSecondRequestFalg   = false;
    // 版本更新提示语
    private String                 remarkText;
    // 圆点集合
    private List<ImageView>        imageViewLists        = new ArrayList<ImageView>();
    /**
     * Error count shared by template and single-package retries in errorMsg, so both kinds
     * together get at most five resends.
     */
    private int                    countReq              = 0;
    /**
     * Set by toMainActivity so the main activity starts only once, even when several paths reach
     * it.
     */
    private boolean                checkedCallMain       = false;
    /**
     * True after the codes request has been repeated once; a second failure then stops retrying.
     */
    private boolean                isRepeat              = false;
    /**
     * Cleared when the template check is skipped because its stored time has not passed; only then
     * do the code callbacks move the flow on to the main page.
     */
    private boolean  isCheckApk = true;
    /**
     * Set once codes have been received or have failed twice; SINGLE_APK_MESSAGE then skips the
     * package check and opens the main page after 500 ms.
     */
    private boolean isSendMsg = false;
    /**
     * Launch flag read from the arguments in onCreate and passed on to the main activity.
     */
    private boolean                isBootRun;
    /**
     * Runs each check stage and the dot animation on the thread whose Looper it was created on, so
     * the fields below are read and written in message order.
     */
    private Handler                mHandler              = new Handler() {

                                                             public void handleMessage(
                                                                     Message msg) {
                                                                 super.handleMessage(msg);
                                                                 switch (msg.what) {
                                                                     // 当前是模板更新
                                                                     case TEMPLATE_APK_MESSAGE:
                                                                         templatePresenter
                                                                                 .singleApkOrTemplateChecked(
                                                                                         SplashFragment.class
                                                                                                 .getCanonicalName(),
                                                                                         getActivity(),
                                                                                         URLConstant.TEMPLATE_MANAGER);
                                                                         break;

                                                                     // 当前是判断单个是否更新
                                                                     case SINGLE_APK_MESSAGE:
																		 
																		 // The single-package check runs only when its stored
																		 // time (0 if never stored) has passed and codes have
																		 // not yet settled the flow. Example: a stored time
																		 // two hours ahead gives currentTime < saveTime, so
																		 // no request is sent.
																		 long currentTime  = System.currentTimeMillis();
																		 long saveTime = appContext.mSharedUsed.getLong("single_apk_req",0);
																		 Logger.e("currentTime="+currentTime+",saveTime="+saveTime);
																		 Logger.e("isSendMsg="+isSendMsg+",isCheckApk="+isCheckApk);
																		 // 获取新版本请求
																		 if (currentTime >= saveTime && !isSendMsg ) {
																			 templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.getCanonicalName(), getActivity(), URLConstant.MONOMER_INSTALLATION_PACKAGE);
																		 } else {
																		// 跳转到主页面
																			 if (isSendMsg) {
																				 // With codes settled, the main page opens after
																				 // DELAY_500_MILLIS; when neither condition holds,
																				 // nothing happens here and the flow waits for
																				 // another message.
																				 mHandler.postDelayed(new Runnable() {
																						 @Override
																						 public void run() {
																							 toMainActivity();
																						 }
																					 }, DELAY_500_MILLIS);
																			 }
																		 }
																		 break;
                                                                     case CODES_FAIL_MESSAGE:
                                                                         // Marks the codes request as repeated, so the next
                                                                         // getLotteryByFail does not loop back here.
                                                                         isRepeat = true;
                                                                         initDataPresenter
                                                                                 .getCodes(getActivity());
                                                                         break;
                                                                     default:
                                                                         break;
                                                                 }
                                                             }
                                                         };

    // 创建带启动参数的实例
    public static SplashFragment newInstance(boolean isBootRuns) {
        // Stores the launch flag under this class's canonical name, the key onCreate reads back.
        SplashFragment splashFragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SplashFragment.class.getCanonicalName(), isBootRuns);
        splashFragment.setArguments(bundle);
        return splashFragment;
    }

    public int getFragmentLayoutId() {
        return R.layout.fragment_splash;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless arguments were set, as newInstance does, so creating
        // the fragment any other way fails here.
        isBootRun = getArguments().getBoolean(
                SplashFragment.class.getCanonicalName());
        // Resets the is_bind_register_code flag in the preferences returned by Util.getJarSp each
        // time the fragment is created.
        Util.getJarSp(getActivity())
                .edit()
                .putBoolean("is_bind_register_code", false)
                .commit();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 是否连接网络
        boolean netFlag = NetworkUtils.isAvailable(getActivity());
        // The presenters must exist before isHasNetwork, because its connected branch, also
        // reached from the retry button, uses both.
        templatePresenter = new TemplatePresenter(this);
        initDataPresenter = new BlackListPresenter(this);
        isHasNetwork(netFlag);

    }

    /**
     * 设置网络是否连接
     *
     * @param netFlag
     */
    private void isHasNetwork(boolean netFlag) {
        // Offline: a non-cancelable dialog keeps the user here until retry finds a network; this
        // branch makes no presenter request.
        if (!netFlag) {
            AlertDialog mAlertDialog = DialogManager.getInstance()
                    .showMessageDialog(getActivity(),
                            R.layout.dialog_network_inspection,
                            R.style.Theme_Dialog);
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();

            TextView mTvReset = (TextView) mAlertDialog
                    .findViewById(R.id.id_tv_reset);
            TextView mTvSetting = (TextView) mAlertDialog
                    .findViewById(R.id.id_tv_setting);

            mTvReset.setOnClickListener(new ResetNetworkListener(mAlertDialog));

            mTvSetting.setOnClickListener(new SettingNetworkListener());
        } else {

            // 是否是新请求
			long currentTime  = System.currentTimeMillis();
			// A missing key reads as 0, so a first launch always requests the template check.
			long saveTime = appContext.mSharedUsed.getLong("template_apk_req",0);
			Logger.e("currentTime="+currentTime+",saveTime="+saveTime);
			// 获取新版本请求
			if (currentTime >= saveTime ) {
				templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.getCanonicalName(), getActivity(), URLConstant.TEMPLATE_MANAGER);
			} else {
				// Template check skipped: the flag lets the code callbacks finish the flow, and
				// the single-package stage starts at once.
				isCheckApk = false;
				mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
			}
            // Blacklist and codes requests are issued in both outcomes of the time check above.
            initDataPresenter.isSetBlackList(getActivity());
            initDataPresenter.getCodes(getActivity());
        }
    }

    /**
     * 复位网络
     *
     */
    private class ResetNetworkListener implements View.OnClickListener {

        private AlertDialog mAlertDialog;

        public ResetNetworkListener(AlertDialog alertDialog) {
            this.mAlertDialog = alertDialog;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, so a retry that is still offline replaces this dialog with a new
            // one.
            mAlertDialog.dismiss();
            boolean netFlag = NetworkUtils.isAvailable(getActivity());
            isHasNetwork(netFlag);
        }
    }

    /**
     * 设置网络
     *
     */
    private class SettingNetworkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the system data roaming settings; the dialog stays open, so on return the user
            // can tap retry.
            startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }

    /**
     * Shows a non-cancelable version dialog whose only button continues or exits, depending on
     * resultCode.
     */
    private void getDialogMessageByServer(int resultCode, String remark) {
        AlertDialog mAlertDialog = DialogManager.getInstance()
                .showMessageDialog(getActivity(),
                        R.layout.dialog_version_inspection,
                        R.style.Theme_Dialog);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();

        TextView mTvMessage = (TextView) mAlertDialog
                .findViewById(R.id.id_tv_message);
        // A null remark becomes empty and CRLF pairs are removed; for code 1 an empty result falls
        // back to the version_disable string, otherwise the text is shown as is.
        String text = remark == null ? "" : remark.replace("\r\n", "");
        Logger.e("文本提示：" + text.length());
        if (resultCode == 1 && TextUtils.isEmpty(text)) {
            mTvMessage.setText(getString(R.string.version_disable));
        } else {
            mTvMessage.setText(text);
        }

        TextView mTvIKnown = (TextView) mAlertDialog
                .findViewById(R.id.id_tv_known);
        mTvIKnown.setOnClickListener(new VersionKnownListener(mAlertDialog,
                resultCode));
    }

    /**
     * 版本如果更新 提示消息
     *
     */
    private class VersionKnownListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;
        private int         returnCode;

        public VersionKnownListener(AlertDialog alertDialog, int returnCode) {
            this.mAlertDialog = alertDialog;
            this.returnCode = returnCode;
        }

        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
            // Status 1: both stored check times are reset, three services are stopped, the
            // activity finishes and the process ends, so nothing after System.exit runs.
            if (returnCode == APP_CLOSED) {
                appContext.mSharedUsed.edit()
                        .putLong("template_apk_req", DEFAULT_VALUE).commit();
                appContext.mSharedUsed.edit()
                        .putLong("single_apk_req", DEFAULT_VALUE).commit();
                getActivity()
                        .stopService(
                                new Intent(getActivity(),
                                        PhoneStateService.class));
                getActivity().stopService(
                        new Intent(getActivity(), IpcService.class));
                getActivity().stopService(
                        new Intent(getActivity(), TimerService.class));
                getActivity().finish();
                System.exit(0);
            } else {
                // Any other code, which callers pass as 2, continues to the main page.
                toMainActivity();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mLinearCircleDot = (LinearLayout) view.findViewById(R.id.id_ll_dot);
        initCircleDot();

        if (mRunnableTask == null) {
            mRunnableTask = new RunnableTask();
            mRunnableTask.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRunnableTask != null) {
            // Removes the pending animation step so it stops reposting itself once the fragment is
            // destroyed.
            mHandler.removeCallbacks(mRunnableTask);
            mRunnableTask = null;
        }
        initDataPresenter.cancelReq();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking keyed by the canonical class name; onPause closes the same page.
        MobclickAgent.onPageStart(SplashFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashFragment.class.getCanonicalName());
    }

    /**
     *
     * 启动轮播图
     */
    private class RunnableTask implements Runnable {

        public void start() {
            // Removing first keeps exactly one pending step, even if start is called again.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }

        @Override
        public void run() {
            // Advances the highlight: with 6 dots and currentDotCounts 7, index 7 % 6 = 1 turns
            // blue and the rest gray. An empty list skips the loop, so the modulo never divides by
            // zero.
            currentDotCounts++;
            for (int index = 0; index < imageViewLists.size(); index++) {
                if (index == currentDotCounts % imageViewLists.size()) {
                    imageViewLists.get(index).setImageDrawable(
                            mBlueGradientDrawable);
                } else {
                    imageViewLists.get(index).setImageDrawable(
                            mGrayGradientDrawable);
                }
            }
            // Reposts itself every CYCLE_TIME_DOT until onDestroy removes it.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }

    }

    /**
     * 线性圆点
     *
     */
    private void initCircleDot() {
        // Clears old dots so a rebuilt view does not add a second row.
        mLinearCircleDot.removeAllViews();
        imageViewLists.clear();
        for (int index = 0; index < CIRCLE_TOTAL_COUNT; index++) {
            ImageView imageView = new ImageView(getActivity());
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            // Each dot is an oval 8 dp wide and high, laid out with an 8 dp right margin.
            dotDrawable.setCornerRadius(AppDeviceUtils.getDipToPx(
                    getActivity(), CIRCLE_SIZE_VALUE));
            dotDrawable.setSize(AppDeviceUtils.getDipToPx(getActivity(),
                    CIRCLE_SIZE_VALUE),
                    AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE));
            // Only two drawables are kept, dot 0's blue one and dot 5's gray one; RunnableTask
            // then gives every view one of these shared instances.
            if (index == 0) {
                dotDrawable.setColor(Color.parseColor("#3c7ac5"));
                mBlueGradientDrawable = dotDrawable;
            } else {
                dotDrawable.setColor(Color.parseColor("#bababa"));
                if (index == 5) {
                    mGrayGradientDrawable = dotDrawable;
                }
            }
            imageView.setImageDrawable(dotDrawable);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(0, 0,
                    AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE),
                    0);
            mLinearCircleDot.addView(imageView, mParams);
            imageViewLists.add(imageView);
        }
    }

    @Override
    public void apkCheckedResult(TemplateStatus templateStatus) {
        if (templateStatus != null) {
            // 两小时后才允许再次请求
            long currentTime = System.currentTimeMillis() + 7200000L;
            // The first result after a reset stores template_apk_req and the next stores
            // single_apk_req, with isSecondRequestFalg toggling between them.
            if (!isSecondRequestFalg) {
                isSecondRequestFalg = true;
                // 获取新版本请求
                appContext.mSharedUsed.edit()
                        .putLong("template_apk_req", currentTime).commit();
                // status must parse as an int or parseInt throws; values other than 1 to 3 do
                // nothing.
                switch (Integer.parseInt(templateStatus.status)) {
                case 1:
                    getDialogMessageByServer(1, templateStatus.remark);
                    break;
                // 个人提示
                case 2:
                    // Status 2 keeps its remark for the second result and falls through to case 3,
                    // which starts the single-package stage.
                    remarkText = templateStatus.remark;

                    // 官方
                case 3:
                    mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
                    break;
                default:
                    break;
                }
            } else {
                isSecondRequestFalg = false;
                appContext.mSharedUsed.edit()
                        .putLong("single_apk_req", currentTime).commit();
                // On the second result, a remark kept from the first result takes priority over
                // this one. Case 2 with no remark from either result goes on to the main page.
                switch (Integer.parseInt(templateStatus.status)) {
                case 1:
                    getDialogMessageByServer(1, templateStatus.remark);
                    break;
                case 2:
                    String secondRemark = templateStatus.remark;
                    if (!TextUtils.isEmpty(remarkText)) {
                        getDialogMessageByServer(2, remarkText);
                    } else {
                        if (!TextUtils.isEmpty(secondRemark)) {
                            getDialogMessageByServer(2, secondRemark);
                        } else {
                            toMainActivity();
                        }
                    }
                    break;
                case 3:
                    // 官方
                    if (!TextUtils.isEmpty(remarkText)) {
                        // A remark kept from the first result is still shown with code 2, so its
                        // button leads on to the main page.
                        getDialogMessageByServer(2, remarkText);
                    } else {
                        toMainActivity();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    private void toMainActivity() {
        if (!checkedCallMain) {
            checkedCallMain = true;
            // The extra carries isBootRun under ElfinPayActivity's canonical name; finishing this
            // activity takes the splash screen out of the back stack.
            Intent intent = new Intent(getActivity(), ElfinPayActivity.class);
            intent.putExtra(ElfinPayActivity.class.getCanonicalName(),
                    isBootRun);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void errorMsg(String msg) {
        countReq++;
        // Example: msg "11timeout" as the first error gives countReq 1, a text built from
        // req_count_template with 1 plus "timeout", and a resend of SINGLE_APK_MESSAGE. From the
        // sixth error on, or for other prefixes, only the toast is shown.
        if (msg.startsWith(String.valueOf(SINGLE_APK_MESSAGE))
                && countReq <= 5) {
            msg = String.format(getString(R.string.req_count_template),
                    countReq)
                    + msg.substring(2);
            mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
        } else if (msg.startsWith((String.valueOf(TEMPLATE_APK_MESSAGE)))
                && countReq <= 5) {
            msg = String.format(getString(R.string.req_count_template),
                    countReq)
                    + msg.substring(2);
            mHandler.obtainMessage(TEMPLATE_APK_MESSAGE).sendToTarget();
        }
        Logger.e("msg:" + msg + ",countReq=" + countReq);
        ToastUtils.showToastLong(getActivity(), msg);
    }

    @Override
    public void setBlackListResult(String result) {
        Logger.e("result="+ result);
        if (!TextUtils.isEmpty(result)) {
            // Math.random() lies in [0,1), so the cast yields 30 to 89; the result is stored only
            // when result is non-empty, through a local variable with the same name as the
            // appContext field used elsewhere.
            int randomTime = (int) (HALF_AN_HOUR + Math.random() * (AN_HOUR));
            Logger.e("随机时间："+randomTime);
            AppContext appContext = (AppContext) getActivity()
                    .getApplicationContext();
            appContext.randomRunTime = randomTime;
        }
    }

	@Override
	public void getLotteryArray(String arrayData) {
		if (!TextUtils.isEmpty(arrayData)) {
			// 保存到本地
			ScriptVerifyUtils.saveCodes(arrayData);
			Logger.e("票据的获取："+arrayData);
			// Once codes are saved, and only if the template check was skipped, the single-package
			// stage is told to hand over to the main page.
			if (!isCheckApk) {
                isSendMsg = true;
                mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
			}
		}

	}

	@Override
	public void getLotteryByFail(String msg) {
        // A first failure retries the codes request once through CODES_FAIL_MESSAGE; a second
        // failure moves on just as success does, when the template check was skipped.
        if (!isRepeat) {
            mHandler.sendEmptyMessage(CODES_FAIL_MESSAGE);
        } else {
            if (!isCheckApk) {
                isSendMsg = true;
                mHandler.obtainMessage(SINGLE_APK_MESSAGE).sendToTarget();
            }
        }
	}
}
