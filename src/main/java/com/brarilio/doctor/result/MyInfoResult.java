/*
 * MyInfoResult carries a Result whose data is a DataEntity of profile fields. The setters assign
 * and the getters return, with no logic. Most fields are Strings defaulting to "", but birthday
 * and sex are declared as Object, so callers must check their runtime type. This DataEntity is a
 * different class from LoginResult.DataEntity, and no code here converts between the two.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Adds only the data field to Result; that field is null until setData runs.
 */
public class MyInfoResult extends Result{
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested, so it can be built on its own. Its setters are declared in a different order
     * from its fields, which has no effect.
     */
    public static class DataEntity {
        private String real_name="";
        private String photo_img="";
        private String org_name="";
        private String ranks_name="";
        private String view_count="";
        private String work_years="";
        private String steward_id="";
        private String expertise="";
        private String mobile="";
        /**
         * Declared as Object but started as the String "". A cast to String works only until
         * setBirthday stores some other type; after that the cast throws ClassCastException.
         */
        private Object birthday="";
        /**
         * Follows the same Object-with-String-default pattern as birthday, so callers should test
         * with instanceof before casting.
         */
        private Object sex="";
        /**
         * Kept as its own String; nothing here derives it from birthday.
         */
        private String age="";
        /**
         * casecount and focuscount are Strings defaulting to "", so numeric use needs parsing that
         * handles the empty case.
         */
        private String casecount="";
        private String focuscount="";
        private String switch_mobile="";
        private String switch_org_name="";
        private String area_name="";
        private String area_id="";
        private String on_area="";
        private String unit_id="";
        private String clinic="";

        /**
         * A plain assignment, independent of the mobile field.
         */
        public void setSwitch_mobile(String switch_mobile) {
            this.switch_mobile = switch_mobile;
        }

        public void setSwitch_org_name(String switch_org_name) {
            this.switch_org_name = switch_org_name;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public void setOn_area(String on_area) {
            this.on_area = on_area;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public void setClinic(String clinic) {
            this.clinic = clinic;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setPhoto_img(String photo_img) {
            this.photo_img = photo_img;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public void setRanks_name(String ranks_name) {
            this.ranks_name = ranks_name;
        }

        public void setView_count(String view_count) {
            this.view_count = view_count;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }

        public void setSteward_id(String steward_id) {
            this.steward_id = steward_id;
        }

        public void setExpertise(String expertise) {
            this.expertise = expertise;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Accepts any object, including null, and replaces the "" default with it.
         */
        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        /**
         * Like setBirthday, this stores any object type unchecked.
         */
        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setCasecount(String casecount) {
            this.casecount = casecount;
        }

        public void setFocuscount(String focuscount) {
            this.focuscount = focuscount;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhoto_img() {
            return photo_img;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getRanks_name() {
            return ranks_name;
        }

        public String getView_count() {
            return view_count;
        }

        public String getWork_years() {
            return work_years;
        }

        public String getSteward_id() {
            return steward_id;
        }

        public String getExpertise() {
            return expertise;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Returns Object: "" by default, otherwise whatever was last stored, possibly null.
         */
        public Object getBirthday() {
            return birthday;
        }

        /**
         * Callers must handle a non-String result here, since any type may have been stored.
         */
        public Object getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        /**
         * Returns "" until setCasecount runs.
         */
        public String getCasecount() {
            return casecount;
        }

        public String getFocuscount() {
            return focuscount;
        }

        public String getSwitch_mobile() {
            return switch_mobile;
        }

        public String getSwitch_org_name() {
            return switch_org_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getOn_area() {
            return on_area;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getClinic() {
            return clinic;
        }
    }
}
