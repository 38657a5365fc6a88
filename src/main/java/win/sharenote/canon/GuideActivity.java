/*
 * Lists every guide entry from the yjian_canon.db bank through ListScreen, and opens
 * GuidNoteActivity with the chosen entry's name and note as extras.
 */
package win.sharenote.canon;

import android.content.Intent;

import com.fenrenix.db.DBController;

import java.util.List;

import win.sharenote.canon.bean.GuideBean;

/**
 * The exam guide: a tap opens the entry's note.
 */
public class GuideActivity extends ListScreen<GuideBean> {

    @Override
    protected String title() {
        return "考试指南";
    }

    @Override
    protected List<GuideBean> load() {
        // ListScreen calls this on its background thread; every entry is read, with no filter or
        // paging.
        return DBController.getDaoSession("yjian_canon.db").getGuideDao().loadAll();
    }

    @Override
    protected String name(GuideBean row) {
        return row.getName();
    }

    @Override
    protected void onChoose(GuideBean row) {
        Intent mIntent = new Intent(this, GuidNoteActivity.class);
        mIntent.putExtra("name", row.getName());
        mIntent.putExtra("note", row.getNote());
        startActivity(mIntent);
    }
}
