/*
 * Acts as the home screen of an exam-practice app. It wires menu tiles to other activities and
 * gates startup work on a stored consent flag. On the first resume with storage mounted it runs
 * two background jobs. One reads version.txt, recopies the bundled question and personal databases
 * when their stored versions are older than VS1/VS2, re-marks favourites and writes the new
 * versions back. The other fetches update info and hands it to handler1 on the main thread, which
 * either reopens an already downloaded package or offers an upgrade that downloads on a worker
 * thread and installs only after update() matches the package name and signatures against the
 * running app.
 */
package win.sharenote.cannon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appuadate.UpdateInfo;
import com.appuadate.UpdateInfoService;
import com.sharenote.db.DBController;
import com.sharenote.db.ExercisesDao;
import com.sharenote.db.ExerciseszhentiDao;
import com.sharenote.db.ExerciseszhentimoniDao;
import com.sharenote.db.personal.CollectionBean;
import com.sharenote.db.personal.CollectionDao;
import com.sharenote.db.personal.DBControllerPersonal;
import com.sharenote.utils.DBUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import win.sharenote.cannon.bean.ExercisesBean;

/**
 * Handles clicks for every tile itself: onClick switches on the view id, so a new tile needs both
 * a setOnClickListener call in onCreate and a matching case there.
 */
public class MainActivity extends Activity implements View.OnClickListener
{

    private ImageView subject_image;

    private ImageView practice_image;

    private ImageView collection_image;

    private ImageView search_image;

    private ImageView guide_image;

    private ImageView personal_image;

    private Context mContext;

    private LinearLayout personal_layout;

    private TextView title;

    private SharedPreferences mSharedPreferences;

    private TextView aboutMeTextView;

    private ImageView left;

    private LinearLayout layout_fenlei;

    private LinearLayout layout_monikaoshi;

    private LinearLayout layout_zhenti;

    private LinearLayout loading;

    /**
     * Set by isNeedUpdate from the server's update info; true also shows the video and notice
     * rows.
     */
    public static boolean isVideo = false;

    /**
     * Computed once when the class loads, from the application's external files directory, so
     * MainApplication.getIns() must already return the app instance; downloaded packages and the
     * data folder live here.
     */
    public static String dataPath = MainApplication.getIns().getExternalFilesDir(null).getAbsolutePath() + "/yijian";

    private LinearLayout videoLayout;

    private LinearLayout noteLayout;

    private ImageView notice_image;

    private ImageView keynote_image;

    public static String webUrl = "http://203.0.113.10";

    public static String yijianUrl = webUrl + "/yijian";

    /**
     * Filled by the update-check thread in getName just before it messages handler1, so handler1
     * and the methods it leads to read it after that assignment.
     */
    private UpdateInfo info;

    private ProgressDialog pBar;

    /**
     * handler1 hides the personal centre when this equals "free" and shows it for any other value.
     */
    public static String isPay = "pay";

    /**
     * Reloaded from the "lookAnswer" preference on each resume, defaulting to 0.
     */
    public static int lookAnswer = 0;

    //是否有权进入使用 1 可以 0 不可以
    private int yinsi;

