/*
 * Counts one more trial use and saves the state in encrypted form, on a background thread. It
 * increments "script_count_use" in the AppContext's mSharedUsed preferences. When the timeout flag
 * is set, it also starts a new 24-hour deadline. It then writes the count, limit and deadline as
 * JSON, encoded by DesUtil, to the file that ReadUseCountAsyncTask later reads back.
 */
package com.ds.daisi.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ds.daisi.AppContext;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.util.DesUtil;
import com.ds.daisi.util.LogUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveUseCountAsyncTask extends AsyncTask<File, Void, Void> {

    private Context mContext;

    public SaveUseCountAsyncTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(File... params) {
        // The context must be the AppContext application object, or this cast throws.
        SharedPreferences mSp = ((AppContext) mContext).mSharedUsed;
        int tryCount = mSp.getInt("script_try_count", 0);
        // With no trial limit stored (0), nothing is counted or written.
        if (tryCount > 0) {
            int useSount = mSp.getInt("script_count_use", 0);
            useSount++;
            mSp.edit().putInt("script_count_use", useSount).commit();
            // Defaults to true, so the very first save starts the countdown.
            boolean isTimeout = mSp.getBoolean("is_timeout_flag", true);
            LogUtils.logError("SaveUseCountAsyncTask====isTimeout=" + isTimeout);
            long delayTime;
            if (isTimeout) {    //启动倒计时
                // 24 * 3600 * 1000 is 86,400,000 ms, so the deadline is one day from now.
                delayTime = System.currentTimeMillis() + 24 * 3600 * 1000;
                mSp.edit().putBoolean("is_timeout_flag", false).commit();
                mSp.edit().putLong("script_day_count", delayTime).commit();
                LogUtils.logError("SaveUseCountAsyncTask====delayTime=" + delayTime + ",==isTimeout" + isTimeout);

            } else {
                delayTime = mSp.getLong("script_day_count", 0);
                LogUtils.logError("SaveUseCountAsyncTask==else==delayTime=" + delayTime + "==" + "isTimeout" + isTimeout);

            }
            // For example, a count of 3 and a limit of 5 give
            // {"TryCountUse":"3","TryCount":"5","Time":"<deadline>"}, with every value stored as a
            // string.
            String tryData = "{\"TryCountUse\":" + "\"" + useSount + "\"" + "," + "\"TryCount\":" + "\"" + tryCount + "\"" + "," + "\"Time\":" + "\"" + delayTime + "\"" + "}";
            Logger.e("tryData=" + tryData);
            File file = params[0];
            FileOutputStream fos = null;
            if (file != null) {
                try {
                    // Overwrites the file, so it holds only the latest encrypted record.
                    fos = new FileOutputStream(file);
                    fos.write(DesUtil.encode(tryData, Constant.DESkey, Constant.DESIV).getBytes());
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }
}
