/*
 * Base for the app's dialogs. It keeps the AppContext and a CommonLog for subclasses and offers
 * helpers that set the dimming behind the window and size the window as fractions of the screen.
 */
package com.ds.daisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ds.daisi.AppContext;
import com.ds.daisi.log.CommonLog;

/**
 * 对话框基类：提供 AppContext、日志、背景变暗程度与按屏幕比例设置大小
 */
public abstract class BaseDialog extends Dialog {

    protected AppContext mAppContext;
    protected CommonLog commonLog = new CommonLog();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // The cast assumes the application object is an AppContext; any other application class
        // throws ClassCastException.
        mAppContext = (AppContext) context.getApplicationContext();
    }

    /**
     * @param dimAmount 背景变暗程度 0~1
     */
    public void setBlurEffect(float dimAmount) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * @param widthRatio  占屏幕宽度的比例
     * @param heightRatio 占屏幕高度的比例
     */
    public void setDialogSize(float widthRatio, float heightRatio) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: on a 1080x1920 screen, ratios 0.9 and 0.6 give a 972x1152 pixel window; the int
        // cast truncates any fraction.
        getWindow().setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
    }
}
