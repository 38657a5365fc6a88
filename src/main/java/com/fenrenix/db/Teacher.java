/*
 * Plain entity holding a teacher's id, tecNumber and name, registered in DaoSession against
 * TeacherDao; its constructors set no fields, only the id, or all three.
 */
package com.fenrenix.db;

public class Teacher {
    private Long id;
    private String tecNumber;
    private String name;

    public Teacher(){

    }

    public Teacher(Long id){
        this.id = id;
    }

    public Teacher(Long id, String tecNumber, String name) {
        this.id = id;
        this.tecNumber = tecNumber;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTecNumber() {
        return tecNumber;
    }

    public void setTecNumber(String tecNumber) {
        this.tecNumber = tecNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
