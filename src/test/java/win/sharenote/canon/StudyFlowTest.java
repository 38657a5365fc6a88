package win.sharenote.canon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrenix.db.personal.CollectionDao;
import com.fenrenix.db.personal.DBControllerPersonal;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import win.sharenote.cannon.R;

@RunWith(RobolectricTestRunner.class)
public class StudyFlowTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshStorage();
        AppTestSupport.importBank();
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("canonInfo", 0);
        preferences.edit().putString("name", "建设工程经济").putString("label", "1001").commit();
    }

    /** Shows the screen and waits for its loading thread. */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent,
            Predicate<T> loaded) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        AppTestSupport.waitFor(() -> loaded.test(controller.get()));
        return controller;
    }

    /** Runs the screen's loading step on a worker thread, as onCreate's thread does, after the window shows. */
    private static void loadOffTheMainThread(Activity activity) throws Exception {
        Method load = activity.getClass().getDeclaredMethod("getTemporaryData");
        load.setAccessible(true);
        FutureTask<Object> task = new FutureTask<>(() -> load.invoke(activity));
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        task.get();
    }

    /** Opens a list screen and waits for its rows. */
    private static <T extends Activity> T openList(Class<T> screen, Intent intent, int rows) throws Exception {
        return start(screen, intent, activity -> ((ListView) activity.findViewById(R.id.practice_list))
                .getAdapter().getCount() == rows).get();
    }

    private static ExercisesActivity openExercises(Intent intent) throws Exception {
        return start(ExercisesActivity.class, intent, activity -> activity.pagerAdapter != null).get();
    }

    private static Intent choose(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.practice_list);
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ActivityController<ExercisesActivity> exercisesController(boolean isCollection) throws Exception {
        return start(ExercisesActivity.class, new Intent().putExtra("isCollection", isCollection),
                activity -> activity.pagerAdapter != null);
    }

    static ExercisesActivity openExercises(boolean isCollection) throws Exception {
        return exercisesController(isCollection).get();
    }

    private static String counter(ExercisesActivity activity) {
        View page = activity.viewItems.get(activity.viewPager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.activity_prepare_test_totalTv)).getText().toString();
    }

    private static View currentPage(ExercisesActivity activity) {
        return activity.viewItems.get(activity.viewPager.getCurrentItem());
    }

    @Test
    public void chapterSectionAndQuestionsOfTheSubject() throws Exception {
        PracticeActivity chapters = openList(PracticeActivity.class, new Intent(), 2);
        Intent toSections = choose(chapters, 0);
        assertEquals(SectionActivity.class.getName(), toSections.getComponent().getClassName());
        assertEquals("100101", preferences.getString("practiceLabel", null));

        SectionActivity sections = openList(SectionActivity.class, toSections, 2);
        assertEquals("第一章 工程经济", ((TextView) sections.findViewById(R.id.title)).getText().toString());
        Intent toQuestions = choose(sections, 1);
        assertEquals(ExercisesActivity.class.getName(), toQuestions.getComponent().getClassName());

        ExercisesActivity questions = openExercises(toQuestions);
        assertEquals(2, questions.pagerAdapter.getCount());
        assertEquals("1/2", counter(questions));
        String question = ((TextView) currentPage(questions).findViewById(R.id.question)).getText().toString();
        assertTrue(question.startsWith("(单选题)技术方案经济效果评价"));
    }

    @Test
    public void loadEndingAfterTheWindowShowsSetsTitleAndRowsOnTheMainThread() throws Exception {
        PracticeActivity chapters = openList(PracticeActivity.class, new Intent(), 2);
        ListView list = (ListView) chapters.findViewById(R.id.practice_list);
        preferences.edit().putString("name", "建设工程法规及相关知识").putString("label", "1002").commit();
        loadOffTheMainThread(chapters);
        assertEquals(2, list.getAdapter().getCount());
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("建设工程法规及相关知识", ((TextView) chapters.findViewById(R.id.title)).getText().toString());

        preferences.edit().putString("sectionLabel", "10010102").commit();
        ExercisesActivity questions = openExercises(false);
        preferences.edit().putString("sectionName", "第二节 技术方案经济效果评价").commit();
        loadOffTheMainThread(questions);
        AppTestSupport.waitFor(() -> "第二节 技术方案经济效果评价".equals(
                ((TextView) questions.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void pagingMovesTheCounterAndStopsAtBothEnds() throws Exception {
        preferences.edit().putString("sectionLabel", "10010101").commit();
        ActivityController<ExercisesActivity> controller = exercisesController(false);
        ExercisesActivity activity = controller.get();
        currentPage(activity).findViewById(R.id.activity_prepare_test_upLayout).performClick();
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

        currentPage(activity).findViewById(R.id.activity_prepare_test_nextLayout).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("2/5", counter(activity));
        currentPage(activity).findViewById(R.id.activity_prepare_test_upLayout).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());

        SeekBar seekBar = (SeekBar) currentPage(activity).findViewById(R.id.seekBar);
        currentPage(activity).findViewById(R.id.activity_prepare_test_totalLayout).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(4);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(4, activity.viewPager.getCurrentItem());
        assertEquals("5/5", counter(activity));
        currentPage(activity).findViewById(R.id.activity_prepare_test_nextLayout).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.viewPager.getCurrentItem());

        activity.viewPager.setCurrentItem(3);
        controller.pause().stop().destroy();
        ExercisesActivity reopened = openExercises(false);
        assertEquals(3, reopened.viewPager.getCurrentItem());
        assertEquals("4/5", counter(reopened));
    }

    @Test
    public void answersAreLockedUntilBoughtAndOpenThePersonalCentre() throws Exception {
        preferences.edit().putString("sectionLabel", "10010101").commit();
        ExercisesActivity activity = openExercises(false);
        currentPage(activity).findViewById(R.id.show_answer_btn).performClick();
        assertEquals("请购买后再查看答案!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.answer_layout).getVisibility());
        assertEquals(PersonalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteMarksTheQuestionAndKeepsItInThePersonalDatabase() throws Exception {
        preferences.edit().putString("sectionLabel", "10010101").commit();
        ExercisesActivity activity = openExercises(false);
        TextView label = (TextView) currentPage(activity).findViewById(R.id.collection_text);
        assertEquals("收藏", label.getText().toString());
        CollectionDao favourites = DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db")
                .getCollectionDao();

        currentPage(activity).findViewById(R.id.activity_prepare_test_errorLayout).performClick();
        AppTestSupport.waitFor(() -> favourites.load(100101011L) != null);
        AppTestSupport.waitFor(() -> "取消收藏".equals(label.getText().toString()));
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> AppTestSupport.isCollected(1));
        assertEquals("exercises10010101", favourites.load(100101011L).getName());

        currentPage(activity).findViewById(R.id.activity_prepare_test_errorLayout).performClick();
        AppTestSupport.waitFor(() -> favourites.load(100101011L) == null);
        AppTestSupport.waitFor(() -> !AppTestSupport.isCollected(1));
        assertEquals("收藏", label.getText().toString());
    }

    @Test
    public void collectedFlowShowsOnlyCollectedQuestions() throws Exception {
        AppTestSupport.mark(2);

        SubjectActivity subjects = openList(SubjectActivity.class, new Intent().putExtra("isCollection", true), 4);
        Intent toChapters = choose(subjects, 0);
        assertTrue(toChapters.getBooleanExtra("isCollection", false));
        PracticeActivity chapters = openList(PracticeActivity.class, toChapters, 2);
        assertEquals("建设工程经济(收藏)", ((TextView) chapters.findViewById(R.id.title)).getText().toString());
        SectionActivity sections = openList(SectionActivity.class, choose(chapters, 0), 2);
        Intent toQuestions = choose(sections, 0);
        assertTrue(toQuestions.getBooleanExtra("isCollection", false));

        ExercisesActivity questions = openExercises(toQuestions);
        assertEquals(1, questions.pagerAdapter.getCount());
        assertEquals(Long.valueOf(2), questions.exercisesList.get(0).getId());

        preferences.edit().putString("sectionLabel", "10010102").commit();
        ExercisesActivity none = openExercises(true);
        assertEquals(0, none.pagerAdapter.getCount());
        assertEquals("没有收藏内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionPictureShowsAndOpensInTheImageDialog() throws Exception {
        preferences.edit().putString("sectionLabel", "10010101").commit();
        ExercisesActivity activity = openExercises(false);
        ImageView picture = (ImageView) currentPage(activity).findViewById(R.id.question_image);
        assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        picture.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageViewDialog);
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }
}
