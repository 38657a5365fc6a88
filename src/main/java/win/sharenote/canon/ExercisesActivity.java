/*
 * Shows one section's exercises as swipeable pages: all of them, or only the collected ones when
 * the isCollection extra is true. onCreate builds the views and starts a worker thread. That
 * thread reads the section label and name from the canonInfo preferences, points the shared
 * exercise table name at that section, restores the saved page index and queries the database. The
 * UI thread then inflates one page per row, sets the adapter and hides the loading view. onDestroy
 * writes the current page back under the same key, so the next visit resumes there.
 */
package win.sharenote.canon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.db.DBController;
import com.fenrenix.db.ExercisesDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import win.sharenote.cannon.R;
import win.sharenote.canon.adapter.ExercisesAdapter;
import win.sharenote.canon.bean.ExercisesBean;
import win.sharenote.canon.util.ViewPagerScroller;
import win.sharenote.canon.view.VoteSubmitViewPager;

public class ExercisesActivity extends Activity {
    Dialog builderSubmit;
    VoteSubmitViewPager viewPager;
    List<View> viewItems = new ArrayList<View>();
    ExercisesAdapter pagerAdapter;
    List<ExercisesBean> exercisesList = new ArrayList<ExercisesBean>();
    String dateStr = "";
    String imgServerUrl = "";

    private LinearLayout loading;
    private TextView title;
    private ImageView leftIv;
    private SharedPreferences mSharedPreferences;
    /**
     * Chooses the filtered query, the "(收藏)" title suffix and the "collection" prefix on the
     * preference key.
     */
    private boolean isCollection = false;

    /**
     * Filled on the worker thread from preferences, then applied on the UI thread once the adapter
     * is set.
     */
    int currentItem = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the worker thread starts, because getTemporaryData uses it straight away.
        isCollection = getIntent().getBooleanExtra("isCollection", false);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_exercises);
        initView();

        // Assigned before the thread starts, since the thread reads these preferences first.
        mSharedPreferences = getSharedPreferences("canonInfo", Activity.MODE_PRIVATE);

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getTemporaryData();
            }
        });
        mThread.start();
    }

    public void initView() {
        leftIv = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        loading = (LinearLayout) findViewById(R.id.loading);
        // Stays visible until the UI runnable in searchDBData has installed the adapter.
        loading.setVisibility(View.VISIBLE);

        Drawable timeDrawable = getBaseContext().getResources().getDrawable(R.drawable.ic_practice_time);
        timeDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());

        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);

        leftIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Runs after viewPager is found, because it swaps the scroller on that instance.
        initViewPagerScroll();
    }

    /**
     * Runs on the worker thread, so the title change is posted to the UI thread. The rest stays on
     * the worker, including the database query.
     */
    private void getTemporaryData() {
        String sectionLabel = mSharedPreferences.getString("sectionLabel", null);
        final String sectionName = mSharedPreferences.getString("sectionName", null);
        runOnUiThread(new Runnable() {
            public void run() {
                if (sectionName != null) {
                    if (isCollection) {
                        title.setText(sectionName + "(收藏)");
                    } else {
                        title.setText(sectionName);
                    }
                }
            }
        });

        // This static name changes the table for every ExercisesDao user in the process. For
        // example, label 3 gives "exercises3", and a missing label gives "exercisesnull". It must
        // be set before searchDBData queries.
        ExercisesDao.TABLENAME = "exercises" + sectionLabel;

        // The two modes keep separate positions: for example, "collectionexercises3" and
        // "exercises3". A missing key gives page 0.
        if (isCollection) {
            currentItem = mSharedPreferences.getInt("collection" + ExercisesDao.TABLENAME, 0);
        } else {
            currentItem = mSharedPreferences.getInt(ExercisesDao.TABLENAME, 0);

        }
        searchDBData(sectionLabel);
    }

    private void saveTemporaryData() {
        SharedPreferences.Editor localEditor = mSharedPreferences.edit();
        if (isCollection) {
            localEditor.putInt("collection" + ExercisesDao.TABLENAME, viewPager.getCurrentItem());
        } else {
            localEditor.putInt(ExercisesDao.TABLENAME, viewPager.getCurrentItem());
        }
        localEditor.commit();
    }

    /**
     * If the query throws, the error is logged and exercisesList keeps its earlier value, which
     * starts empty, so the pager shows no pages.
     */
    private void searchDBData(String sectionLabel) {
        try {
            ExercisesDao examinationDao = DBController.getDaoSession("yjian_canon.db").getExercisesDao();
            if (isCollection) {
                exercisesList = examinationDao.queryBuilder().where(ExercisesDao.Properties.isCollection.eq(1)).list();
            } else {
                exercisesList = examinationDao.queryBuilder().list();
            }
        } catch (Exception e) {
            Log.e("查询报错：", "" + e);
        }

        runOnUiThread(new Runnable() {
            // 在主线程中执行
            public void run() {
                // Page views are built in list order, so view i goes with exercise i.
                for (int i = 0; i < exercisesList.size(); i++) {
                    View view = getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null);
                    viewItems.add(view);
                }

                // Shown when no question of the section is collected.
                if (isCollection && exercisesList.size() < 1) {
                    Toast.makeText(ExercisesActivity.this, "没有收藏内容", Toast.LENGTH_SHORT).show();
                }

                pagerAdapter = new ExercisesAdapter(ExercisesActivity.this, viewItems, exercisesList, imgServerUrl);
                viewPager.setAdapter(pagerAdapter);
                // Passing false lets parent views intercept this pager's touch events again.
                viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                viewPager.setCurrentItem(currentItem);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces ViewPager's private mScroller field with a ViewPagerScroller by reflection. Any
     * failure is swallowed, so the default scroller stays.
     */
    private void initViewPagerScroll() {
        // 通过反射替换 ViewPager 的滚动器
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Moves the pager directly to the given page index.
     */
    public void setCurrentView(final int item) {
        viewPager.setCurrentItem(item);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Once the pages are loaded, saves under the same key getTemporaryData read, built from
        // the static table name that it set. commit writes synchronously.
        if (pagerAdapter != null) {
            saveTemporaryData();
        }
    }

    public void uploadExamination(int errortopicNum) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
    }

}
