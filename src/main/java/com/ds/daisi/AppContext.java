/*
 * Sets up the process-wide state of a script-running app when the process starts: logging,
 * analytics, the native runner bridge, preference stores, script file paths, display access, shake
 * detection and a Volley queue. A script run is started from a volume-key event; that asks the
 * presenter for a token, and its two callbacks (generatorToken, then checkToken through the
 * handler) pick the pay state and start the runner. The runner reports back through onStartScript
 * and onStopScript, which update the floating control view, vibrate, log and stop services. Fields
 * such as STATE_APP, tokenKey and runTime are shared between these callbacks and runScript.
 */
package com.ds.daisi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalrezo.mobileanjian.ipc.MqBridge;
import com.zalrezo.mobileanjian.ipc.MqRunner;
import com.zalrezo.mobileanjian.ipc.interfaces.OnKeyEventListener;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;
import com.zalrezo.mobileanjian.ipc.log.AppStartLog;
import com.zalrezo.mobileanjian.ipc.log.ScriptRunDurationLog;
import com.zalrezo.mobileanjian.ipc.log.ScriptUnexpectedStopLog;
import com.zalrezo.mobileanjian.ipc.stuff.Script4Run;
import com.zalrezo.mobileanjian.ipc.uip.UipHelper;
import com.zalrezo.mobileanjian.ipc.view.ExToast;
import com.zalrezo.share.util.ConstantsUtils;
import com.zalrezo.share.util.VolleyUtil;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.async.ReadUseCountAsyncTask;
import com.ds.daisi.async.SaveUseCountAsyncTask;
import com.ds.daisi.constant.APPConstant;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.entity.AccountPhone;
import com.ds.daisi.entity.Script;
import com.ds.daisi.entity.TokenBean;
import com.ds.daisi.floatview.DeleteFloatView;
import com.ds.daisi.floatview.ElfinFloatView;
import com.ds.daisi.listener.RunCountListener;
import com.ds.daisi.log.AppCrashHandler;
import com.ds.daisi.log.CommonLog;
import com.ds.daisi.mvp.presenters.VerifyTokenPresenter;
import com.ds.daisi.mvp.views.CheckTokenView;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.xutils.HttpTools;
import com.ds.daisi.pay.HandlerCheckAppResult;
import com.ds.daisi.pay.PayConstants;
import com.ds.daisi.services.BootService;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.VerifyService;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ChannelUtil;
import com.ds.daisi.util.FileUtils;
import com.ds.daisi.util.JsonUtils;
import com.ds.daisi.util.LogUtils;
import com.ds.daisi.util.NetworkUtils;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.ds.daisi.util.ToastUtils;
import com.goldcoast.sdk.domain.EntryPoint;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;


/**
 * 说明：初始化Application常量
 */
public class AppContext extends Application implements APPConstant, PayConstants, OnKeyEventListener, OnScriptListener, CheckTokenView {
    /**
     * Set in onCreate, so getInstance returns the framework-created instance once the process has
     * started.
     */
    private static AppContext appContext;

    //VolleyUtil使用
    private static RequestQueue mRequestQueue;

    public CommonLog commonLog = new CommonLog();

    private static final String LOG_TAG = "ELFIN";
    /**
     * Static, so the app-start log is committed at most once per process even if onCreate runs on
     * another instance.
     */
    private static boolean booted = false;

    /**
     * Built by initMQScript from the bundled script.prop asset, then pointed at the fixed script
     * files under the app's files directory.
     */
    public Script mScript;
    /**
     * Holds the file paths from mScript; runScript and checkToken fill in its trial time, key, app
     * id and user before each start.
     */
    public Script4Run script4Run;
    public Display display;
    public UipHelper mUipHelper;
    public SharedPreferences sharedPreferences;
    public SharedPreferences mSharedUsed;
    public RunCountListener mScriptCountListener;

    public String PATH_APPFILE;
    public String PATH_SDCARD;
    public String PATH_PACKAGENAME_LOG;

    /**
     * Pay-state callbacks outside this class may write this; nothing here reads it.
     */
    public int dueTime;
    /**
     * When true, the next onStopScript clears it and stops BootService.
     */
    public boolean isBoot;


    /**
     * Parsed from the Info string of a successful token check and passed to the runner as its
     * encrypt key.
     */
    public long tokenKey;

    //服务端返回试用时间
    public int runTime;

    private MqRunner mqRunner;
    public ElfinFloatView mElfinFloatView;
    public ScreenOrientationConversion mScreenConversion;
    private long mScriptStartTime;

    private String mobileIMIE;

    private VerifyTokenPresenter verifyTokenPresenter;

