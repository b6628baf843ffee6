/*
 * Shows a pending app update and downloads its APK. The constructor picks the window type and
 * keeps the UpdateInfo, and initView fills in the size and notes. changeButtonsState sets the idle
 * layout from the update type. Either update button calls download, which swaps in the progress
 * row and writes the file to external storage. Success starts installation, while failure or
 * cancel returns to the idle layout through changeButtonsState.
 */
package com.ds.daisi.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.UpdateInfo;
import com.ds.daisi.net.xutils.XUtilsHttpClient;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.math.BigInteger;

import org.apache.commons.io.FileUtils;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

	private TextView mTextViewSize;
	private TextView mTextViewUpdateContent;
	private TextView mTextViewProgress;
	private Button mButtonForceUpdate;
	private Button mButtonUpdate;
	private Button mButtonNextTime;
	private Button mButtonCancel;
	private ProgressBar mProgressBarDownload;
	private LinearLayout mLinearLayoutUpdate;
	private LinearLayout mLinearLayoutDownload;

	private UpdateInfo updateInfo;

	/**
	 * Kept only to cancel a running download; it is null until download runs, and cancelDownload
	 * depends on the cancel button being visible only after that.
	 */
	private HttpHandler<File> mHttpDownloadHandler;

	public UpdateDialog(Context context, UpdateInfo updateInfo, boolean overlay) {
		super(context, R.style.Theme_Dialog);
		// Uses the same split as the settings dialog, toast type on API 19 to 23 and phone type
		// otherwise, but only when overlay is true; otherwise the window type is left as it is.
		if (overlay) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			} else {
				getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
		}
		this.updateInfo = updateInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		setDialogSize(0.9f, 0.6f);
		initView();
	}

	private void initView() {

		mTextViewSize = (TextView) findViewById(R.id.update_dialog_textview_size);
		mTextViewUpdateContent = (TextView) findViewById(R.id.update_dialog_textview_updatecontent);
		mTextViewProgress = (TextView) findViewById(R.id.update_dialog_textview_downloadprogress);
		mButtonForceUpdate = (Button) findViewById(R.id.update_dialog_button_forceupdate);
		mButtonUpdate = (Button) findViewById(R.id.update_dialog_button_updatenow);
		mButtonNextTime = (Button) findViewById(R.id.update_dialog_button_nexttime);
		mButtonCancel = (Button) findViewById(R.id.update_dialog_button_cancel);
		mProgressBarDownload = (ProgressBar) findViewById(R.id.update_dialog_progressBar);
		mLinearLayoutUpdate = (LinearLayout) findViewById(R.id.update_dialog_linearlayout_update);
		mLinearLayoutDownload = (LinearLayout) findViewById(R.id.update_dialog_linearlayout_download);

		mButtonForceUpdate.setOnClickListener(this);
		mButtonUpdate.setOnClickListener(this);
		mButtonNextTime.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);

		// Sets the idle layout first; getFileSize is shown as given with an MB suffix, with no
		// conversion.
		changeButtonsState();

		mTextViewSize.setText(updateInfo.getFileSize() + "MB");
		mTextViewUpdateContent.setText(updateInfo.getUpdateNotice());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both buttons start the same download; they differ only in which layout shows them.
			case R.id.update_dialog_button_forceupdate:
				download();
				break;
			case R.id.update_dialog_button_updatenow:
				download();
				break;
			case R.id.update_dialog_button_nexttime:
				dismiss();
				break;
			case R.id.update_dialog_button_cancel:
				cancelDownload();
				break;
		}
	}

	private void cancelDownload() {
		// Returns to the idle layout, so a forced update again shows only the force button and
		// stays uncancelable.
		mHttpDownloadHandler.cancel();
		changeButtonsState();
	}

	private void changeButtonsState() {
		mLinearLayoutDownload.setVisibility(View.GONE);
		// update type 0 is a forced update
		if (updateInfo.getUpdateType() == 0) {
			mLinearLayoutUpdate.setVisibility(View.GONE);
			mButtonForceUpdate.setVisibility(View.VISIBLE);
			// With back and outside taps blocked and the next-time row hidden, the force button is
			// the only control a forced update shows.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		} else {
			mLinearLayoutUpdate.setVisibility(View.VISIBLE);
			mButtonForceUpdate.setVisibility(View.GONE);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
	}

	private void download() {
		// Closing is blocked during any download, whatever the update type, and only the progress
		// row with its cancel button stays visible.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		mLinearLayoutDownload.setVisibility(View.VISIBLE);
		mLinearLayoutUpdate.setVisibility(View.GONE);
		mButtonForceUpdate.setVisibility(View.GONE);

		// The APK is saved in the external storage root under the package name plus .apk.
		String target = Environment.getExternalStorageDirectory() + File.separator + getContext().getPackageName()
				+ ".apk";
		commonLog.e("target>>>" + target);
		mHttpDownloadHandler = XUtilsHttpClient.getInstence(getContext()).download(updateInfo.getDownLoadPath(),
				target, new RequestCallBack<File>() {

					@Override
					public void onLoading(long total,
										  final long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Commons IO byteCountToDisplaySize rounds down to whole units, so 1536
						// bytes reads as 1 KB.
						String downloadSize = FileUtils.byteCountToDisplaySize(BigInteger
								.valueOf(current));
						String fileSzie = FileUtils.byteCountToDisplaySize(BigInteger
								.valueOf(total));
						mTextViewProgress.setText(downloadSize + "/" + fileSzie);
						// The percentage is current * 100 / total in long arithmetic; for example,
						// 512 of 2048 bytes gives 25, and a total of zero or less shows 0.
						mProgressBarDownload.setProgress(total > 0 ? (int) ((current * 100) / total) : 0);
					}

					@Override
					public void onSuccess(final ResponseInfo<File> responseInfo) {
						// Installation starts as soon as the file arrives. The cancel button then
						// becomes an install button that calls installAPK again on the same file,
						// so cancelDownload can no longer be reached.
						AppDeviceUtils.installAPK(getContext(), responseInfo.result);

						mButtonCancel.setText(getContext().getString(R.string.str_install));
						mButtonCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppDeviceUtils.installAPK(getContext(), responseInfo.result);
							}
						});
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.showToastLong(getContext(), R.string.network_again_error);
						// After a failure the idle layout returns, so the user can retry, or leave
						// if the update is optional.
						changeButtonsState();
					}
				});
	}
}
