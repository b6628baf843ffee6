// Stand-in for the script engine client library's toast (com.zalrezo.mobileanjian.ipc.view.ExToast): shows an
// ordinary android.widget.Toast.
package com.zalrezo.mobileanjian.ipc.view;

import android.content.Context;
import android.widget.Toast;

public class ExToast {

    private final Toast toast;

    private ExToast(Toast toast) {
        this.toast = toast;
    }

    public static ExToast makeText(Context context, int resId, int durationMs) {
        return new ExToast(Toast.makeText(context, resId, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
