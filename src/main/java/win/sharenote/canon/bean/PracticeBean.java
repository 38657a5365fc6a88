/*
 * Holds one chapter: the name shown to the user, practiceLabel, and subject, the label of the
 * subject it belongs to. DataLayerTest finds two chapters whose subject is 1001.
 */
package win.sharenote.canon.bean;

/**
 * A chapter (table "practice") of the subject whose label is in subject.
 */
public class PracticeBean {
    private Long id;
    private String name;
    /**
     * The sections of this chapter carry this value in their practice field, and SectionActivity
     * filters on it; in the test data a chapter label looks like 100101.
     */
    private String practiceLabel;
    /**
     * subject holds a subject label and not a name, which is what the PracticeDao query in
     * DataLayerTest matches on.
     */
    private String subject;

    public PracticeBean() {
    }

    public PracticeBean(Long id, String name, String practiceLabel, String subject) {
        this.id = id;
        this.name = name;
        this.practiceLabel = practiceLabel;
        this.subject = subject;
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

    public String getPracticeLabel() {
        return practiceLabel;
    }

    public void setPracticeLabel(String practiceLabel) {
        this.practiceLabel = practiceLabel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
