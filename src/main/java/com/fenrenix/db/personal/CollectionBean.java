/*
 * Plain holder for one row of the collection table; CollectionDao builds it from a cursor and
 * binds its fields into statements.
 */
package com.fenrenix.db.personal;

/**
 * One favourite kept in the personal database: the question id (exercises) and the name of the
 * exercises table that holds it.
 */
public class CollectionBean {
    /**
     * Null until the row is inserted, when CollectionDao stores the SQLite rowid here.
     */
    private Long id;
    private Long exercises;
    private String name;

    public CollectionBean() {
    }

    public CollectionBean(Long id, Long exercises, String name) {
        this.id = id;
        this.exercises = exercises;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExercises() {
        return exercises;
    }

    public void setExercises(Long exercises) {
        this.exercises = exercises;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
