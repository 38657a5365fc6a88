/*
 * Holds one user record as the user service's getUser reply carries it, with one plain field and
 * one getter and setter pair per value. The bean has no logic. The ten subject fields stay
 * strings, so comparing a date with "0" or with today is left to the code that uses the bean.
 */
package win.sharenote.canon;

/**
 * One user of the user service, as the getUser reply gives it; subjectN is the date until which
 * subject N is bought, or "0".
 */
public class UserBean {
    /**
     * name and password are held exactly as set; the bean does no checking or conversion.
     */
    private String name;
    private String password;
    private String mac;
    /**
     * vip is a primitive int, so until it is set it reads 0, while every String field reads null.
     */
    private int vip;
    /**
     * subject1 to subject10 are separate fields, so reaching subject N by number needs a switch
     * over the getters, and an eleventh subject would need a new field with its own getter and
     * setter.
     */
    private String subject1;
    private String subject2;
    private String subject3;
    private String subject4;
    private String subject5;
    private String subject6;
    private String subject7;
    private String subject8;
    private String subject9;
    private String subject10;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getSubject1() {
        return subject1;
    }

    public void setSubject1(String subject1) {
        this.subject1 = subject1;
    }

    public String getSubject2() {
        return subject2;
    }

    public void setSubject2(String subject2) {
        this.subject2 = subject2;
    }

    public String getSubject3() {
        return subject3;
    }

    public void setSubject3(String subject3) {
        this.subject3 = subject3;
    }

    public String getSubject4() {
        return subject4;
    }

    public void setSubject4(String subject4) {
        this.subject4 = subject4;
    }

    public String getSubject5() {
        return subject5;
    }

    public void setSubject5(String subject5) {
        this.subject5 = subject5;
    }

    public String getSubject6() {
        return subject6;
    }

    public void setSubject6(String subject6) {
        this.subject6 = subject6;
    }

    public String getSubject7() {
        return subject7;
    }

    public void setSubject7(String subject7) {
        this.subject7 = subject7;
    }

    public String getSubject8() {
        return subject8;
    }

    public void setSubject8(String subject8) {
        this.subject8 = subject8;
    }

    public String getSubject9() {
        return subject9;
    }

    public void setSubject9(String subject9) {
        this.subject9 = subject9;
    }

    public String getSubject10() {
        return subject10;
    }

    public void setSubject10(String subject10) {
        this.subject10 = subject10;
    }
}
