/*
 * Gives the Robolectric tests the app's startup steps without opening any screen. freshStorage
 * resets the folders and the cached database handles, importBank copies the bundled bank and
 * pictures in, and startServers aims the app's URLs at a local StandInServer. freshStorage has to
 * run before importBank, because the copy targets DB_PATH. exercises changes a shared static table
 * name, so whichever call came last decides the section that the next DAO use reads.
 */
package win.sharenote.canon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrenix.db.DBController;
import com.fenrenix.db.ExercisesDao;
import com.fenrenix.db.personal.DBControllerPersonal;
import com.sharenote.utils.DBUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import win.sharenote.cannon.R;
import win.sharenote.canon.bean.ExercisesBean;

/** Shared steps of the tests: fresh storage, the stand-in servers, and waiting for background work. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Points the app's folders at this test's storage and forgets the previous test's open databases. */
    static File freshStorage() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "yijian");
        // Both values are set here, because MainApplication copied DB_PATH only once, when the
        // application started.
        MainActivity.yijianPath = dir.getAbsolutePath();
        DBUtils.DB_PATH = MainActivity.yijianPath + "/";
        // The fields are looked up by name as strings, so renaming them in DBControllerPersonal or
        // DBController makes this throw NoSuchFieldException.
        Field session = DBControllerPersonal.class.getDeclaredField("daoSessionPersonal");
        session.setAccessible(true);
        session.set(null, null);
        Field master = DBControllerPersonal.class.getDeclaredField("daoMasterPersonal");
        master.setAccessible(true);
        master.set(null, null);
        Field bank = DBController.class.getDeclaredField("devOpenHelper");
        bank.setAccessible(true);
        bank.set(null, null);
        // TABLENAME is static and exercises() changes it, so it goes back to the plain name
        // between tests.
        ExercisesDao.TABLENAME = "exercises";
        return dir;
    }

    /** The bank and pictures in place, as MainActivity's import leaves them. */
    static void importBank() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // overwrite is true, so each test gets the bundled bank even when a file from an earlier
        // run is still there.
        DBUtils.copyRawDBToApkDb(app, R.raw.yjian_canon, DBUtils.DB_PATH, "yjian_canon.db", true);
        // The archive is unpacked into yijianPath itself, so its image folder becomes
        // yijianPath/image, where DataLayerTest looks for q1.png.
        DBUtils.copyFilesFromRaw(app, R.raw.image, "image.zip", MainActivity.yijianPath);
    }

    /** Starts the stand-ins and points the code's own settings at them. */
    static StandInServer startServers(File dataFolder) throws Exception {
        StandInServer server = new StandInServer(dataFolder);
        // Both URLs are built from the server's base address with /data and /user appended, so the
        // app's requests reach those two paths.
        MainActivity.yijianUrl = server.base() + "/data";
        PersonalActivity.urlString = server.base() + "/user";
        return server;
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds. Each round first runs the tasks queued on the main looper, so
        // a result posted with runOnUiThread is applied before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms pause lets the background thread move on before the next round.
            Thread.sleep(20);
        }
    }

    static ExercisesDao exercises(String sectionLabel) {
        // Setting TABLENAME before getExercisesDao is what picks the section; for example,
        // exercises("10010102") reads table exercises10010102.
        ExercisesDao.TABLENAME = "exercises" + sectionLabel;
        return DBController.getDaoSession("yjian_canon.db").getExercisesDao();
    }

    /** Whether question id of section 10010101 carries the favourite flag in the bank. */
    static boolean isCollected(long id) {
        // Goes through exercises(), which sets the table back to section 10010101 whatever section
        // was used last.
        return exercises("10010101").load(id).getIsCollection() == 1;
    }

    /** Sets the favourite flag of question id of section 10010101 in the bank. */
    static void mark(long id) {
        ExercisesDao dao = exercises("10010101");
        ExercisesBean question = dao.load(id);
        question.setIsCollection(1L);
        // update writes the whole row back, so every other column keeps the value it was just
        // loaded with.
        dao.update(question);
    }
}
