/*
 * Options dialog opened from the floating view. It dims the background lightly, takes 90% by 60%
 * of the screen and wires two controls: the setting button closes it and opens SettingDialog, and
 * the close icon only dismisses it.
 */
package com.ds.daisi.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ds.daisi.R;

/**
 * 悬浮窗的脚本选项对话框（悬浮层窗口）：可进入设置，或关闭
 */
public class ScriptUIDialog extends BaseDialog implements View.OnClickListener {

    public ScriptUIDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        // The window type is set in the constructor, before show. API 19 through 23 use TYPE_TOAST
        // and all other levels use TYPE_PHONE; both are system window types, so the dialog can be
        // shown from a non-activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.script_ui_dialog);
        setBlurEffect(0.1f);
        setDialogSize(0.9f, 0.6f);
        findViewById(R.id.script_ui_dialog_button_setting).setOnClickListener(this);
        findViewById(R.id.script_ui_dialog_imageview_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.script_ui_dialog_button_setting:
                // Dismissed first so the two dialogs are never on screen together.
                dismiss();
                new SettingDialog(getContext()).show();
                break;
            case R.id.script_ui_dialog_imageview_close:
                dismiss();
                break;
        }
    }
}
