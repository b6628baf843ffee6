// Stand-in for the goldcoast SDK entry point (com.goldcoast.sdk.domain.EntryPoint): the service is not rebuilt; init is a no-op.
package com.goldcoast.sdk.domain;

import android.content.Context;

public class EntryPoint {

    public static void init(Context context, String key, Object extra, int value, byte flag) {
    }
}
