/*
 * The application class installs MultiDex when it attaches, creates one AppManager lazily on first
 * request and reapplies the saved language after each configuration change. It also holds a
 * connectOnStart flag, which defaults to true.
 */
package com.solvenix.dogefut18.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

public class OpenPackApplication extends Application {

    /**
     * volatile makes double-checked locking in getAppManager publish a fully built AppManager to
     * other threads.
     */
    private volatile AppManager appManager;
    private boolean connectOnStart = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        try {
            // Class.forName loads and initializes AsyncTask here, on the thread running onCreate.
            // Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        super.onCreate();
    }

    public AppManager getAppManager() {
        if (appManager == null) {
            synchronized (this) {
                if (appManager == null) {
                    appManager = new AppManager();
                    // initialize runs inside the lock before the method returns, so no caller
                    // receives an AppManager that is not yet initialized.
                    appManager.initialize(getBaseContext());
                }
            }
        }
        return appManager;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This call may create the AppManager if nothing has requested it yet. The saved language
        // is reapplied so the app keeps its chosen locale after the configuration changes.
        StateService stateService = getAppManager().getStateService();
        if (stateService != null) {
            String language = stateService.getLanguage();
            if (language != null) {
                stateService.setLocaleForApp(language);
            }
        }
    }

    public boolean getConnectOnStart() {
        return connectOnStart;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }
}
