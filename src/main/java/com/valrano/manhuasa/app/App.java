/*
 * Application start. It records the instance, sets the QQ login listener, then starts activity
 * tracking, opens the database and restores the saved state.
 */
package com.valrano.manhuasa.app;

import android.app.Application;

import com.tencent.tauth.IUiListener;
import com.valrano.manhuasa.mvvm.viewmode.QQLoginListener;

import app.main.core.data.db.DbManager;
import app.tools.core.util.ActivityRouter;

public class App extends Application {
    public static App instance;
    /** QQ login callback, the app's own, set at start. */
    public static IUiListener tencentListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the code that runs after it and reads App.instance finds it.
        instance = this;
        tencentListener = new QQLoginListener();
        ActivityRouter.track(this);
        DbManager.init(this);
        AppState.restore(this);
    }
}
