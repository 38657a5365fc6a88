/*
 * Maps ExercisesBean objects to rows of the "exercises" table. Properties fixes fifteen columns by
 * ordinal; bindValues writes an entity into a statement at ordinal plus one, and both readEntity
 * methods read a cursor at offset plus ordinal, so the column order must match in all three
 * places. After an insert, updateKeyAfterInsert stores the new row id in the bean, and getKey
 * returns that id for updates and deletes.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import win.sharenote.canon.bean.ExercisesBean;

/**
 * DAO for table "exercises".
 */
public class ExercisesDao extends AbstractDao<ExercisesBean, Long> {

    public static String TABLENAME = "exercises";

    /**
     * Properties of entity ExercisesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 are the column positions the bind and read methods depend on; only id
         * is flagged as the primary key, and each property name matches its column name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property question = new Property(1, String.class, "question", false, "question");
        public final static Property answer = new Property(2, String.class, "answer", false, "answer");
        public final static Property analysis = new Property(3, String.class, "analysis", false, "analysis");
        public final static Property optionA = new Property(4, String.class, "optionA", false, "optionA");
        public final static Property optionB = new Property(5, String.class, "optionB", false, "optionB");
        public final static Property optionC = new Property(6, String.class, "optionC", false, "optionC");
        public final static Property optionD = new Property(7, String.class, "optionD", false, "optionD");
        public final static Property optionE = new Property(8, String.class, "optionE", false, "optionE");

        /**
         * questionTypes and isCollection are the only Long columns besides id; they are bound with
         * bindLong and read with getLong, while all other columns are strings.
         */
        public final static Property questionTypes = new Property(9, Long.class, "questionTypes", false, "questionTypes");
        public final static Property practice = new Property(10, String.class, "practice", false, "practice");
        public final static Property section = new Property(11, String.class, "section", false, "section");

        public final static Property isCollection = new Property(12, Long.class, "isCollection", false, "isCollection");

        public final static Property questionImage = new Property(13, String.class, "questionImage", false, "questionImage");

        public final static Property answerImage = new Property(14, String.class, "answerImage", false, "answerImage");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form so the DAO is tied
     * to its session.
     */
    public ExercisesDao(DaoConfig config) {
        super(config);
    }

    public ExercisesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ExercisesBean entity) {
        // The statement is reused between entities, so bindings are cleared first; a field that is
        // null now is then left unbound and stored as NULL instead of keeping the value from the
        // previous entity.
        stmt.clearBindings();

        // SQLite bind indices are 1-based, so id, ordinal 0, goes to index 1. A null id stays
        // unbound, so an insert gets the new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }


        // Every nullable field follows the same rule: a null value is skipped and its column
        // becomes NULL, e.g. a bean with no optionE leaves index 9 unbound.
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }

        String analysis = entity.getAnalysis();
        if (analysis != null) {
            stmt.bindString(4, analysis);
        }

        String optionA = entity.getOptionA();
        if (optionA != null) {
            stmt.bindString(5, optionA);
        }

        String optionB = entity.getOptionB();
        if (optionB != null) {
            stmt.bindString(6, optionB);
        }

        String optionC = entity.getOptionC();
        if (optionC != null) {
            stmt.bindString(7, optionC);
        }

        String optionD = entity.getOptionD();
        if (optionD != null) {
            stmt.bindString(8, optionD);
        }

        String optionE = entity.getOptionE();
        if (optionE != null) {
            stmt.bindString(9, optionE);
        }

        // questionTypes has ordinal 9, so it binds at index 10; the index is always the Properties
        // ordinal plus one.
        Long questionTypes = entity.getQuestionTypes();
        if (questionTypes != null) {
            stmt.bindLong(10, questionTypes);
        }

        String practice = entity.getPractice();
        if (practice != null) {
            stmt.bindString(11, practice);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(12, section);
        }

        Long isCollection = entity.getIsCollection();
        if (isCollection != null) {
            stmt.bindLong(13, isCollection);
        }


        // The image columns are the last two: questionImage (ordinal 13) at index 14 and
        // answerImage (ordinal 14) at index 15.
        String questionImage = entity.getQuestionImage();
        if (questionImage != null) {
            stmt.bindString(14, questionImage);
        }

        String answerImage = entity.getAnswerImage();
        if (answerImage != null) {
            stmt.bindString(15, answerImage);
        }
    }


    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset itself; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ExercisesBean readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order from offset+0 to offset+14, with each NULL column becoming
        // null; with offset 0, question comes from column 1 and answerImage from column 14.
        ExercisesBean entity = new ExercisesBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answer
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // analysis
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // optionA
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // optionB
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // optionC
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // optionD
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // optionE
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // questionTypes
                cursor.isNull(offset + 10) ? null :  cursor.getString(offset + 10), // practice
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // section
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12),//isCollection;

                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // questionImage
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // answerImage
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExercisesBean entity, int offset) {
        // Refreshes an existing bean in place with the same column mapping as the constructor
        // path; every one of the fifteen fields is overwritten, including with null where the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnalysis(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));

        entity.setOptionA(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOptionB(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOptionC(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOptionD(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOptionE(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));

        entity.setQuestionTypes(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPractice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSection(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsCollection(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));

        entity.setQuestionImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAnswerImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExercisesBean entity, long rowId) {
        // Receives the row id SQLite assigned on insert and writes it into the bean; inserting a
        // bean with a null id that lands in row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ExercisesBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be changed through update calls.
        return true;
    }

}
