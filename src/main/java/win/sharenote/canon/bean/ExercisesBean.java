/*
 * Carries one question row between the bank and the question screens. It holds the text, answer,
 * analysis, up to five options, the question type, the chapter and section labels, the favourite
 * flag and two optional picture values. The full constructor takes every column at once, and the
 * empty one serves code that fills the bean through setters. DataLayerTest builds one with a null
 * id, inserts it, and reads the assigned id back from the bean.
 */
package win.sharenote.canon.bean;

/**
 * A question of one section table exercises&lt;sectionLabel&gt;, in the column order of ExercisesDao.
 */
public class ExercisesBean {
    /**
     * id is a Long so that null can mean not yet stored; insert then fills in the new row id.
     */
    private Long id;
    private String question;
    /**
     * answer is a plain string such as A, as in the question DataLayerTest adds.
     */
    private String answer;
    private String analysis;
    /**
     * All five option fields always exist, even for questions with fewer choices; DataLayerTest
     * fills the unused ones with empty strings.
     */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    /**
     * questionTypes is boxed because the column can hold NULL, which DataLayerTest sets on
     * purpose; the bundled section 10010101 holds one question of each type from 1 to 5.
     */
    private Long questionTypes;
    /**
     * practice and section hold labels, for example 100101 and 10010101; the section label is also
     * the suffix of the question's table, exercises10010101.
     */
    private String practice;
    private String section;
    /**
     * isCollection is the favourite flag kept in the bank row itself: 1 when marked and 0
     * otherwise, as the tests write it.
     */
    private Long isCollection;
    /**
     * questionImage and answerImage may be null; the question DataLayerTest adds leaves both null.
     */
    private String questionImage;
    private String answerImage;

    public ExercisesBean() {
    }

    public ExercisesBean(Long id, String question, String answer, String analysis, String optionA, String optionB, String optionC, String optionD, String optionE, Long questionTypes, String practice, String section, Long isCollection, String questionImage, String answerImage) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.analysis = analysis;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.questionTypes = questionTypes;
        this.practice = practice;
        this.section = section;
        this.isCollection = isCollection;
        this.questionImage = questionImage;
        this.answerImage = answerImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public Long getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(Long questionTypes) {
        this.questionTypes = questionTypes;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public Long getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Long isCollection) {
        this.isCollection = isCollection;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public String getAnswerImage() {
        return answerImage;
    }

    public void setAnswerImage(String answerImage) {
        this.answerImage = answerImage;
    }
}
