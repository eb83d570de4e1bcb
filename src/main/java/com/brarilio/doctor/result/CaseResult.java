package com.brarilio.doctor.result;

import java.io.Serializable;

/**
 * A patient's record as getPersonInfo answers it, inside TopData; Serializable because TopData
 * is. Every field defaults to "" so getters return "" for keys missing from the response.
 */
public class CaseResult implements Serializable {

    /**
     * pname : 张三
     * sex : 男
     * birthday : 1980-05-01
     * mobile : 13800000001
     * photo_url : /upload/a1b2.jpg
     * allergic : 青霉素
     * class_name : 北京北京东城区-某街1号
     */

    private String pname = "";
    private String sex = "";
    private String birthday = "";
    private String mobile = "";
    private String photo_url = "";
    private String allergic = "";
    /**
     * Shown in the address field of the patient screen.
     */
    private String class_name = "";

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getAllergic() {
        return allergic;
    }

    public void setAllergic(String allergic) {
        this.allergic = allergic;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
