package win.sharenote.canon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.db.personal.CollectionBean;
import com.fenrenix.db.personal.DBControllerPersonal;
import com.sharenote.utils.DBUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import win.sharenote.cannon.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private File storage;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        storage = AppTestSupport.freshStorage();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the home screen against a data server serving dataFolder, and waits for the import. */
    private MainActivity startHome(File dataFolder) throws Exception {
        if (server == null) {
            server = AppTestSupport.startServers(dataFolder);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> versionFile().isFile());
        return home;
    }

    private MainActivity startHome() throws Exception {
        return startHome(Files.createTempDirectory("data").toFile());
    }

    private File versionFile() {
        return new File(storage, "version.txt");
    }

    @Test
    public void homeScreenShowsTheDefaultSubject() throws Exception {
        MainActivity home = startHome();
        assertEquals("建设工程经济", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("1001", home.getSharedPreferences("canonInfo", 0).getString("label", null));
    }

    @Test
    public void firstStartImportsTheDataAndALaterStartKeepsIt() throws Exception {
        startHome();
        assertTrue(new File(DBUtils.DB_PATH + "yjian_canon.db").isFile());
        assertTrue(new File(storage, "yijian_canon_personal.db").isFile());
        assertTrue(new File(storage, "image/q1.png").isFile());
        assertTrue(readVersion().contains("\"version1\":13"));
        DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db").getCollectionDao()
                .insert(new CollectionBean(100101013L, 3L, "exercises10010101"));
        SQLiteDatabase copied = SQLiteDatabase.openDatabase(
                new File(storage, "yijian_canon_personal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(copied, "collection"));
        copied.close();

        AppTestSupport.mark(3);
        assertTrue(new File(storage, "image/q1.png").delete());
        String spaced = "{\"version1\": 13, \"version2\": 10, \"version3\": 10, \"version4\": 10}";
        Files.write(versionFile().toPath(), spaced.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> !readVersion().equals(spaced));
        assertTrue(AppTestSupport.isCollected(3));
        assertFalse(new File(storage, "image/q1.png").exists());
    }

    @Test
    public void recopiedBankMarksTheKeptFavouritesAgain() throws Exception {
        startHome();
        AppTestSupport.mark(3);
        DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db").getCollectionDao()
                .insert(new CollectionBean(100101014L, 4L, "exercises10010101"));
        Files.write(versionFile().toPath(), "{\"version1\":12}".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> readVersion().contains("\"version1\":13") && AppTestSupport.isCollected(4));
        assertFalse(AppTestSupport.isCollected(3));
    }

    private String readVersion() {
        try {
            return new String(Files.readAllBytes(versionFile().toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private AlertDialog awaitUpdateDialog() throws Exception {
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDialogOffersTheNewVersionAndCancelCloses() throws Exception {
        startHome(new File("stubs/data"));
        AlertDialog dialog = awaitUpdateDialog();
        assertEquals("请升级APP至版本1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("新增题目，修正已知问题。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateWithoutExternalStorageOnlyToasts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity home = startHome(new File("stubs/data"));
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SD卡不可用，请插入SD卡", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "yijianbaodian.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Presses OK on the update offer and waits until the download's progress bar closes. */
    private Dialog downloadUntilTheProgressBarCloses() throws Exception {
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppTestSupport.waitFor(() -> !progress.isShowing());
        return progress;
    }

    /** OK downloads the package with a progress bar; returns what was started after the check. */
    private Intent download(MainActivity home) throws Exception {
        Dialog progress = downloadUntilTheProgressBarCloses();
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/yijianbaodian.apk").toPath()),
                Files.readAllBytes(new File(storage, "yijianbaodian.apk").toPath()));
        assertEquals(((ProgressDialog) progress).getMax(), ((ProgressDialog) progress).getProgress());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void downloadedPackageThatFailsTheCheckIsNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(download(startHome(new File("stubs/data"))));
    }

    @Test
    public void downloadThatLosesTheServerClosesItsProgressBar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity home = startHome(new File("stubs/data"));
        awaitUpdateDialog();
        server.stop();
        server = null;
        downloadUntilTheProgressBarCloses();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void downloadedPackageOfThisAppWithItsSignatureOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity home = startHome(new File("stubs/data"));
        Signature signature = new Signature("0123456789abcdef");
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).signatures =
                new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = home.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(home.getPackageManager()).setPackageArchiveInfo(
                new File(storage, "yijianbaodian.apk").getAbsolutePath(), archive);

        Intent installer = download(home);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(new File(storage, "yijianbaodian.apk").getAbsolutePath(), installer.getData().getPath());
    }

    private Dialog exitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您要退出应用吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        return dialog;
    }

    @Test
    public void backAndTheTopLeftButtonAskBeforeExiting() throws Exception {
        MainActivity home = startHome();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = exitDialog();
        assertEquals("继续", ((TextView) dialog.findViewById(R.id.dialog_cancle)).getText().toString());
        dialog.findViewById(R.id.dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.left).performClick();
        dialog = exitDialog();
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guideListOpensTheNote() throws Exception {
        AppTestSupport.importBank();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ListView list = (ListView) guide.findViewById(R.id.practice_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        Intent toNote = shadowOf(guide).getNextStartedActivity();
        GuidNoteActivity note = Robolectric.buildActivity(GuidNoteActivity.class, toNote).setup().get();
        assertEquals("报考条件", ((TextView) note.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) note.findViewById(R.id.note)).getText().toString().startsWith("取得工程类"));
    }

    @Test
    public void searchIconOpensTheShareScreenThatOpensAndCopiesTheLink() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.search_image).performClick();
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        String link = search.getString(R.string.sharte_url);
        search.findViewById(R.id.button_open).performClick();
        Intent toWeb = shadowOf(search).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, toWeb).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        search.findViewById(R.id.button_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutOpensFromTheHomeScreen() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.about_me).performClick();
        Intent toAbout = shadowOf(home).getNextStartedActivity();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, toAbout).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void chosenSubjectTitlesTheHomeScreen() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.subject_image).performClick();
        Intent toSubjects = shadowOf(home).getNextStartedActivity();
        SubjectActivity subjects = Robolectric.buildActivity(SubjectActivity.class, toSubjects).setup().get();
        assertEquals("科目选择", ((TextView) subjects.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) subjects.findViewById(R.id.practice_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        shadowOf(list).performItemClick(3);
        assertEquals("1004", home.getSharedPreferences("canonInfo", Context.MODE_PRIVATE).getString("label", null));
        assertTrue(subjects.isFinishing());
        home.onResume();
        assertEquals("工程管理与实务(建筑工程)", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }
}
