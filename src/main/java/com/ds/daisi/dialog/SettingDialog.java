/*
 * Floating settings panel for the scripting app. It loads six on/off preferences into switches and
 * writes every switch change straight back to the application's SharedPreferences. It also handles
 * four click targets: the back arrow swaps this dialog for a ScriptUIDialog, and the log button
 * opens a log file in ScriptLogDetailActivity. The update button queries the update server and
 * hands any result to UpdateDialog, and the exit button saves one flag, stops the app's services
 * and kills the process. The isDismiss flag records which of these paths closed the dialog, so
 * callers can read it afterwards.
 */
package com.ds.daisi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.zalrezo.mobileanjian.ipc.IpcService;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.ScriptLogDetailActivity;
import com.ds.daisi.entity.ScriptLog;
import com.ds.daisi.entity.UpdateInfo;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.xutils.XUtilsHttpClient;
import com.ds.daisi.services.BootService;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.services.VerifyService;
import com.ds.daisi.util.FileComparator;
import com.ds.daisi.util.FileUtils;
import com.ds.daisi.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;

/**
 * Acts as its own listener for all six switches and all four clickable views, dispatching on the
 * view id in onCheckedChanged and onClick.
 */
public class SettingDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Switch mSwtichCallStop;
	private Switch mSwtichVolumeKeyCtrl;
	private Switch mSwtichWaggleStop;
	private Switch mSwtichFloatviewCtrl;
	private Switch mSwtichVibration;
	private Switch mSwitcOpenRunScript;

	private Button mButtonScriptLog;
	private Button mButtonUpdate;
	private Button mButtonExitApp;

	private ImageView mImageViewBack;
	/**
	 * Assigned from outside; when it is non-null, exit casts it to Activity and finishes it, so
	 * only an Activity may be stored here.
	 */
	public Context mContext;
	/**
	 * True only after the script log path closed the dialog; the back, update and exit paths all
	 * set it to false.
	 */
	private boolean isDismiss;

	public SettingDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		mAppContext = (AppContext) context.getApplicationContext();
		// API 19 to 23 get the toast window type and every other level the phone window type, so
		// the dialog is shown as an overlay window rather than one tied to an Activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		setBlurEffect(0.1f);
		setDialogSize(0.9f, 0.6f);
		// initView must follow setContentView, because it looks up its views in this layout.
		initView();
	}

	private void initView() {

		mSwtichCallStop = (Switch) findViewById(R.id.setting_swtich_call_stop);
		mSwtichVolumeKeyCtrl = (Switch) findViewById(R.id.setting_swtich_volume_key_ctrl);
		mSwtichWaggleStop = (Switch) findViewById(R.id.setting_swtich_waggle_stop);
		mSwtichFloatviewCtrl = (Switch) findViewById(R.id.setting_swtich_floatview_ctrl);
		mSwtichVibration = (Switch) findViewById(R.id.setting_swtich_vibration);
		mSwitcOpenRunScript = (Switch) findViewById(R.id.setting_swtich_open_run);

		mButtonScriptLog = (Button) findViewById(R.id.setting_button_scriptlog);
		mButtonUpdate = (Button) findViewById(R.id.setting_button_update);
		mButtonExitApp = (Button) findViewById(R.id.setting_button_exitapp);

		mImageViewBack = (ImageView) findViewById(R.id.setting_dialog_imageview_back);

		// Listeners are attached before initSwtichStatus applies the stored values, so any
		// setChecked there that changes a switch's state re-enters onCheckedChanged and writes the
		// same value back.
		mSwtichCallStop.setOnCheckedChangeListener(this);
		mSwtichVolumeKeyCtrl.setOnCheckedChangeListener(this);
		mSwtichWaggleStop.setOnCheckedChangeListener(this);
		mSwtichFloatviewCtrl.setOnCheckedChangeListener(this);
		mSwtichVibration.setOnCheckedChangeListener(this);
		mSwitcOpenRunScript.setOnCheckedChangeListener(this);

		// button Listener
		mButtonScriptLog.setOnClickListener(this);
		mButtonExitApp.setOnClickListener(this);
		mButtonUpdate.setOnClickListener(this);

		mImageViewBack.setOnClickListener(this);

		// init switch status
		initSwtichStatus();
	}

	/**
	 * 初始化开关按钮
	 */
	private void initSwtichStatus() {
		// When a key is absent, every switch defaults to on except the open-run switch, which
		// starts off.
		mSwtichCallStop.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtCallStop", true));
		mSwtichVolumeKeyCtrl.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtVolumeKeyCtrl", true));
		mSwtichWaggleStop.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtWaggleStop", true));
		mSwtichFloatviewCtrl.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtFloatviewCtrl", true));
		mSwtichVibration.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtVibration", true));
		mSwitcOpenRunScript.setChecked(mAppContext.sharedPreferences.getBoolean(
				"com.zalrezo.elfin.activity.SettingActivity.swtOpenRunScript", false));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The editor is committed synchronously at the end of every call, even for an id not
		// listed below, in which case it holds no change.
		SharedPreferences sharedPreferences = mAppContext.sharedPreferences;
		SharedPreferences.Editor edit = sharedPreferences.edit();
		switch (buttonView.getId()) {
			case R.id.setting_swtich_call_stop:
				edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtCallStop", isChecked);
				break;
			case R.id.setting_swtich_volume_key_ctrl:
				// at least one of volume key control and float view control must stay on
				if (isChecked || mSwtichFloatviewCtrl.isChecked()) {
					edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtVolumeKeyCtrl", isChecked);
				} else {
					mAppContext.showToast(R.string.setting_illegal);
					// Reverting with setChecked(true) fires this listener again with isChecked
					// true, which passes the check and stores true.
					mSwtichVolumeKeyCtrl.setChecked(true);
				}
				break;
			case R.id.setting_swtich_waggle_stop:
				edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtWaggleStop", isChecked);
				break;
			case R.id.setting_swtich_floatview_ctrl:
				// Same rule from the other side: with volume key control off, switching the float
				// view off shows the toast and flips the switch back on.
				if (isChecked || mSwtichVolumeKeyCtrl.isChecked()) {
					edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtFloatviewCtrl", isChecked);
					// Each accepted change of this switch flips the floating view's visibility.
					mAppContext.mElfinFloatView.toggleElfinVisbility();
				} else {
					mAppContext.showToast(R.string.setting_illegal);
					mSwtichFloatviewCtrl.setChecked(true);
				}
				break;
			case R.id.setting_swtich_vibration:
				edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtVibration", isChecked);
				break;
			case R.id.setting_swtich_open_run:
				edit.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtOpenRunScript", isChecked);
				Logger.e("Setting设置了开机启动脚本" + isChecked);
				break;
		}
		edit.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.setting_dialog_imageview_back:
				// Back returns to the script UI: this dialog closes first, then a new
				// ScriptUIDialog is built with the same context.
				isDismiss = false;
				dismiss();
				ScriptUIDialog scriptUIDialog = new ScriptUIDialog(getContext());
				scriptUIDialog.show();
				break;
			case R.id.setting_button_update:
				// The dialog stays open while the request runs; checkUpdate closes it only when an
				// update is offered.
				isDismiss = false;
				checkUpdate();
				break;
			case R.id.setting_button_scriptlog:
				// open the newest script log
				FileUtils.FileSuffixrFilter fileSuffixrFilter = new FileUtils.FileSuffixrFilter(".log");
				// listFiles returns null when the directory is missing or cannot be read, so null
				// and an empty result both end with the toast.
				File[] listFiles = new File(mAppContext.PATH_PACKAGENAME_LOG).listFiles(fileSuffixrFilter);
				if (listFiles == null || listFiles.length == 0) {
					mAppContext.showToast(R.string.No_ScriptLog);
					return;
				}
				// The file opened is whichever one FileComparator sorts first.
				Arrays.sort(listFiles, new FileComparator());
				File scriptFile = listFiles[0];
				ScriptLog scriptLog = new ScriptLog();
				scriptLog.setName(scriptFile.getName());
				scriptLog.setSize(FileUtils.formetFileSize(scriptFile.length()));
				scriptLog.setFile(scriptFile);
				Intent scriptLogDetailIntent = new Intent(getContext(), ScriptLogDetailActivity.class).putExtra(
						"com.zalrezo.elfin.activity.SettingActivity.FlagLastLog", true).putExtra(
						"ScriptLogActivity.ScriptLog", scriptLog);
				// NEW_TASK is needed because getContext() need not be an Activity, and Android
				// rejects starting an Activity from a non-Activity context without this flag.
				scriptLogDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(scriptLogDetailIntent);
				isDismiss = true;
				dismiss();
				break;
			case R.id.setting_button_exitapp:
				isDismiss = false;
				// Stores the open-run switch state in the preferences file named AppContext before
				// shutting down.
				getContext()
						.getSharedPreferences("AppContext", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtOpenRunScript", mSwitcOpenRunScript.isChecked())
						.apply();
				Logger.e("Setting设置了开机启动脚本" + mSwitcOpenRunScript.isChecked());
				// mContext is only set by callers, so no Activity is finished when none was given.
				if (mContext != null) {
					((Activity) mContext).finish();
				}

				// The five services are stopped before the process is killed, because nothing
				// after killProcess runs.
				getContext().stopService(new Intent(getContext(), VerifyService.class));
				getContext().stopService(new Intent(getContext(), TimerService.class));
				getContext().stopService(new Intent(getContext(), BootService.class));
				getContext().stopService(new Intent(getContext(), PhoneStateService.class));
				getContext().stopService(new Intent(getContext(), IpcService.class));

				Process.killProcess(Process.myPid());
				break;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// The app identifies itself to the update server by the pay_appid and pay_vsersion string
		// resources plus the package name, sent as the AppId, PackageName and Version query
		// parameters of a GET.
		String appid = getContext().getString(R.string.pay_appid);
		String packageName = getContext().getPackageName();
		String version = getContext().getString(R.string.pay_vsersion);
		commonLog.e("appid>>>" + appid);
		commonLog.e("packageName>>>" + packageName);
		commonLog.e("version>>>" + version);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("AppId", appid);
		params.addQueryStringParameter("PackageName", packageName);
		params.addQueryStringParameter("Version", version);
		XUtilsHttpClient.getInstence(getContext()).send(HttpRequest.HttpMethod.GET, URLConstant.UPDATE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast, and the settings dialog stays
						// open.
						ToastUtils.showToastLong(getContext(), R.string.network_again_error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						commonLog.e("responseInfo.result>>>" + responseInfo.result);
						// An empty body or the literal text null means no update; otherwise the
						// body is read as a JSON array and only its first UpdateInfo is used.
						if (!TextUtils.isEmpty(responseInfo.result) && !"null".equals(responseInfo.result)) {
							Gson gson = new Gson();
							UpdateInfo updateInfo = gson.fromJson(responseInfo.result, UpdateInfo[].class)[0];
							// Passing overlay true gives the update dialog the same overlay window
							// type as this one; this dialog is dismissed once the update dialog is
							// showing.
							UpdateDialog updateDialog = new UpdateDialog(getContext(), updateInfo, true);
							updateDialog.show();
							dismiss();
						} else {
							ToastUtils.showToastLong(getContext(), R.string.update_newest);
						}
					}
				});
	}

	/**
	 * Lets whoever shows this dialog learn whether the script log path closed it.
	 */
	public boolean isDismiss() {
		return isDismiss;
	}

}
