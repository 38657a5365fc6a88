package win.sharenote.canon;

import android.app.Application;

import com.sharenote.utils.DBUtils;

/**
 * The app's Application; the data layer reaches the context through getIns().
 */
public class MainApplication extends Application {

    private static MainApplication ins;

    public static MainApplication getIns() {
        return ins;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        DBUtils.DB_PATH = getDatabasePath("yjian_canon.db").getParent() + "/";
    }
}
