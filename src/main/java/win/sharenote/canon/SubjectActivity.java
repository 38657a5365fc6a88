/*
 * Lists every subject in the bank and saves the chosen one's name and label as the current
 * subject. In practice mode the screen then closes back to its caller. In collection mode it opens
 * PracticeActivity for that subject's chapters, with isCollection set.
 */
package win.sharenote.canon;

import android.content.Intent;
import android.content.SharedPreferences;

import com.fenrenix.db.DBController;

import java.util.List;

import win.sharenote.canon.bean.SubjectBean;

/**
 * The subjects of the bank. A choice becomes the current subject; with isCollection it goes on to
 * that subject's chapters, for the collected questions.
 */
public class SubjectActivity extends ListScreen<SubjectBean> {

    @Override
    protected String title() {
        // The title alone tells the two modes apart: 我收藏的 for collections, 科目选择 otherwise.
        return isCollection ? "我收藏的" : "科目选择";
    }

    @Override
    protected List<SubjectBean> load() {
        return DBController.getDaoSession("yjian_canon.db").getSubjectDao().loadAll();
    }

    @Override
    protected String name(SubjectBean row) {
        return row.getName();
    }

    @Override
    protected void onChoose(SubjectBean row) {
        SharedPreferences.Editor localEditor = mSharedPreferences.edit();
        localEditor.putString("name", row.getName());
        localEditor.putString("label", row.getLabel());
        // commit stores name and label together, before the screen either finishes or opens the
        // next one.
        localEditor.commit();
        if (isCollection) {
            Intent mIntent = new Intent(this, PracticeActivity.class);
            mIntent.putExtra("isCollection", true);
            startActivity(mIntent);
        } else {
            finish();
        }
    }
}
