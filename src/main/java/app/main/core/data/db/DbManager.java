package app.main.core.data.db;

import android.content.Context;

import com.valrano.manhuasa.mvvm.model.bean.dto.DaoMaster;
import com.valrano.manhuasa.mvvm.model.bean.dto.DaoSession;

/** The app database (greenDAO), opened once at start by App. */
public final class DbManager {
    public static DaoSession daoSession;

    private DbManager() {
    }

    public static void init(Context context) {
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(context, "manhuasa.db").getWritableDb()).newSession();
    }
}
