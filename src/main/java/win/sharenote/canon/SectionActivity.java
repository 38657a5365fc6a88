/*
 * Lists the sections whose practice column matches the chapter label saved in preferences, under
 * the chapter's name. A choice saves the section's name and label for ExercisesActivity, then
 * opens it and passes isCollection on.
 */
package win.sharenote.canon;

import android.content.Intent;
import android.content.SharedPreferences;

import com.fenrenix.db.DBController;
import com.fenrenix.db.SectionDao;

import java.util.List;

import win.sharenote.canon.bean.SectionBean;

/**
 * The sections of the chapter chosen in PracticeActivity; a choice opens its questions.
 */
public class SectionActivity extends ListScreen<SectionBean> {

    @Override
    protected String title() {
        // With no chapter name saved the title falls back to 章节练习; in the collection view 收藏 is
        // appended, so a chapter name X becomes X(收藏).
        String practiceName = mSharedPreferences.getString("practiceName", "章节练习");
        return isCollection ? practiceName + "(收藏)" : practiceName;
    }

    @Override
    protected List<SectionBean> load() {
        String practiceLabel = mSharedPreferences.getString("practiceLabel", null);
        SectionDao mSectionDao = DBController.getDaoSession("yjian_canon.db").getSectionDao();
        // The filter compares each section's practice column with the saved chapter label, so only
        // that chapter's sections are listed.
        return mSectionDao.queryBuilder().where(SectionDao.Properties.PRACTICE.eq(practiceLabel)).list();
    }

    @Override
    protected String name(SectionBean row) {
        return row.getName();
    }

    @Override
    protected void onChoose(SectionBean row) {
        SharedPreferences.Editor localEditor = mSharedPreferences.edit();
        localEditor.putString("sectionName", row.getName());
        localEditor.putString("sectionLabel", row.getSectionLabel());
        // commit writes synchronously, so both keys are stored before ExercisesActivity starts and
        // reads them.
        localEditor.commit();
        Intent mIntent = new Intent(this, ExercisesActivity.class);
        mIntent.putExtra("isCollection", isCollection);
        startActivity(mIntent);
    }
}
