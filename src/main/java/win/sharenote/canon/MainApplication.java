/*
 * Keeps the single Application instance in a static field for code that has no Context. At startup
 * it aims DBUtils.DB_PATH, and through getDatabasePath every database path, at
 * MainActivity.yijianPath.
 */
package win.sharenote.canon;

import android.app.Application;

import com.sharenote.utils.DBUtils;

import java.io.File;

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
        // DB_PATH is copied here once at startup; a later change to yijianPath does not reach it
        // unless DB_PATH is set again, as the tests do.
        DBUtils.DB_PATH = MainActivity.yijianPath + "/";
    }

    /** Both databases open from the data folder, where MainActivity copies them. */
    @Override
    public File getDatabasePath(String name) {
        return new File(DBUtils.DB_PATH + name);
    }
}
