/*
 * Serializable record of a single case: patient details, an add_time string, allergy and case
 * text, and case and prescription images with their narrow_ counterparts. Each field is a string
 * that starts empty and has a plain getter and setter. Nothing is parsed or validated here, so
 * birthday and add_time stay as text in whatever form they arrive.
 */
package com.brarilio.doctor.result;

import java.io.Serializable;

public class CaseInfo implements Serializable {

    /**
     * patient_name :
     * sex : 有
     * birthday : 2016-03-04
     * add_time : 2016-03-18 00:00:00
     * mobile :
     * patient_address :
     * allergic : 咋会儿
     * case_info : 诊断
     * case_img :
     * prescription :
     * prescription_img :
     */
    private String patient_name = "";
    /**
     * Free text; no set of allowed values is checked.
     */
    private String sex = "";
    private String birthday = "";
    private String add_time = "";
    /**
     * Kept as a string, so leading zeros or a plus sign survive; there is no format check.
     */
    private String mobile = "";
    private String patient_address = "";
    private String allergic = "";
    private String case_info = "";
    /**
     * case_img and prescription_img sit beside narrow_case_img and narrow_prescription_img as
     * separate values; setting one never updates the other.
     */
    private String case_img = "";
    private String prescription = "";
    private String prescription_img = "";
    /**
     * These two fields are absent from the sample above but are held and exposed the same way as
     * the rest.
     */
    private String narrow_prescription_img = "";
    private String narrow_case_img = "";

    public String getNarrow_prescription_img() {
        return narrow_prescription_img;
    }

    public void setNarrow_prescription_img(String narrow_prescription_img) {
        this.narrow_prescription_img = narrow_prescription_img;
    }

    public String getNarrow_case_img() {
        return narrow_case_img;
    }

    public void setNarrow_case_img(String narrow_case_img) {
        this.narrow_case_img = narrow_case_img;
    }

    public String getPatient_name() {
        return patient_name;
    }

    /**
     * Setters store the argument as given, including null, which replaces the empty default.
     */
    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPatient_address() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public String getAllergic() {
        return allergic;
    }

    public void setAllergic(String allergic) {
        this.allergic = allergic;
    }

    public String getCase_info() {
        return case_info;
    }

    public void setCase_info(String case_info) {
        this.case_info = case_info;
    }

    public String getCase_img() {
        return case_img;
    }

    public void setCase_img(String case_img) {
        this.case_img = case_img;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getPrescription_img() {
        return prescription_img;
    }

    public void setPrescription_img(String prescription_img) {
        this.prescription_img = prescription_img;
    }
}
