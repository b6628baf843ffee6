/*
 * Base for the app's services. It caches the application object as AppContext in onCreate, and its
 * onBind returns null, so bind requests get no binder.
 */
package com.ds.daisi.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ds.daisi.AppContext;

public abstract class BaseService extends Service {

    protected AppContext appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast needs the application object to be an AppContext. Subclasses can use appContext
        // only after super.onCreate has run.
        appContext = (AppContext) getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
