/*
 * Holds one subject: its id, the name shown in the list, and label, which SubjectActivity saves
 * under the preference keys name and label.
 */
package win.sharenote.canon.bean;

/**
 * A subject (table "subject"); label is the subject code kept in preferences, e.g. 1001.
 */
public class SubjectBean {
    private Long id;
    private String name;
    /**
     * label is the value that chapters carry in their subject field; DataLayerTest queries it with
     * 1001.
     */
    private String label;

    public SubjectBean() {
    }

    public SubjectBean(Long id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