    private WindowManager windowManager;
    public String uuid;
    private static final String FAKE_ACCOUNT = "account";
    /**
     * Pay state from the last token check: -1 until one succeeds; runScriptWithAppStatus treats 0,
     * 1, 2 and 4 as known states and anything else as not yet synced.
     */
    public int STATE_APP = -1;
    /**
     * 0 before any run, 2 after onStartScript and 1 after onStopScript.
     */
    public int STATE_SCRIPT = 0;
    /**
     * Built on the thread that creates the application (the main thread), so posted toasts and the
     * checkToken call run there; message 546 is sent by generatorToken once a token key has been
     * saved.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 546:
                    // Uses the presenter that onKeyEvent creates, so 546 is only sent after that
                    // key path has run.
                    verifyTokenPresenter.checkToken(getApplicationContext(), ScriptVerifyUtils.acquireTokenKey(), ScriptVerifyUtils.acquireCodes());
                    break;
            }

        }
    };
    /**
     * Any positive value makes each start pick a random duration; the default 0 keeps the script's
     * own duration.
     */
    public int randomRunTime = 0;
    /**
     * True while the last configuration change was to landscape, false after portrait.
     */
    public boolean checkedScreenOrientation = false;

    @Override
    public void onCreate() {
        // Initialisation order matters: paths come before script files, script files before
        // Script4Run, and the device id before initPayJar, which stores it.
        super.onCreate();
        appContext = this;
        //日志打印开启
        if (MyBuildConfig.isOutputLog()) {
            // Log output is turned on or off for the whole process by the build config flag,
            // before anything else logs.
            Logger.init(LOG_TAG).setLogLevel(LogLevel.FULL);
        } else {
            Logger.init(LOG_TAG).setLogLevel(LogLevel.NONE);
        }
        //设置为debug模式
        ConstantsUtils.isDebug = MyBuildConfig.isOutputLog();
        //设置权限目标服务器
        ConstantsUtils.authorName = "auth.app-host.example";
        //友盟设置
        initUmeng();
        //加载自定义编译的帮助库
        System.loadLibrary("mqm");
        //注册appID
        MqBridge.init(this, false, getString(R.string.pay_appid), getString(R.string.pay_vsersion), this);
        EntryPoint.init(this, "", null, 10, (byte) 0);
        //异常crash捕获
        AppCrashHandler.getInstance().init(this);
        // Only the first onCreate in the process commits the start log.
        if (!booted) {
            booted = true;
            new AppStartLog(this).commit();
        }

        mqRunner = MqRunner.getInstance();
        sharedPreferences = getSharedPreferences("AppContext", 0);
        mSharedUsed = getSharedPreferences("user_message", 0);
        mScriptCountListener = new RunCountListener();

        // Must run before initMQScript, which builds file paths from PATH_APPFILE.
        initPath();
        initMeasure();
        initMQScript();
        initShake();
        // Depends on initMQScript having set the lc, atc and cfg files on mScript.
        initScript4Run();
        intMobileIMIE();
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        VolleyUtil.mRequestQueue = mRequestQueue;

        // Reads mobileIMIE, so it must come after intMobileIMIE.
        initPayJar();
        //read UseCount
        new ReadUseCountAsyncTask(this).execute(Constant.getSaveFilePath(this, "use", "count"));
        // A new random id each time the process starts; it is not stored.
        uuid = UUID.randomUUID().toString();
        Logger.e("uuid" + uuid);
    }

    /**
     * Normally returns the instance set in onCreate; it builds a bare instance only if none exists
     * yet.
     */
    public static AppContext getInstance() {
        if (appContext == null) {
            appContext = new AppContext();
        }
        return appContext;
    }

