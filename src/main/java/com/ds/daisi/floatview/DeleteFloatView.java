/*
 * Full-width overlay strip at the bottom of the screen, created hidden with its own window layout
 * params. ElfinFloatView shows it during a drag and calls isOver with the release point to decide
 * whether to remove the floating view.
 */
package com.ds.daisi.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ds.daisi.R;

/**
 * 屏幕底部的删除区域：拖动悬浮窗时显示，松手在其上则关闭悬浮窗
 */
public class DeleteFloatView extends FrameLayout {

    public DeleteFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.floatview_delete, this);
        // The strip takes neither focus nor touches, so events keep going to the dragged view and
        // the hit test is done by coordinates instead.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        setVisibility(GONE);
    }

    /**
     * 屏幕坐标是否落在删除区域内
     */
    public boolean isOver(float rawX, float rawY) {
        // A hidden strip is never a target.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + getWidth()
                && rawY >= location[1] && rawY <= location[1] + getHeight();
    }
}