    // 考试版本注意修改
    public static int exam = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set true before the consent screen can open; getName finishes this activity on resume
        // whenever the flag is false.
        AboutMeActivity.isDgree = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        yijianUrl = webUrl + "/yijian";
        mContext = this;
        left = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        subject_image = (ImageView) findViewById(R.id.subject_image);
        practice_image = (ImageView) findViewById(R.id.practice_image);
        collection_image = (ImageView) findViewById(R.id.collection_image);
        search_image = (ImageView) findViewById(R.id.search_image);
        guide_image = (ImageView) findViewById(R.id.guide_image);
        personal_image = (ImageView) findViewById(R.id.personal_image);
        aboutMeTextView = (TextView) findViewById(R.id.about_me);
        videoLayout = (LinearLayout) findViewById(R.id.search_layout);
        noteLayout = (LinearLayout) findViewById(R.id.notice_layout);
        notice_image = (ImageView) findViewById(R.id.notice_image);
        keynote_image = (ImageView) findViewById(R.id.keynote_image);
        layout_fenlei = (LinearLayout) findViewById(R.id.layout_fenlei);
        personal_layout = (LinearLayout) findViewById(R.id.personal_layout);
        layout_monikaoshi = (LinearLayout) findViewById(R.id.layout_monikaoshi);
        layout_zhenti = (LinearLayout) findViewById(R.id.layout_zhenti);
        layout_zhenti.setOnClickListener(this);
        layout_monikaoshi.setOnClickListener(this);
        layout_fenlei.setOnClickListener(this);
        aboutMeTextView.setOnClickListener(this);
        loading = (LinearLayout) findViewById(R.id.loading);
        notice_image.setOnClickListener(this);
        subject_image.setOnClickListener(this);
        practice_image.setOnClickListener(this);
        collection_image.setOnClickListener(this);
        search_image.setOnClickListener(this);
        guide_image.setOnClickListener(this);
        personal_image.setOnClickListener(this);
        keynote_image.setOnClickListener(this);
        left.setOnClickListener(this);
        // 默认隐藏个人中心
        personal_layout.setVisibility(View.GONE);
        // Creates the data folder early; mkdirs also creates missing parents, and its result is
        // not checked.
        File file = new File(dataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A yinsi value below 1 means consent has not been stored, so the consent screen opens on
        // top; getName rereads it on each resume, so startup work begins once the user returns
        // with it set.
        mSharedPreferences = mContext.getSharedPreferences("canonInfo", MODE_PRIVATE);
        yinsi = mSharedPreferences.getInt("yinsi", 0);
        if (yinsi < 1) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, AboutMeActivity.class);
            startActivity(intent);
        }
        // Runs last in onCreate and only touches framework internals through reflection; each
        // failure is printed and ignored.
        closeAndroidPDialog();
    }

    /**
     * Besides the version test, this toggles the video and notice rows. Versions are compared as
     * decimal numbers, so a server "2.1" against an installed "2.0" gives 2.1 > 2.0 and returns
     * true, while equal versions return false.
     */
    private boolean isNeedUpdate() {
        if ("video".equals(info.getIsVideo())) {
            isVideo = true;
            videoLayout.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            isVideo = false;
            videoLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
        }
        int version = Float.valueOf(info.getVersion()) > Float.valueOf(getVersion()) ? 1 : 0;
        if (version==1)
            return true;
        else
            return false;
    }

    /**
     * Returns the installed versionName, or a non-numeric placeholder string when the package
     * lookup fails.
     */
    private String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "版本号未知";
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; confirming downloads only when
     * external storage is mounted, otherwise a toast asks for a card.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setIcon(android.R.drawable.ic_dialog_info);
        builer.setTitle("请升级APP至版本" + info.getVersion());
        builer.setMessage(info.getDescription());
        builer.setCancelable(false);
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * Shows a non-cancellable horizontal progress dialog, then streams the URL into
     * dataPath/erjianbaodian.apk on a worker thread in 10000-byte chunks, reporting the bytes
     * written so far against the entity's content length.
     */
    void downFile(final String url) {
        File file = new File(dataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.pBar = new ProgressDialog(this);
        // 设置风格为长进度条
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置标题
        pBar.setTitle("正在下载");
        // 设置进度条的提示消息
        pBar.setMessage("请稍候...");
        // 设置进度条的初始值
        pBar.setProgress(0);
        // 禁止取消对话框
        pBar.setCancelable(false);

        pBar.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    int length = (int) entity.getContentLength();
                    // 设置进度条的最大值
                    pBar.setMax(length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File file = new File(dataPath, "erjianbaodian.apk");
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[10000];
                        int ch = -1;
                        // 已经下载的长度
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // 每次增加的长度显示在进度条上
                            pBar.setProgress(count);
                        }
                    }
                    // 刷新缓存
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Reached only after the whole body is written; down moves back to the main
                    // thread to record and install the package.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    pBar.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    pBar.dismiss();
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its messages and
     * posts run on that thread. The single message arrives once the update info has been fetched.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("free".equals(isPay)) {
                personal_layout.setVisibility(View.GONE);
            } else {
                personal_layout.setVisibility(View.VISIBLE);
            }
            String appVersion = getAppVersion();
            // A stored appversion equal to the server version but different from the installed one
            // means a package was downloaded but not installed, so the installer opens again
            // without a new download. For example stored "3.0", server "3.0" and installed "2.9"
            // go to update().
            if (appVersion != null && Float.parseFloat(appVersion) == Float.parseFloat(info.getVersion()) && Float.parseFloat(appVersion) != Float.parseFloat(getVersion())) {
                update();
            } else if (isNeedUpdate()) {
                showUpdateDialog();
            }
        }

    };

    /**
     * Called from the download thread; posting to handler1 makes closing the dialog and starting
     * the installer run on the main thread. The version is stored before installing so handler1
     * can reopen the installer on a later start.
     */
    private void down() {
        handler1.post(new Runnable() {
            @Override
            public void run() {
                pBar.cancel();
                setAppVersion(info.getVersion());
                update();
            }
        });
    }

    /**
     * Hands dataPath/erjianbaodian.apk to the system package installer after verifying it. On a
     * failed check the file is deleted and appversion cleared, so handler1 no longer takes the
     * reinstall branch.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(dataPath, "erjianbaodian.apk");
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            setAppVersion(null);
            Toast.makeText(MainActivity.this, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // Makes the file world-readable so the installer can open it through a plain file URI.
        setPermission(file.getAbsolutePath());
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= 24) {
            // "win.sharenote.cannon.fileProvider"即是在清单文件中配置的authorities
            data = FileProvider.getUriForFile(this, "win.sharenote.cannon.fileProvider", file);
            // 给目标应用一个临时授权
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From API 24 the installer gets a FileProvider content URI with temporary read and
            // write grants, because file URIs may not be shared with other apps there.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Older platforms accept a file URI; NEW_TASK is added only on this path.
            data = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, names this app's package, and its set of
     * signatures equals the installed app's set; missing signatures or any exception give false.
     * Comparing sets makes the order of signatures irrelevant.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs chmod as a separate process; the call does not wait for it, and any error is printed
     * and ignored.
     */
    private static void setPermission(String filePath) {
        try {
            String command = "chmod 644 " + filePath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resume drives the startup sequence, since getName runs each time the screen returns to
        // the foreground.
        getName();
    }

    /**
     * 显示退出确认对话框
     *
     * @param isExit 对话框按键监听的返回值
     */
    private void showDialog(final boolean isExit)
    {
        // Builds the exit confirmation from my_dialog. The ids are crossed: the button from
        // dialog_sure is labelled "退出" and finishes the activity, while the one from dialog_cancle
        // is labelled "继续" and only closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.my_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
        text.setText("您要退出应用吗？");
        Button cancle = (Button) dialog.findViewById(R.id.dialog_sure);
        Button sure = (Button) dialog.findViewById(R.id.dialog_cancle);
        cancle.setText("退出");
        sure.setText("继续");
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Returning isExit consumes every key while the dialog shows; with true, as both callers
        // pass, back does not close it, leaving the buttons or an outside touch.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return isExit;
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back never leaves directly; it always asks first and reports the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showDialog(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v)
    {
        // Each tile opens another activity; the isCollection, isGuide and mode extras tell the
        // target what to show, with mode 0 from the monikaoshi tile and 1 from the zhenti tile.
        switch (v.getId())
        {
            case R.id.left:
                // 点击返回方式，这里只能退出
                showDialog(true);
                break;
            case R.id.subject_image:
                Intent intent = new Intent(MainActivity.this, ClassActivity.class);
                intent.putExtra("isCollection", false);
                startActivity(intent);
                break;
            case R.id.practice_image:
                Intent practice_intent = new Intent(MainActivity.this, PracticeActivity.class);
                practice_intent.putExtra("isCollection", false);
                startActivity(practice_intent);
                break;
            case R.id.collection_image:
                Intent collection_intent = new Intent(MainActivity.this, CollectionActivity.class);
                startActivity(collection_intent);
                break;
            case R.id.search_image:
                Intent search_intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(search_intent);
                break;
            case R.id.guide_image:
                Intent guide_intent = new Intent(MainActivity.this, DagangPracticeActivity.class);
                guide_intent.putExtra("isCollection", false);
                guide_intent.putExtra("isGuide", true);
                startActivity(guide_intent);
                break;
            case R.id.personal_image:
                Intent personal_intent = new Intent(MainActivity.this, PersonalActivity.class);
                startActivity(personal_intent);
                break;
            case R.id.about_me:
                Intent aboutMeIntent = new Intent(MainActivity.this, AboutMeActivity.class);
                startActivity(aboutMeIntent);
                break;
            case R.id.notice_image:
                Intent notice_intent = new Intent(MainActivity.this, NoticeActivity.class);
                startActivity(notice_intent);
                break;
            case R.id.keynote_image:
                Intent suggesIntent = new Intent(MainActivity.this, SuggesActivity.class);
                startActivity(suggesIntent);
                break;
            case R.id.layout_fenlei:
                Intent classIntent = new Intent(MainActivity.this, YiErJianActivity.class);
                classIntent.putExtra("isChange", true);
                // Only this launch waits for a result; onActivityResult reacts to a "restart"
                // extra.
                startActivityForResult(classIntent, 111);
                break;
            case R.id.layout_monikaoshi:
                Intent noZhentiIntent = new Intent(MainActivity.this, ZhentiClassActivity.class);
                noZhentiIntent.putExtra("mode", 0);
                noZhentiIntent.putExtra("isCollection", false);
                startActivity(noZhentiIntent);
                break;
            case R.id.layout_zhenti:
                Intent zhentiIntent = new Intent(MainActivity.this, ZhentiClassActivity.class);
                zhentiIntent.putExtra("mode", 1);
                zhentiIntent.putExtra("isCollection", false);
                startActivity(zhentiIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 获取用户手动赋予权限的回调
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any returned intent carrying restart=true triggers the
        // switch.
        boolean isChange = data != null && data.getBooleanExtra("restart", false);
        if (isChange) {
            JSONObject json = new JSONObject();
            // Writing 25 for both versions, below VS1 and VS2 of 26, makes copyRawDB on the next
            // start evaluate 26 <= 25 as false and recopy both databases.
            json.put("version1", 25);
            json.put("version2", 25);
            writeSDFile(json.toJSONString());
            Toast.makeText(mContext, "切换成功，请重新启动", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Runs on the getDataVersion worker thread. Each database is recopied from raw resources when
     * its stored version is below the bundled one or its file is missing; on a first install
     * version1 and version2 are 0, 26 <= 0 fails, and both are copied.
     */
    private void copyRawDB() {
        JSONObject json = new JSONObject();
        try {
            if (VS2 <= version2 && isExist(DBUtils.DB_PATH + "yijian_canon_personal.db")) {

            } else {
                DBUtils.copyFilesFromRaw(this, R.raw.yijian_canon_personal, "yijian_canon_personal.db", DBUtils.DB_PATH);
            }
            if (VS1 <= version1 && isExist(DBUtils.DB_PATH + "yijian_canon.db")) {

            } else {
                // The overlay must be changed on the UI thread because this method runs on a
                // worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });
                // exam 1 copies the main question database; exam 2 copies nothing here.
                if (exam == 1)
                    DBUtils.copyRawDBToApkDb(this, R.raw.yijian_canon, DBUtils.DB_PATH, "yijian_canon.db", true);
                else if (exam == 2)
                    ;
                // A freshly copied main database has no favourites, so they are restored from the
                // personal database's collection records.
                reWriteCollection();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                }
            });
            // Written only when the steps above finish without an exception; otherwise the old
            // versions stay and the next start tries the copy again.
            json.put("version1", VS1);
            json.put("version2", VS2);
            writeSDFile(json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExist(String path) {
        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Version of the bundled main database, compared against version1 from version.txt.
     */
    private final int VS1 = 26;

    /**
     * Version of the bundled personal database, compared against version2.
     */
    private final int VS2 = 26;

    /**
     * Versions last recorded in version.txt; they stay 0 when the file is missing, unparsable or
     * lacks the keys.
     */
    private int version1 = 0, version2 = 0;

    /**
     * The first block makes a hidden PackageParser constructor accessible; the second sets
     * ActivityThread's mHiddenApiWarningShown to true, so the platform treats its hidden-API
     * warning as already shown. Separate catches keep one failure from skipping the other block.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts background starts so the two startup threads run at most once per activity instance,
     * although getName runs on every resume.
     */
    private int checkPermission = 0;

    /**
     * Ensures a subject name is stored and shown, then starts the startup threads if consent is
     * stored. When no name is stored or isNew is false, the default for the current exam is
     * written: exam 2 gets label 10000, any other value label 1.
     */
    private void getName() {
        boolean isNew = mSharedPreferences.getBoolean("isNew", false);
        String name = mSharedPreferences.getString("name", null);
        lookAnswer = mSharedPreferences.getInt("lookAnswer", 0);
        if (name == null || !isNew) {
            if (exam == 2) {
                title.setText("建设工程施工管理");
                SharedPreferences.Editor edit = mSharedPreferences.edit();
                edit.putString("name", "建设工程施工管理");
                edit.putLong("label", 10000);
                edit.putBoolean("isNew", true);
                edit.commit();
            } else {
                title.setText("建设工程项目管理");
                SharedPreferences.Editor edit = mSharedPreferences.edit();
                edit.putString("name", "建设工程项目管理");
                edit.putLong("label", 1);
                edit.putBoolean("isNew", true);
                edit.commit();
            }

        } else {
            title.setText(name);
        }
        // onCreate sets this flag true, so finishing here happens only when it has been cleared
        // since then.
        if (!AboutMeActivity.isDgree) {
            finish();
        } else {
            yinsi = mSharedPreferences.getInt("yinsi", 0);
            if (yinsi > 0) {
                if (checkPermission == 0) {
                    checkPermission++;
                    /**
                     * 首先要判断外存卡是否已经安装
                     */
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(dataPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Database work and the update check run on separate threads, so neither
                        // waits for the other.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getDataVersion();
                            }
                        }).start();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    UpdateInfoService service = new UpdateInfoService(MainActivity.this);
                                    info = service.getUpDateInfo();
                                    // Sent only after info is assigned; an exception during the
                                    // fetch sends nothing, so no update UI appears.
                                    handler1.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    }
                }
            }
        }
    }

    /**
     * Version of the last fully downloaded package, or null when none is recorded.
     */
    private String getAppVersion() {
        return mSharedPreferences.getString("appversion", null);
    }

    private void setAppVersion(String str) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("appversion", str);
        edit.commit();
    }

    /**
     * Entry point for the worker thread: reads version.txt whole through a read-only memory map,
     * decodes it as UTF-8 JSON and loads version1 and version2, then calls copyRawDB even when the
     * file is missing.
     */
    public void getDataVersion() {
        try {
            String fileName = DBUtils.APK_INSTALL_PATH + "/version.txt";
            File file = new File(fileName);
            if (file.exists()) {
                FileChannel channel = null;
                int len = (int) file.length();
                MappedByteBuffer byteBuffer = null;
                try {
                    channel = new RandomAccessFile(file, "r").getChannel();
                    byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0,
                            file.length());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] bufferBytes = new byte[len];
                byteBuffer.get(bufferBytes);
                Charset charset = Charset.forName("UTF-8");
                // After get the position is at the end; flip sets the limit there and rewinds to
                // 0, so decode reads the whole file again.
                byteBuffer.flip();
                CharBuffer charBuffer = charset.decode(byteBuffer);
                String fileJson = charBuffer.toString();
                try {
                    JSONObject json = JSON.parseObject(fileJson);
                    if (json != null) {
                        // getIntValue gives 0 for a missing key, so a file without these keys
                        // forces a recopy.
                        version1 = json.getIntValue("version1");
                        version2 = json.getIntValue("version2");
                    }
                } catch (Exception e) {

                }
            }
            copyRawDB();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces version.txt with the given text; FileWriter without append truncates old contents.
     * Errors are caught and dropped.
     */
    public void writeSDFile(String str) {
        String fileName = DBUtils.APK_INSTALL_PATH + "/version.txt";
        try {
            FileWriter fw;
            File file = new File(fileName);
            if (!file.exists())
                file.createNewFile();
            fw = new FileWriter(fileName);
            fw.write(str);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            String msg = "" + e;
        }
    }

    /**
     * For each collection record, picks the table by its name ("zhenti", "zhentimoni", or the
     * general exercises table for anything else), loads the row whose id matches getExercises and
     * sets its fav flag to 1.
     */
    private void reWriteCollection() {
        try {
            CollectionDao collectionDao = DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db").getCollectionDao();
            ArrayList<CollectionBean> queryAll = new ArrayList<>();
            queryAll = (ArrayList<CollectionBean>) collectionDao.queryBuilder().list();
            for (int i = 0; i < queryAll.size(); i++) {
                if ("zhenti".equals(queryAll.get(i).getName())) {
                    ExerciseszhentiDao zhentiDao = DBController.getDaoSession("yijian_canon.db").getExerciseszhentiDao();
                    ArrayList<ExercisesBean> zhentiList = new ArrayList<>();
                    zhentiList = (ArrayList<ExercisesBean>) zhentiDao.queryBuilder()
                            .where(ExercisesDao.Properties.id.eq(queryAll.get(i).getExercises()))
                            .list();
                    ExercisesBean zhentiBean = zhentiList.get(0);
                    zhentiBean.setFav((long) 1);
                    zhentiDao.update(zhentiBean);
                } else if ("zhentimoni".equals(queryAll.get(i).getName())) {
                    ExerciseszhentimoniDao zhentimoniDao = DBController.getDaoSession("yijian_canon.db").getExerciseszhentimoniDao();
                    ArrayList<ExercisesBean> zhentimoniList = new ArrayList<>();
                    zhentimoniList = (ArrayList<ExercisesBean>) zhentimoniDao.queryBuilder()
                            .where(ExercisesDao.Properties.id.eq(queryAll.get(i).getExercises()))
                            .list();
                    ExercisesBean zhentimoniBean = zhentimoniList.get(0);
                    zhentimoniBean.setFav((long) 1);
                    zhentimoniDao.update(zhentimoniBean);
                } else {
                    ExercisesDao fuxiDao = DBController.getDaoSession("yijian_canon.db").getExercisesDao();
                    ArrayList<ExercisesBean> fuxilist = new ArrayList<>();
                    fuxilist = (ArrayList<ExercisesBean>) fuxiDao.queryBuilder()
                            .where(ExercisesDao.Properties.id.eq(queryAll.get(i).getExercises()))
                            .list();
                    ExercisesBean fuxiBean = fuxilist.get(0);
                    fuxiBean.setFav((long) 1);
                    fuxiDao.update(fuxiBean);
                }
            }
        } catch (Exception e) {
            // Any exception, including get(0) on an empty result, ends the loop, so later records
            // are not re-marked.
            Log.e("重新更新收藏数据：", e + "");
        }
    }
}
