/*
 * Serializable record for one case entry: an id, an add_time string, case text, and image and
 * prescription strings, each with a plain getter and setter. Every field starts as an empty
 * string, so an instance built by its constructor returns null only after a setter stores null.
 */
package com.brarilio.doctor.result;

import java.io.Serializable;

public class BottomData implements Serializable {
    /**
     * id : 1220
     * add_time : 2016-03-21 18:03:39
     * case_info : 药哈实名抽烟了
     * photo_img :
     * narrow_case_img :
     * prescription :
     * narrow_prescription_img :
     */
    private String id = "";
    /**
     * Kept as text exactly as received; no date parsing happens here.
     */
    private String add_time = "";
    private String case_info = "";
    private String photo_img = "";
    /**
     * The two narrow_ fields are separate values beside photo_img and prescription; nothing here
     * links them to each other.
     */
    private String narrow_prescription_img = "";
    private String narrow_case_img = "";
    private String prescription = "";

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }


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


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCase_info() {
        return case_info;
    }

    public void setCase_info(String case_info) {
        this.case_info = case_info;
    }

    public String getPhoto_img() {
        return photo_img;
    }

    public void setPhoto_img(String photo_img) {
        this.photo_img = photo_img;
    }
}
