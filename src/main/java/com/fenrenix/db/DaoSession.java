/*
 * Groups the six DAOs that share one SQLite database and one set of entity caches. The constructor
 * prepares a per-session config for each DAO from the map passed in, builds every DAO with that
 * config and this session, then registers each under its entity class. clear() empties the caches
 * without touching stored rows, and the getters hand out the DAOs.
 */
package com.fenrenix.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import win.sharenote.canon.bean.ExercisesBean;
import win.sharenote.canon.bean.GuideBean;
import win.sharenote.canon.bean.PracticeBean;
import win.sharenote.canon.bean.SectionBean;
import win.sharenote.canon.bean.SubjectBean;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig subjectDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig practiceDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig exercisesDaoConfig;
    private final DaoConfig guideDaoConfig;

    private final SubjectDao subjectDao;

    private final PracticeDao practiceDao;
    private final TeacherDao teacherDao;
    private final SectionDao sectionDao;
    private final ExercisesDao exercisesDao;

    private final GuideDao guideDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is taken from the map through clone() before initIdentityScope runs on the
        // result, so the scope type is applied to this session's instance; a map with no entry for
        // a DAO class throws a NullPointerException at this point.
        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        practiceDaoConfig = daoConfigMap.get(PracticeDao.class).clone();
        practiceDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        exercisesDaoConfig = daoConfigMap.get(ExercisesDao.class).clone();
        exercisesDaoConfig.initIdentityScope(type);

        guideDaoConfig = daoConfigMap.get(GuideDao.class).clone();
        guideDaoConfig.initIdentityScope(type);





        // DAOs are built only after every config has its identity scope, since each DAO receives
        // its config and this session here.
        subjectDao = new SubjectDao(subjectDaoConfig, this);
        practiceDao = new PracticeDao(practiceDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        exercisesDao = new ExercisesDao(exercisesDaoConfig, this);
        guideDao = new GuideDao(guideDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's generic insert, load and
        // delete calls find the right one; Teacher objects go to teacherDao.
        registerDao(SubjectBean.class, subjectDao);
        registerDao(PracticeBean.class, practiceDao);
        registerDao(Teacher.class, teacherDao);
        registerDao(SectionBean.class, sectionDao);
        registerDao(ExercisesBean.class, exercisesDao);
        registerDao(GuideBean.class, guideDao);
    }

    /**
     * Each of the six identity scopes is emptied, so later loads read rows from the database again
     * instead of returning objects cached earlier; nothing in the database changes.
     */
    public void clear() {
        subjectDaoConfig.getIdentityScope().clear();
        teacherDaoConfig.getIdentityScope().clear();
        practiceDaoConfig.getIdentityScope().clear();
        sectionDaoConfig.getIdentityScope().clear();
        exercisesDaoConfig.getIdentityScope().clear();
        guideDaoConfig.getIdentityScope().clear();

    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public PracticeDao getPracticeDao() {
        return practiceDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public ExercisesDao getExercisesDao() {
        return exercisesDao;
    }

    public TeacherDao getTeacherDao() { return teacherDao; }

    public GuideDao getGuideDao() {return  guideDao;}

}
