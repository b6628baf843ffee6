/*
 * Floating overlay with a logo and a toolbar, starting at the left edge a third of the way down
 * the screen. Touches on the logo work as a small state machine: a move past the touch slop starts
 * a drag that follows the finger and shows the DeleteFloatView. Releasing over that strip removes
 * both windows, and releasing without a drag toggles the toolbar. Toolbar clicks start or stop the
 * script, open ScriptUIDialog or return to the app. rotateScreen and posContorlbar reposition the
 * window, and posContorlbar's lock flag blocks later drags.
 */
package com.ds.daisi.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.dialog.ScriptUIDialog;
import com.zalrezo.mobileanjian.ipc.MqRunner;

/**
 * 悬浮窗：图标（点击展开/收起工具栏，拖动移动位置，拖到删除区域松手关闭），
 * 工具栏含运行/停止、脚本选项、返回应用
 */
public class ElfinFloatView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    public ImageView mImgRunAndStop;
    public TextView mTvRunScript;

    private AppContext appContext;
    private DeleteFloatView mDeleteFloatView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mLlToolBar;

    /**
     * Distance in pixels a finger must move before a touch counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Raw finger position and window position at ACTION_DOWN. Each move is measured from these
     * rather than from the previous event, so rounding does not accumulate.
     */
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean isDragging;
    /**
     * Set by posContorlbar. While it is true a touch never becomes a drag, so every release
     * toggles the toolbar.
     */
    private boolean isLocked;

    public ElfinFloatView(Context context, DeleteFloatView deleteFloatView) {
        super(context);
        appContext = (AppContext) context.getApplicationContext();
        mDeleteFloatView = deleteFloatView;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.floatview_elfin, this);
        mImgRunAndStop = (ImageView) findViewById(R.id.floatview_elfin_img_run);
        mTvRunScript = (TextView) findViewById(R.id.floatview_elfin_tv_run);
        mLlToolBar = findViewById(R.id.floatview_elfin_ll_toolbar);
        findViewById(R.id.floatview_elfin_img_logo).setOnTouchListener(this);
        findViewById(R.id.floatview_elfin_ll_run).setOnClickListener(this);
        findViewById(R.id.floatview_elfin_tv_options).setOnClickListener(this);
        findViewById(R.id.floatview_elfin_tv_back).setOnClickListener(this);

        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes x and y offsets from the top-left corner, which the drag and clamp
        // arithmetic relies on. Example: on a 1920-pixel-high screen the view starts at y = 640.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        setLayoutParams(mLayoutParams);
        upadateElfinImages();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatview_elfin_ll_run:
                // The choice uses MqRunner's own started flag, not STATE_SCRIPT, which is what
                // upadateElfinImages reads.
                if (MqRunner.getInstance().isScriptStarted()) {
                    MqRunner.getInstance().stop();
                } else {
                    appContext.checkJarApp();
                }
                break;
            case R.id.floatview_elfin_tv_options:
                new ScriptUIDialog(getContext()).show();
                break;
            case R.id.floatview_elfin_tv_back:
                appContext.backApp();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mLayoutParams.x;
                mDownY = mLayoutParams.y;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example: with a slop of 16 px, a move of 10 px right and 20 px down starts a
                // drag because |dy| = 20 exceeds 16. The full offset is applied at once, since it
                // is measured from the down point.
                if (!isDragging && !isLocked && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    isDragging = true;
                    mDeleteFloatView.setVisibility(VISIBLE);
                }
                if (isDragging) {
                    // Example: from x = 0, y = 640, a finger offset of (+30, -50) puts the window
                    // at (30, 590).
                    mLayoutParams.x = mDownX + (int) dx;
                    mLayoutParams.y = mDownY + (int) dy;
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    // The hit test is taken before the strip is hidden, because isOver returns
                    // false once the strip is not visible.
                    boolean over = mDeleteFloatView.isOver(event.getRawX(), event.getRawY());
                    mDeleteFloatView.setVisibility(GONE);
                    if (over) {
                        removeFloatView();
                    }
                } else {
                    changeToolBarState(mLlToolBar.getVisibility() != VISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                mDeleteFloatView.setVisibility(GONE);
                break;
        }
        // Every event is consumed, so the logo receives the whole gesture.
        return true;
    }

    private void removeFloatView() {
        // AppContext is told first, then both windows are removed; removeView expects each one to
        // be attached to the window manager.
        appContext.deleteFloatView();
        mWindowManager.removeView(this);
        mWindowManager.removeView(mDeleteFloatView);
    }

    /**
     * 横竖屏切换后重新放置，保持在屏幕内
     */
    public void rotateScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // Clamps to 0 through screen size minus view size. Example: screen width 1080, view width
        // 200, x = 1000 becomes 880. When the view is larger than the screen, max(0, ...) gives 0.
        mLayoutParams.x = Math.max(0, Math.min(mLayoutParams.x, dm.widthPixels - getWidth()));
        mLayoutParams.y = Math.max(0, Math.min(mLayoutParams.y, dm.heightPixels - getHeight()));
        updateLayout();
    }

    /**
     * 运行/停止按钮显示与脚本状态一致
     */
    public void upadateElfinImages() {
        // Only the value 2 counts as running; any other value shows the run icon and label.
        boolean running = appContext.STATE_SCRIPT == 2;
        mImgRunAndStop.setImageResource(running ? R.drawable.floatview_elfin_stop : R.drawable.floatview_elfin_run);
        mTvRunScript.setText(running ? R.string.floatview_elfin_stop : R.string.floatview_elfin_run);
    }

    /**
     * @param show true 展开工具栏，false 收起
     */
    public void changeToolBarState(boolean show) {
        mLlToolBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 按设置中的悬浮窗开关显示或隐藏；设置在回调之后才提交，所以稍后读取
     */
    public void toggleElfinVisbility() {
        // Posting also moves the visibility change onto the main thread, whatever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean show = appContext.sharedPreferences.getBoolean(
                        "com.zalrezo.elfin.activity.SettingActivity.swtFloatviewCtrl", true);
                setVisibility(show ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 引擎通知的控制栏位置
     *
     * @param radio 纵向位置占屏幕高度的比例
     * @param lock  非 0 时锁定位置，不能拖动
     */
    public void posContorlbar(float radio, int lock) {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // Example: on a 1920 px screen with a 120 px high view, radio 0.5 gives y = 900. max keeps
        // the range from going negative, but radio itself is not clamped.
        mLayoutParams.y = (int) (radio * Math.max(0, dm.heightPixels - getHeight()));
        isLocked = lock != 0;
        updateLayout();
    }

    private void updateLayout() {
        // A view not attached to the window manager has no parent; updateViewLayout would throw
        // then, so the new values stay only in mLayoutParams.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }
}