    private void initUmeng() {
        // Channel comes from ChannelUtil under the "Umeng" key and is passed to the analytics SDK
        // with phone device type.
        String channel = ChannelUtil.getChannel(this, "Umeng");
        //分别为context,appKey,channel,deviceType,pushSecret
        UMConfigure.init(this, null, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Turns off automatic activity duration tracking in the analytics SDK.
        MobclickAgent.openActivityDurationTrack(false);
    }


    public static RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Deletes the saved network request log once its stored time has passed, then works out the
     * app and external log paths.
     */
    private void initPath() {
        //检测文件是否存在进行删除
        long time = mSharedUsed.getLong("save_network_message", 0);
        long current = System.currentTimeMillis();
        Logger.e("是否删掉文件:" + time + ",current:" + current);
        if (time < current) {
            File networkFile = Constant.getSaveFilePath(this, "NetworkMessage", "NetworkReqLog.txt");
            // delete() only runs when the path is non-null; the result is just logged, and the
            // flag below is cleared either way.
            boolean f = networkFile != null && networkFile.delete();
            Logger.e("是否删掉文件:" + f + time + ",current:" + current);
            mSharedUsed.edit().putBoolean("network_file_is_exist", false).commit();
        }


        PATH_APPFILE = getFilesDir().getAbsolutePath();
        PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Gives <external storage>/<package name>/log, which createDirs makes if it is missing.
        PATH_PACKAGENAME_LOG = FileUtils.makePath(FileUtils.makePath(PATH_SDCARD, getPackageName()), "log");
        createDirs();
    }

    private void createDirs() {
        File dir = null;

        dir = new File(PATH_PACKAGENAME_LOG);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Keeps the telephony device id; initPayJar saves it and getMobileIMIE returns it.
     */
    private void intMobileIMIE() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mobileIMIE = TelephonyMgr.getDeviceId();
    }

    private void initScript4Run() {
        // Only the lc, atc and cfg paths go to the runner script; the other files are set on
        // mScript alone.
        script4Run = new Script4Run(mScript.getLcFile().getAbsolutePath(), mScript.getAtcFile().getAbsolutePath(), mScript.getCfgFile().getAbsolutePath());
    }

    public String getMobileIMIE() {
        return mobileIMIE;
    }

    /**
     * Keeps the WindowManager and default Display; the float view code later adds its windows
     * through the same WindowManager.
     */
    public void initMeasure() {
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // The metrics are filled in but never stored; only the Display object is kept.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        display = windowManager.getDefaultDisplay();
    }

    public void initlService() {
        Intent intentService = new Intent(this, PhoneStateService.class);
        startService(intentService);
    }


    /**
     * All seven script files sit directly in the app's private files directory, named script plus
     * an extension.
     */
    private void initMQScript() {
        File lcFile = new File(FileUtils.makePath(PATH_APPFILE, "script.lc"));
        File propFile = new File(FileUtils.makePath(PATH_APPFILE, "script.prop"));
        File atcFile = new File(FileUtils.makePath(PATH_APPFILE, "script.atc"));
        File uiFile = new File(FileUtils.makePath(PATH_APPFILE, "script.ui"));
        File uipFile = new File(FileUtils.makePath(PATH_APPFILE, "script.uip"));
        File rtdFile = new File(FileUtils.makePath(PATH_APPFILE, "script.rtd"));
        File cfgFile = new File(FileUtils.makePath(PATH_APPFILE, "script.cfg"));
        try {
            // Script fields come from the bundled asset; the copy in the files directory is only
            // recorded as a path.
            mScript = JsonUtils.parPropJson(this.getAssets().open("script.prop"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        mScript.setLcFile(lcFile);
        mScript.setPropFile(propFile);
        mScript.setAtcFile(atcFile);
        mScript.setUiFile(uiFile);
        mScript.setUipFile(uipFile);
        mScript.setRtdFile(rtdFile);
        mScript.setCfgFile(cfgFile);
    }

    public int getInteger(int resid) {
        return getResources().getInteger(resid);
    }

    /**
     * Wires a shake to stopping a running script, when the setting allows it.
     */
    private void initShake() {
        final Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        final ShakeListener mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // The setting defaults to true, so shaking stops scripts until the user turns it
                // off.
                boolean checked = sharedPreferences.getBoolean("com.zalrezo.elfin.activity.SettingActivity.swtWaggleStop", true);
                if (checked && mqRunner.isScriptStarted()) {
                    mqRunner.stop();

                    // Sensor updates stop during the vibration so the buzz itself does not count
                    // as a shake.
                    mShakeListener.stop();
                    // Vibrate
                        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);

                        // After 1500 ms, just past the 1400 ms pattern, vibration is cancelled and
                        // shake detection registers again.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    vibrator.cancel();
                                                    mShakeListener.start();
                                                }
                                            }
                                , 1500);
                }
            }
        });
    }

    /**
     * Vibrates for one second on script start and stop unless the vibration setting, default true,
     * is off.
     */
    private void startVibrator() {
        //判断震动开关,是否震动
        final Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        boolean checked = sharedPreferences.getBoolean("com.zalrezo.elfin.activity.SettingActivity.swtVibration", true);
        if (checked) {
            vibrator.vibrate(1000);
        }
    }

    /**
     * 创建悬浮窗
     */
    private void createElfinFloatView() {
        // The delete view is handed to the float view and added to the window manager as its own
        // window.
        DeleteFloatView deleteFloatView = new DeleteFloatView(this);
        mElfinFloatView = new ElfinFloatView(this, deleteFloatView);
        windowManager.addView(deleteFloatView, deleteFloatView.getLayoutParams());
        windowManager.addView(mElfinFloatView, mElfinFloatView.getLayoutParams());
        // A view built while in landscape is rotated at once so it matches the screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mElfinFloatView.rotateScreen();
        }
    }

    /**
     * Builds the float view on first use, otherwise rotates the existing one to the current
     * orientation, then shows or hides it by the setting, default shown.
     */
    public void showFloatView() {

        if (mElfinFloatView == null) {
            createElfinFloatView();
        } else {
            mElfinFloatView.rotateScreen();
        }
        if (sharedPreferences.getBoolean("com.zalrezo.elfin.activity.SettingActivity.swtFloatviewCtrl", true))
            mElfinFloatView.setVisibility(View.VISIBLE);
        else
            mElfinFloatView.setVisibility(View.GONE);
    }

    /**
     * Hides the view and drops the reference, so the next showFloatView builds a new one.
     */
    public void deleteFloatView() {
        if (mElfinFloatView != null) {
            if (mElfinFloatView.getVisibility() == View.VISIBLE) {
                mElfinFloatView.setVisibility(View.GONE);
            }
            mElfinFloatView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mElfinFloatView != null) {
            mElfinFloatView.rotateScreen();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            checkedScreenOrientation = true;
            if (mScreenConversion != null) {
                mScreenConversion.onLandscapeOrientation();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            checkedScreenOrientation = false;
            if (mScreenConversion != null) {
                mScreenConversion.onPortraitOrientation();
            }
        }
    }

    /**
     * Two-step report on a background thread: a GET returns a host, then a POST to that host on
     * port 1312 sends device, package, app name and status.
     */
    private void statistics() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpTools httpTools = new HttpTools(AppContext.this);
                String LOG_URL = "http://m.redirect.anjian.com:1311/submitlog.html";

                String response = httpTools.doGet(LOG_URL).trim();
                // response服务器地址+端口号，比如 192.168.2.11:1312
                final String req_url = "http://" + response + ":1312/appVisitLog.aspx";

                final String device_code = "device_code";
                final String app_packagename = "app_packagename";
                final String app_name = "app_name";
                final String log_status = "log_status";

                TelephonyManager tm = (TelephonyManager) AppContext.this.getSystemService(Context.TELEPHONY_SERVICE);
                String device_code_IMEI = tm.getDeviceId();
                WifiManager wifiMgr = (WifiManager) AppContext.this.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiMgr.getConnectionInfo();
                String device_code_MAC = info.getMacAddress();

                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // Device code is the telephony id and the Wi-Fi MAC joined by an underscore.
                nvps.add(new BasicNameValuePair(device_code, device_code_IMEI + "_" + device_code_MAC));
                nvps.add(new BasicNameValuePair(app_packagename, AppContext.this.getPackageName()));
                nvps.add(new BasicNameValuePair(app_name, AppContext.this.getString(R.string.app_name)));
                nvps.add(new BasicNameValuePair(log_status, "1"));
                httpTools.doPost(req_url, nvps);

            }
        }).start();
    }

    /**
     * 初始化支付demojar
     */
    private void initPayJar() {

        String appId = getString(R.string.pay_appid);
        AppDeviceUtils.getJarSp(getApplicationContext()).edit().putString("appid_sp_key", appId).commit();// 保存商户id

        String deviceID = getMobileIMIE();
        AppDeviceUtils.getJarSp(getApplicationContext()).edit().putString("deviceid_sp_key", deviceID).commit();// 保存设备id
    }

    /**
     * 查询用户是否能使用的状态
     */
    public void checkApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String appid = getString(R.string.pay_appid);
                    String username = AccountPhone.getPhone();

                    // Without a stored phone number nothing is requested; the null is only logged.
                    if (username == null) {
                        commonLog.e(">>>checkApp userName = " + username);
                    } else {
                        HttpTools httpTools = new HttpTools(AppContext.this);

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("AppId", appid);
                        jsonObject.put("UserName", username);
                        final String baseUrl = "auth.app-host.example";
                        // The request data is a JSON object with AppId and UserName, URL-encoded
                        // as UTF-8 into the Data query parameter.
                        String userCheckAppUrl = "http://" + baseUrl + "/api/UserCheckAppTime?Data=" + URLEncoder.encode(jsonObject.toString(), "utf-8");
                        commonLog.e(">>>checkApp url = " + userCheckAppUrl);
                        String response = httpTools.doGet(userCheckAppUrl).trim();

                        commonLog.e(">>>checkApp response = " + response);
                        JSONObject jsonReObject = new JSONObject(response);
                        // Only Code 0 is handled; the Data field is itself a JSON string that is
                        // parsed again for Result and ExpireDate.
                        int iCode = jsonReObject.getInt("Code");
                        if (iCode == 0) {
                            String strData = jsonReObject.getString("Data");
                            jsonReObject = new JSONObject(strData);

                            int iResult = jsonReObject.getInt("Result");
                            int iDueTime = jsonReObject.getInt("ExpireDate");
                            commonLog.e(">>>checkApp iResult = " + iResult + "; iDueTime = " + iDueTime);


                            HandlerCheckAppResult handlerCheckAppResult = new HandlerCheckAppResult(AppContext.this);
                            // HandlerCheckAppResult decides what the Result and ExpireDate pair
                            // means for the app.
                            handlerCheckAppResult.onCheckAppResult(iResult, iDueTime);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Network, parse and missing-field errors all end here and are only logged.
                    commonLog.e(">>>e = " + e.getMessage());
                }
            }
        }).start();
    }

    // 获取当前测试的 billapi url
    private String GetTestUrl() {
        String strBillApiTestUrl = "";
        try {
            String strTestAgentUrl = "http://testurls.mobileanjian.com/minielf.html";

            HttpTools httpTools = new HttpTools(this);
            String response = httpTools.doGet(strTestAgentUrl).trim();

            JSONObject jsonReObject = new JSONObject(response);

            strBillApiTestUrl = jsonReObject.getString("BillApi");
        } catch (Exception e) {
            commonLog.e("GetTestUrl>>>e = " + e.getMessage());
        }

        return strBillApiTestUrl;
    }

    public void showToastCenter(int id) {
        final Toast toast = Toast.makeText(AppContext.this, id, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(int id) {
        // Shown for 2000 ms through the bridge's own toast class rather than the platform Toast.
        ExToast.makeText(AppContext.this, id, 2000).show();
    }

    public void showToast(String strTips) {
        Toast.makeText(AppContext.this, strTips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a script by the current pay state; it does no check of its own.
     */
    public void checkJarApp() {
        runScriptWithAppStatus();
    }



    /**
     * Paid (0), trial (1) and free (2) all end in runScript; 4 only shows a decode-failed toast.
     */
    private void runScriptWithAppStatus() {
        switch (STATE_APP) {
            case 0:
                appPaid();
                break;
            case 1:
                appTrial();
                break;
            case 2://免费
                appFree();
                break;
            case 4:
                showToast(R.string.pay_check_decode_failed);
                break;
            default://-1
                // Any other state, including the initial -1, starts a server check and asks the
                // user to wait for sync.
                checkApp();
                showToast(R.string.pay_check_no_sync);
                break;
        }
    }


    /**
     * Starts the runner with the token values kept by the last checkToken; needs mElfinFloatView
     * already created.
     */
    public void runScript() {
        commonLog.e("运行脚本runScript");

        mElfinFloatView.changeToolBarState(false);

        script4Run.trialTime = runTime;
        script4Run.encryptKey = tokenKey;
        script4Run.appId = getString(R.string.pay_appid);
        script4Run.username = FAKE_ACCOUNT;
        script4Run.encrypt = true;
        // With randomRunTime above 0, Math.random()*60+30 lies in [30, 90), so the int cast gives
        // 30 to 89.
        if (randomRunTime > 0) {
            int time = (int) (Math.random() * 60 + 30);
            script4Run.setDuration(time);
        }

        // This object listens, so the runner's start and stop come back to onStartScript and
        // onStopScript.
        mqRunner.setScript(script4Run).setOnScriptListener(this).start();
    }


    private void appPaid() {
        commonLog.e("已付费方法>>>appPaid()");
        runScript();
    }

    private void appTrial() {
        commonLog.e("试用方法>>>appUnPaid()");
        runScript();

        // 1秒后提示注册信息
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                showToast(R.string.pay_check_trial);
            }
        }, 1000);
    }

    private void appFree() {
        commonLog.e("免费方法>>>appFree()");
        runScript();
    }

    /**
     * If another app is on top, brings the launcher activity forward; if this app is already on
     * top, only broadcasts a refresh.
     */
    public void backApp() {
        String packageName = isDesktop();
        if (!getPackageName().equals(packageName)) {
            Intent intent = new Intent(getApplicationContext(), ElfinPayActivity.class);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } else {
            sendReceiverRefreshTime();
        }
        if (mElfinFloatView != null)
            mElfinFloatView.setVisibility(View.GONE);

    }

    /**
     * Reads the package of the top activity in the most recent task; callers compare it with this
     * app's package.
     */
    public String isDesktop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo task = tasksInfo.get(0);
        ComponentName cn = task.topActivity;
        return cn.getPackageName();
    }

    @Override
    public void onStartScript() {
        // Uptime, not wall time, so onStopScript's duration log is not affected by clock changes.
        mScriptStartTime = SystemClock.uptimeMillis();
        STATE_SCRIPT = 2;

        startVibrator();

        if (mElfinFloatView != null) {
            mElfinFloatView.mImgRunAndStop.setImageResource(R.drawable.floatview_elfin_stop);
            mElfinFloatView.mTvRunScript.setText(getString(R.string.floatview_elfin_stop));
            mElfinFloatView.upadateElfinImages();
        }
        //Use 刷新一次
        if (STATE_APP == 1) {
            new SaveUseCountAsyncTask(this).execute(Constant.getSaveFilePath(this, "use", "count"));
        }

    }

    public void onPause() {
        LogUtils.logError("AppContext onPause");
        showToast(R.string.script_run_pause);
    }

    public void onResume() {
        LogUtils.logError("AppContext onResume");
    }

    @Override
    public void onScriptIsRunning() {
    }

    @Override
    public void onStopScript(int returnCode, String msg) {
        // Logs how long the run lasted using the start time kept in onStartScript.
        ScriptRunDurationLog cloudLog = new ScriptRunDurationLog(this);
        cloudLog.setScriptStartTime(mScriptStartTime).commit();
        STATE_SCRIPT = 1;
        startVibrator();
        if (mElfinFloatView != null) {
            mElfinFloatView.upadateElfinImages();
            mElfinFloatView.mImgRunAndStop.setImageResource(R.drawable.floatview_elfin_run);
            mElfinFloatView.mTvRunScript.setText(getString(R.string.floatview_elfin_run));
        }

        // Codes 0 and 105 refresh only when this app is on top; the other listed codes show a
        // toast with the code in parentheses.
        switch (returnCode) {
            case 0:
            case 105:
                String packageName = isDesktop();
                if (getPackageName().equals(packageName)) {
                    sendReceiverRefreshTime();
                }
                break;
            case 104:
                showToast(getString(R.string.toast_script_checked_failed) + "(" + returnCode + ")");
                break;
            case 106:
                // Leaves the script for the pay screen, then picks the paid or trial message from
                // STATE_APP.
                backApp();
                if (STATE_APP == 0)
                    showToast(R.string.toast_paid_time_finish);
                else
                    showToast(R.string.toast_try_time_finish);
                break;
            case 108:
                showToast(getString(R.string.toast_script_check_app_abnormal) + "(" + returnCode + ")");
                break;
            case 109:
                showToast(getString(R.string.toast_script_web_check_generate_token_err) + "(" + returnCode + ")");
                break;
            case 110:
                Logger.e("MqmCode.MQM_RUNNER_ERROR_APP_WEB_CHECK_CHECK_TOKEN_KICKED_ERR");
                showToast(getString(R.string.toast_script_web_check_check_token_kicked_err) + "(" + returnCode + ")");
                // Besides the toast, tells local receivers to stop through the multi-kick
                // broadcast.
                multiKickHandler();

                break;
            case 111:
                showToast(getString(R.string.toast_script_web_check_check_app_err) + "(" + returnCode + ")");
                break;
            case 112:
                showToast(getString(R.string.toast_script_web_check_check_token_invalid_err) + "(" + returnCode + ")");
                break;
            default:
                break;
        }
        // Every stop goes through uploadStopLog, which logs only the listed codes.
        uploadStopLog(returnCode, msg);
        // BootService is stopped only when isBoot was set, and the flag is cleared so the next
        // stop skips it.
        if (isBoot) {
            isBoot = false;
            stopService(new Intent(this, BootService.class));
        }
        // VerifyService, started by checkToken, is stopped after every run.
        stopService(new Intent(this, VerifyService.class));
    }

    /**
     * 非正常停止脚本记录
     *
     * @param msg        错误详细描述
     */
    private void uploadStopLog(int returnCode, String msg) {
        switch (returnCode) {
            case 104:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 1002:
            case 1003:
                ScriptUnexpectedStopLog scriptStopLog = new ScriptUnexpectedStopLog(this);
                scriptStopLog.setMqmCode(returnCode).setExtraLog(msg).commit();
                break;
        }
    }

    @Override
    public void onKeyEvent(int keyCode) {
        boolean checked = sharedPreferences.getBoolean("com.zalrezo.elfin.activity.SettingActivity.swtVolumeKeyCtrl", true);
        if (!checked)
            return;
        if (keyCode == 114) {
            // If no script is running, this starts the token chain; if one is running, it stops
            // it.
            if (!mqRunner.isScriptStarted()) {
                if (NetworkUtils.isAvailable(this) == false) {
                    showToastByHandler(R.string.network_off);
                    return;
                }
                // The presenter is created lazily here, and the handler's 546 message relies on it
                // existing.
                if (verifyTokenPresenter == null)
                    verifyTokenPresenter = new VerifyTokenPresenter(this);
                // Empty codes stop the chain before any request with a codes-exception toast.
                if (!TextUtils.isEmpty(ScriptVerifyUtils.acquireCodes())) {
                    verifyTokenPresenter.generateToken(getApplicationContext(), ScriptVerifyUtils.acquireCodes());
                } else {
                    showToastByHandler(R.string.codes_exception);
                }
            } else
                mqRunner.stop();
        }
    }

    @Override
    public void onUpdateControlBarPos(float radio, int lock) {
        if (mElfinFloatView != null) {
            mElfinFloatView.upadateElfinImages();
            mElfinFloatView.posContorlbar(radio, lock);
        }

    }

    @Override
    public void generatorToken(TokenBean tokenBean) {

        if (tokenBean != null && tokenBean.CheckInfo.Result.equals(String.valueOf(0)) && tokenBean.getCheckSign()) {
            ScriptVerifyUtils.saveTokenKey(tokenBean.CheckInfo.Info);
            mHandler.sendEmptyMessage(546);
        } else {
            // Results 1, 3, 4, 6 and 7 show the server's Info text; any other result shows the
            // generic generate-token error.
            if (!tokenBean.CheckInfo.Result.equals(String.valueOf(1)) &&
                    !tokenBean.CheckInfo.Result.equals(String.valueOf(3)) &&
                    !tokenBean.CheckInfo.Result.equals(String.valueOf(4)) &&
                    !tokenBean.CheckInfo.Result.equals(String.valueOf(6)) &&
                    !tokenBean.CheckInfo.Result.equals(String.valueOf(7))) {
                showToastByHandler(R.string.toast_script_web_check_generate_token_err);
            } else {
                showToast(tokenBean.CheckInfo.Info);
            }

        }
    }

    @Override
    public void checkToken(TokenBean tokenBean) {
        if (checkTokenFail(tokenBean))
            return;
        // Result, ExpireDate and Info arrive as strings and are parsed here; a non-numeric value
        // throws.
        STATE_APP = Integer.parseInt(tokenBean.CheckInfo.Result);
        runTime = Integer.parseInt(tokenBean.CheckInfo.ExpireDate);

        tokenKey = Long.parseLong(tokenBean.CheckInfo.Info);
        //检测 use 使用情况
        mScriptCountListener.setCountListener(new RunCountListener.CountListener() {
            @Override
            public void onNoTrialAvailableListener() {
                showToastByHandler(R.string.optionfragment_duetime_no);
            }

            @Override
            public void onUseCountArrivedListener() {
                showToastByHandler(R.string.try_count_arrive);
            }
        });

        // A true result means the use count is reached; the listener set above has already given
        // the toast, so the runner is not started.
        boolean isArrive = mScriptCountListener.scriptCountHandler(this);
        //如果返回true 次数到了，不执行日后代码
        if (isArrive)
            return;
        // Same fields as runScript, set from the values just parsed rather than older ones.
        script4Run.trialTime = runTime;
        script4Run.encryptKey = tokenKey;
        script4Run.appId = getString(R.string.pay_appid);
        script4Run.username = FAKE_ACCOUNT;
        script4Run.encrypt = true;
        if (randomRunTime > 0) {
            int time = (int) (Math.random() * 60 + 30);
            script4Run.setDuration(time);
        }
        //检测成功之后，执行脚本
        mqRunner.setScript(script4Run).setOnScriptListener(this).start();
        startVerifyService();
    }


    /**
     * 检查token是否有异常提示
     */
    public boolean checkTokenFail(TokenBean tokenBean) {
        if (tokenBean != null && !tokenBean.getCheckSign()) {
            // With a bad signature, Result "7" is treated like the multi-kick stop code: toast
            // plus broadcast.
            if (tokenBean.CheckInfo.Result.equals(String.valueOf(7))) {
                Logger.e("tokenBean.CheckInfo.Result.equals(String.valueOf(7))");

                showToastByHandler(R.string.toast_script_web_check_check_token_kicked_err);
                multiKickHandler();
            } else {
                // Results 3, 4 and 6 show the server's own Info text; any other bad-signature
                // result shows the generic abnormal toast.
                if (tokenBean.CheckInfo.Result.equals(String.valueOf(3)) ||
                        tokenBean.CheckInfo.Result.equals(String.valueOf(4)) ||
                        tokenBean.CheckInfo.Result.equals(String.valueOf(6))) {

                    showToast(tokenBean.CheckInfo.Info);
                } else {
                    showToastByHandler(R.string.toast_script_check_app_abnormal);
                }
            }
            return true;
        } else if (tokenBean.CheckInfo.Result.equals(String.valueOf(1)) && tokenBean.CheckInfo.ExpireDate.equals(String.valueOf(-1))) {
            showToastByHandler(R.string.optionfragment_duetime_no);
            return true;
        }
        return false;
    }

    @Override
    public void checkTokenFail(String msg) {
        showToast(msg);
    }

    public void setScreenConversion(ScreenOrientationConversion screenConversion) {
        this.mScreenConversion = screenConversion;
    }

    /**
     * Lets one registered object hear orientation changes; only the last object passed to
     * setScreenConversion is called.
     */
    public interface ScreenOrientationConversion {
        void onLandscapeOrientation();

        void onPortraitOrientation();
    }

    /**
     * Posts to mHandler so the toast is shown from the thread that built the handler, whatever
     * thread calls this.
     */
    private void showToastByHandler(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastLong(getApplicationContext(), id);
            }
        });
    }

    public void startVerifyService() {
        Intent intent = new Intent(getApplicationContext(), VerifyService.class);
        startService(intent);
    }

    /**
     * 多人踢人消息id
     */
    public void multiKickHandler() {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // this action see it.
        Intent intentKick = new Intent();
        intentKick.setAction("multi_kick_kick_stop_script");
        LocalBroadcastManager.getInstance(AppContext.this).sendBroadcast(intentKick);
    }

    /**
     * 发送刷新广播
     */
    public void sendReceiverRefreshTime() {
        // Local broadcast that receivers use to refresh; sent when a run ends or backApp finds
        // this app on top.
        Intent intentKick = new Intent();
        intentKick.setAction("refresh_time_stop_script");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentKick);
    }

    /**
     * Removes all pending handler work, such as the delayed trial toast, before dropping the
     * handler, then stops PhoneStateService and drops the float view.
     */
    public void killProcess() {
        MobclickAgent.onKillProcess(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        stopService(new Intent(this, PhoneStateService.class));
        deleteFloatView();
    }

    /**
     * Watches the accelerometer and calls onShake when the change between samples, scaled by time,
     * reaches SPEED_SHRESHOLD.
     */
    public static class ShakeListener implements SensorEventListener {
        /**
         * Minimum milliseconds between samples; closer events are skipped.
         */
        private static final int UPTATE_INTERVAL_TIME = 100;
        /**
         * For a 100 ms gap, the change in acceleration must be at least 30 to trigger, since 30 /
         * 100 * 10000 = 3000.
         */
        private static final int SPEED_SHRESHOLD = 3000;
        private Context mContext;
        private OnShakeListener onShakeListener;
        private SensorManager sensorManager;
        private Sensor sensor;
        private long lastUpdateTime;
        private float lastX;
        private float lastY;
        private float lastZ;

        /**
         * Registers as soon as it is built, so detection runs before a shake listener is set.
         */
        public ShakeListener(Context c) {
            mContext = c;
            start();
        }

        public void start() {
            // Looks up the sensor again on each start, so start can follow stop to resume
            // detection.
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {
                // Game-rate sampling is finer than the 100 ms gate, so most events are skipped by
                // the interval check.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        public void stop() {
            // Unregisters this listener from all sensors; start must be called to resume.
            sensorManager.unregisterListener(this);
        }

        public void setOnShakeListener(OnShakeListener listener) {
            onShakeListener = listener;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Wall-clock milliseconds; lastUpdateTime starts at 0, so the first sample's gap is
            // huge and its speed near zero.
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentUpdateTime;
            float currentX = event.values[0];
            float currentY = event.values[1];
            float currentZ = event.values[2];

            // Changes are measured from the last kept sample; the first one is measured from zero.
            float deltaX = currentX - lastX;
            float deltaY = currentY - lastY;
            float deltaZ = currentZ - lastZ;
            lastX = currentX;
            lastY = currentY;
            lastZ = currentZ;
            // For example, deltas (18, 24, 0) give length 30; over 100 ms that is 30 / 100 * 10000
            // = 3000, which reaches the threshold.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            if (speed >= SPEED_SHRESHOLD) {
                // Calls the listener from the sensor callback; it must be set first, as initShake
                // does right after building this object.
                onShakeListener.onShake();
            }
        }

        public interface OnShakeListener {
            void onShake();
        }


    }


}
