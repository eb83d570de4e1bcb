package com.brarilio.doctor.result;

import java.io.Serializable;

/**
 * One row of patientList, also built locally for chat users. Serializable so a list of them can
 * be passed as an Intent extra. Text fields default to "" so a row built locally or a key missing
 * from the response reads as empty text.
 */
public class Patient implements Serializable {

    /**
     * person_id : 104
     * name : 张三
     * sex : 男
     * age : 36
     * mobile : 13800000001
     * person_photo : /upload/a1b2.jpg
     * is_focus : 1
     * focus_info : 我是您的老病人
     * colorIndex : 3
     */

    private String person_id = "";
    private String name = "";
    private String sex = "";
    private String age = "";
    private String mobile = "";
    private String person_photo = "";
    /**
     * "1" for the doctor's patient, "0" for a pending request.
     */
    private String is_focus = "";
    /**
     * The message of a pending request.
     */
    private String focus_info = "";
    /**
     * Index into Constant.random_colors; the adapters set it from the name.
     */
    private int colorIndex;

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPerson_photo() {
        return person_photo;
    }

    public void setPerson_photo(String person_photo) {
        this.person_photo = person_photo;
    }

    public String getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }

    public String getFocus_info() {
        return focus_info;
    }

    public void setFocus_info(String focus_info) {
        this.focus_info = focus_info;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * A field-by-field copy, so the copy's colorIndex can change without touching this one.
     */
    public Patient copy() {
        Patient patient = new Patient();
        patient.person_id = person_id;
        patient.name = name;
        patient.sex = sex;
        patient.age = age;
        patient.mobile = mobile;
        patient.person_photo = person_photo;
        patient.is_focus = is_focus;
        patient.focus_info = focus_info;
        patient.colorIndex = colorIndex;
        return patient;
    }
}
