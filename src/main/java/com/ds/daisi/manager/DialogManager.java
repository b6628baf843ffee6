/*
 * Singleton that builds an AlertDialog around an inflated layout with the given theme, leaving
 * show() to the caller.
 */
package com.ds.daisi.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 提示对话框：返回的对话框已带有布局，调用者 show() 后即可 findViewById
 */
public class DialogManager {

    private static DialogManager instance;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public AlertDialog showMessageDialog(Context context, int layoutResId, int themeResId) {
        // Inflated with a null parent because the dialog supplies its own container.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        return new AlertDialog.Builder(context, themeResId).setView(view).create();
    }
}
