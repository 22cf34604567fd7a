package com.valrano.manhuasa.app;

import android.app.Application;

import com.tencent.tauth.IUiListener;

import app.main.core.data.db.DbManager;
import app.tools.core.util.ActivityRouter;

public class App extends Application {
    public static App instance;
    /** QQ login callback, set by the screen that starts the QQ login. */
    public static IUiListener tencentListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityRouter.track(this);
        DbManager.init(this);
        AppState.restore(this);
    }
}
