/*
 * Restores the trial-use state from an encrypted file into the AppContext's mSharedUsed
 * preferences, on a background thread. The file's last line is decoded by DesUtil into JSON with
 * the same keys SaveUseCountAsyncTask writes: TryCountUse, TryCount and Time. Time is the deadline
 * in milliseconds, and it decides whether the count is restored or reset.
 */
package com.ds.daisi.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ds.daisi.AppContext;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.util.DesUtil;
import com.ds.daisi.util.LogUtils;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ReadUseCountAsyncTask extends AsyncTask<File, Void, Void> {

    /**
     * Must be the AppContext application object, since it is cast to reach mSharedUsed.
     */
    private Context context;

    public ReadUseCountAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(File... params) {
        File file = params[0];
        FileInputStream inStream = null;
        InputStreamReader isr;
        BufferedReader buf;
        String line;
        try {
            if (file != null) {
                inStream = new FileInputStream(params[0]);
                if (inStream != null) {
                    isr = new InputStreamReader(inStream);
                    buf = new BufferedReader(isr);
                    String strs = null;

                    // Keeps only the last line read, because a single encrypted record is
                    // expected.
                    while ((line = buf.readLine()) != null) {
                        strs = line;
                    }
                    // An empty or missing file leaves preferences unchanged.
                    if (!TextUtils.isEmpty(strs)) {
                        Logger.e("加密后的数据：" + strs);
                        JSONObject jsonObject = new JSONObject(DesUtil.decode(strs, Constant.DESkey, Constant.DESIV));
                        Logger.e("解密后的jsonObject=" + jsonObject.toString());
                        String useCount = jsonObject.getString("TryCountUse");
                        String timeout = jsonObject.getString("Time");
                        String tryCount = jsonObject.getString("TryCount");
                        LogUtils.logError("useCount=" + useCount + ",timeout=" + timeout + ",tryCount=" + tryCount);
                        // Nothing is saved when Time is empty, so TryCount is also ignored in that
                        // case.
                        if (!TextUtils.isEmpty(timeout)) {
                            long currentTime = System.currentTimeMillis();
                            long readTime = Long.parseLong(timeout);
                            SharedPreferences.Editor edit = ((AppContext) context).mSharedUsed.edit();
                            // Once the deadline has passed, the use count is reset to 0 and the
                            // timeout flag set, so the next save starts a new 24-hour window.
                            if (currentTime >= readTime) {  //已经过期
                                edit.putInt("script_count_use", 0);
                                edit.putBoolean("is_timeout_flag", true);
                            } else {
                                //未过期
                                if (!TextUtils.isEmpty(useCount)) {
                                    edit.putInt("script_count_use", Integer.parseInt(useCount));
                                    edit.putBoolean("is_timeout_flag", false);
                                    edit.putLong("script_day_count", readTime); //初始化倒计时
                                }
                            }
                            if (!TextUtils.isEmpty(tryCount)) {
                                edit.putInt("script_try_count", Integer.valueOf(tryCount));
                            }
                            // All edits are committed together, and only if parsing got this far.
                            edit.commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
