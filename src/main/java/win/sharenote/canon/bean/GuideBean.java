/*
 * Holds one exam guide entry: its id, the name listed by GuideActivity, and the note text that
 * GuidNoteActivity receives as an extra.
 */
package win.sharenote.canon.bean;

/**
 * A guide entry (table "guide").
 */
public class GuideBean {
    /**
     * id is boxed, so it can be null for an entry not yet stored.
     */
    private Long id;
    private String name;
    private String note;

    public GuideBean() {
    }

    public GuideBean(Long id, String name, String note) {
        this.id = id;
        this.name = name;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
