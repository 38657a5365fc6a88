/*
 * Checks the data layer against the bundled bank, which is copied fresh for every test. The tests
 * cover the bank file and the counts per section, question flags and inserts that persist,
 * sessions sharing one open database, favourites passing through the personal database, and the
 * picture archive being unpacked. setUp runs freshStorage before importBank, so every test starts
 * from the bundled files with no cached handles from the previous test.
 */
package win.sharenote.canon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrenix.db.DBController;
import com.fenrenix.db.ExercisesDao;
import com.fenrenix.db.PracticeDao;
import com.fenrenix.db.personal.CollectionBean;
import com.fenrenix.db.personal.CollectionDao;
import com.fenrenix.db.personal.DBControllerPersonal;
import com.sharenote.utils.DBUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import win.sharenote.canon.bean.ExercisesBean;

/**
 * Robolectric supplies the application context, the raw resources and the SQLite that the copy and
 * the DAOs need.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshStorage();
        AppTestSupport.importBank();
    }

    @Test
    public void bundledBankIsCopiedIntoTheDatabaseFolderAndReadBySection() {
        // DB_PATH ends in a slash, so this is the same file that MainApplication.getDatabasePath
        // gives for yjian_canon.db.
        assertTrue(new File(DBUtils.DB_PATH + "yjian_canon.db").isFile());
        List<ExercisesBean> questions = AppTestSupport.exercises("10010101").queryBuilder().list();
        assertEquals(5, questions.size());
        // The five questions of section 10010101 come back in order with types 1 to 5, so index
        // type - 1 holds that type.
        for (int type = 1; type <= 5; type++) {
            assertEquals(Long.valueOf(type), questions.get(type - 1).getQuestionTypes());
        }
        assertEquals(2, AppTestSupport.exercises("10010102").queryBuilder().list().size());
        // The query matches the subject column against the subject label 1001, not against a
        // subject name.
        assertEquals(2, DBController.getDaoSession("yjian_canon.db").getPracticeDao().queryBuilder()
                .where(PracticeDao.Properties.SUBJECT.eq("1001")).list().size());
    }

    @Test
    public void questionFlagIsUpdatedInTheBank() {
        ExercisesDao dao = AppTestSupport.exercises("10010101");
        // unique returns the single question of section 10010101 whose id is 2.
        ExercisesBean question = dao.queryBuilder().where(ExercisesDao.Properties.id.eq(2)).unique();
        question.setIsCollection(1L);
        dao.update(question);
        // A new exercises call reads the table again, and exactly one flagged row, with id 2,
        // shows the update reached the bank.
        List<ExercisesBean> collected = AppTestSupport.exercises("10010101").queryBuilder()
                .where(ExercisesDao.Properties.isCollection.eq(1)).list();
        assertEquals(1, collected.size());
        assertEquals(Long.valueOf(2), collected.get(0).getId());

        // Raw SQL first sets questionTypes to NULL on row 3, so mark and isCollected are exercised
        // on a row that has a NULL column.
        dao.getDatabase().execSQL("UPDATE exercises10010101 SET questionTypes = NULL WHERE id = ?", new Object[]{3});
        AppTestSupport.mark(3);
        assertTrue(AppTestSupport.isCollected(3));
        ExercisesBean added = new ExercisesBean(null, "新题", "A", "", "甲", "乙", "", "", "", 1L, "100101",
                "10010101", 0L, null, null);
        // insert with a null id returns the new row id and also writes it into the bean, which the
        // next assertion compares.
        long id = dao.insert(added);
        assertEquals(Long.valueOf(id), added.getId());
        assertEquals("新题", AppTestSupport.exercises("10010101").load(id).getQuestion());
    }

    @Test
    public void sessionsShareOneOpenBank() {
        // Two getDaoSession calls for the same file name must return the very same database
        // object.
        assertSame(DBController.getDaoSession("yjian_canon.db").getDatabase(),
                DBController.getDaoSession("yjian_canon.db").getDatabase());
    }

    @Test
    public void favouriteIsInsertedAndDeletedInThePersonalDatabase() {
        CollectionDao dao = DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db").getCollectionDao();
        dao.insert(new CollectionBean(100101013L, 3L, "exercises10010101"));
        assertEquals(1, dao.queryBuilder().list().size());
        // load finds the favourite by the first constructor value, 100101013, so that value is the
        // row key.
        assertEquals("exercises10010101", dao.load(100101013L).getName());
        // delete is given a new bean carrying the same values, so the stored row is removed by
        // matching its values rather than through the inserted object.
        dao.delete(new CollectionBean(100101013L, 3L, "exercises10010101"));
        assertEquals(0, dao.queryBuilder().list().size());
    }

    @Test
    public void imageZipUnpacksIntoTheImageFolder() {
        // Passes only if importBank unpacked image.zip into yijianPath, with its image folder
        // entries placed under yijianPath/image.
        assertTrue(new File(MainActivity.yijianPath + "/image/q1.png").isFile());
    }
}
