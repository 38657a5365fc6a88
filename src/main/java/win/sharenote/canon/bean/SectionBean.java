/*
 * Holds one section of a chapter: the name SectionActivity lists, sectionLabel, and practice, the
 * label of the chapter that owns it. SectionActivity saves name and sectionLabel under the keys
 * sectionName and sectionLabel before it opens the questions.
 */
package win.sharenote.canon.bean;

/**
 * A section (table "section") of the chapter whose label is in practice; its questions are in table exercises&lt;sectionLabel&gt;.
 */
public class SectionBean {
    private Long id;
    private String name;
    /**
     * sectionLabel is also the suffix of the section's question table, so section 10010101 is read
     * from exercises10010101; two sections sharing a label would share one table.
     */
    private String sectionLabel;
    private String practice;

    public SectionBean() {
    }

    public SectionBean(Long id, String name, String sectionLabel, String practice) {
        this.id = id;
        this.name = name;
        this.sectionLabel = sectionLabel;
        this.practice = practice;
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

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }
}
