/*
 * LoginResult holds the fields of one login reply, plus a nested DataEntity with a second, much
 * larger set of String fields. There is no logic: each setter stores its argument as given and
 * each getter returns the stored value. Every String field starts as "", login_count starts at 0
 * and data starts as null. Nothing links the outer fields to the nested ones, so a caller filling
 * in one object has to fill in the other itself.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Extends Result, so an instance can go wherever a Result is expected, but it adds only plain
 * fields and accessors.
 */
public class LoginResult extends Result{
    /**
     * Starting at "" means getSessionId returns an empty string rather than null before any setter
     * runs. A setter called with null still replaces that default with null.
     */
    private String sessionId = "";
    private String email = "";
    /**
     * This is a separate field from DataEntity.mobile, and no code here copies one into the other,
     * so the two values can differ.
     */
    private String mobile = "";
    private String account = "";
    /**
     * This is independent of DataEntity.person_id; setting one leaves the other unchanged.
     */
    private String person_id = "";
    private String last_login_date = "";
    private String last_login_ip = "";
    /**
     * As an int this starts at 0, so a count that was never set looks the same as a real count of
     * zero.
     */
    private int login_count;
    private String is_steward = "";

    /**
     * This is null until setData runs, so callers of getData must handle null before reading any
     * nested field.
     */
    private DataEntity data;

    /**
     * Assigns with no check, so empty, null or duplicate values are stored exactly as given.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public void setLast_login_date(String last_login_date) {
        this.last_login_date = last_login_date;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    /**
     * Accepts any int, including negative values, with no range check.
     */
    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public void setIs_steward(String is_steward) {
        this.is_steward = is_steward;
    }

    /**
     * Keeps the caller's reference, not a copy, so later changes made through that reference are
     * visible through getData.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Returns "" until setSessionId runs, or null if it was set to null.
     */
    public String getSessionId() {
        return sessionId;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccount() {
        return account;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    /**
     * Returns 0 until setLogin_count runs.
     */
    public int getLogin_count() {
        return login_count;
    }

    public String getIs_steward() {
        return is_steward;
    }

    /**
     * Returns the same DataEntity instance that was stored, so changing it also changes this
     * result; returns null if setData never ran.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without a LoginResult. Every field is a String that
     * defaults to "", including praise_count, view_count, balance, age and work_years. Callers
     * that need a number must parse it themselves, and Integer.parseInt on the "" default throws
     * NumberFormatException.
     */
    public static class DataEntity {
        private String steward_id = "";
        /**
         * Separate from LoginResult.person_id; nothing keeps the two equal.
         */
        private String person_id = "";
        private String real_name = "";
        private String photo_img = "";
        private String sort = "";
        private String health_unit_person_id = "";
        private String is_recommend = "";
        private String area_name = "";
        private String area_id = "";
        private String org_name = "";
        private String switch_org_name = "";
        private String identity_no = "";
        /**
         * pos_y is declared before pos_x. Declaration order has no effect on how the accessors
         * behave.
         */
        private String pos_y = "";
        private String user_type = "";
        private String pos_x = "";
        private String identity_card_back = "";
        private String identity_card = "";
        /**
         * Separate from switch_mobile and from the outer LoginResult.mobile. No code here picks
         * between them or keeps them in step.
         */
        private String mobile = "";
        private String switch_mobile = "";
        private String qq = "";
        private String address = "";
        private String unit_type = "";
        private String department_name = "";
        private String department_id = "";
        private String ranks_name = "";
        private String ranks_id = "";
        private String step = "";
        private String sex = "";
        private String certificate_no = "";
        private String certificate_type = "";
        private String certificate_img_back = "";
        private String certificate_img = "";
        private String expertise = "";
        private String service_items = "";
        private String pass_date = "";
        private String apply_date = "";
        private String introduce = "";
        private String status = "";
        private String dstatus = "";
        private String praise_count = "";
        private String unit_id = "";
        private String unit_name = "";
        private String view_count = "";
        private String contain_area_id = "";
        private String contain_area_name = "";
        /**
         * Held as text; this class does no arithmetic on it.
         */
        private String balance = "";
        private String service_date = "";
        private String service_date_is_every_time = "";
        private String is_online = "";
        private String is_app = "";
        private String app_sort = "";
        private String work_years = "";
        private String false_call = "";
        private String false_fans = "";
        private String false_case = "";
        private String work_img = "";
        private String work_img_back = "";
        private String work_experience = "";
        /**
         * age and birth are stored separately, and no code here works out one from the other.
         */
        private String age = "";
        private String birth = "";

        /**
         * Like every DataEntity setter, this is a single assignment with no validation. Passing
         * null replaces the "" default.
         */
        public void setSteward_id(String steward_id) {
            this.steward_id = steward_id;
        }

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setPhoto_img(String photo_img) {
            this.photo_img = photo_img;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setHealth_unit_person_id(String health_unit_person_id) {
            this.health_unit_person_id = health_unit_person_id;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public void setSwitch_org_name(String switch_org_name) {
            this.switch_org_name = switch_org_name;
        }

        public void setIdentity_no(String identity_no) {
            this.identity_no = identity_no;
        }

        public void setPos_y(String pos_y) {
            this.pos_y = pos_y;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public void setPos_x(String pos_x) {
            this.pos_x = pos_x;
        }

        public void setIdentity_card_back(String identity_card_back) {
            this.identity_card_back = identity_card_back;
        }

        public void setIdentity_card(String identity_card) {
            this.identity_card = identity_card;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setSwitch_mobile(String switch_mobile) {
            this.switch_mobile = switch_mobile;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUnit_type(String unit_type) {
            this.unit_type = unit_type;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public void setDepartment_id(String department_id) {
            this.department_id = department_id;
        }

        public void setRanks_name(String ranks_name) {
            this.ranks_name = ranks_name;
        }

        public void setRanks_id(String ranks_id) {
            this.ranks_id = ranks_id;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setCertificate_no(String certificate_no) {
            this.certificate_no = certificate_no;
        }

        public void setCertificate_type(String certificate_type) {
            this.certificate_type = certificate_type;
        }

        public void setCertificate_img_back(String certificate_img_back) {
            this.certificate_img_back = certificate_img_back;
        }

        public void setCertificate_img(String certificate_img) {
            this.certificate_img = certificate_img;
        }

        public void setExpertise(String expertise) {
            this.expertise = expertise;
        }

        public void setService_items(String service_items) {
            this.service_items = service_items;
        }

        public void setPass_date(String pass_date) {
            this.pass_date = pass_date;
        }

        public void setApply_date(String apply_date) {
            this.apply_date = apply_date;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDstatus(String dstatus) {
            this.dstatus = dstatus;
        }

        public void setPraise_count(String praise_count) {
            this.praise_count = praise_count;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public void setView_count(String view_count) {
            this.view_count = view_count;
        }

        public void setContain_area_id(String contain_area_id) {
            this.contain_area_id = contain_area_id;
        }

        public void setContain_area_name(String contain_area_name) {
            this.contain_area_name = contain_area_name;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setService_date(String service_date) {
            this.service_date = service_date;
        }

        public void setService_date_is_every_time(String service_date_is_every_time) {
            this.service_date_is_every_time = service_date_is_every_time;
        }

        public void setIs_online(String is_online) {
            this.is_online = is_online;
        }

        public void setIs_app(String is_app) {
            this.is_app = is_app;
        }

        public void setApp_sort(String app_sort) {
            this.app_sort = app_sort;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }

        public void setFalse_call(String false_call) {
            this.false_call = false_call;
        }

        public void setFalse_fans(String false_fans) {
            this.false_fans = false_fans;
        }

        public void setFalse_case(String false_case) {
            this.false_case = false_case;
        }

        public void setWork_img(String work_img) {
            this.work_img = work_img;
        }

        public void setWork_img_back(String work_img_back) {
            this.work_img_back = work_img_back;
        }

        public void setWork_experience(String work_experience) {
            this.work_experience = work_experience;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        /**
         * Like every DataEntity getter, this returns the stored reference unchanged: "" if never
         * set, or whatever the last setter stored.
         */
        public String getSteward_id() {
            return steward_id;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhoto_img() {
            return photo_img;
        }

        public String getSort() {
            return sort;
        }

        public String getHealth_unit_person_id() {
            return health_unit_person_id;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getSwitch_org_name() {
            return switch_org_name;
        }

        public String getIdentity_no() {
            return identity_no;
        }

        public String getPos_y() {
            return pos_y;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getPos_x() {
            return pos_x;
        }

        public String getIdentity_card_back() {
            return identity_card_back;
        }

        public String getIdentity_card() {
            return identity_card;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSwitch_mobile() {
            return switch_mobile;
        }

        public String getQq() {
            return qq;
        }

        public String getAddress() {
            return address;
        }

        public String getUnit_type() {
            return unit_type;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getDepartment_id() {
            return department_id;
        }

        public String getRanks_name() {
            return ranks_name;
        }

        public String getRanks_id() {
            return ranks_id;
        }

        public String getStep() {
            return step;
        }

        public String getSex() {
            return sex;
        }

        public String getCertificate_no() {
            return certificate_no;
        }

        public String getCertificate_type() {
            return certificate_type;
        }

        public String getCertificate_img_back() {
            return certificate_img_back;
        }

        public String getCertificate_img() {
            return certificate_img;
        }

        public String getExpertise() {
            return expertise;
        }

        public String getService_items() {
            return service_items;
        }

        public String getPass_date() {
            return pass_date;
        }

        public String getApply_date() {
            return apply_date;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getStatus() {
            return status;
        }

        public String getDstatus() {
            return dstatus;
        }

        /**
         * Returns a String, so counting or comparing it as a number needs parsing, and the ""
         * default must be handled first.
         */
        public String getPraise_count() {
            return praise_count;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public String getView_count() {
            return view_count;
        }

        public String getContain_area_id() {
            return contain_area_id;
        }

        public String getContain_area_name() {
            return contain_area_name;
        }

        /**
         * Returns text such as "" by default, never a numeric type.
         */
        public String getBalance() {
            return balance;
        }

        public String getService_date() {
            return service_date;
        }

        public String getService_date_is_every_time() {
            return service_date_is_every_time;
        }

        public String getIs_online() {
            return is_online;
        }

        public String getIs_app() {
            return is_app;
        }

        public String getApp_sort() {
            return app_sort;
        }

        public String getWork_years() {
            return work_years;
        }

        public String getFalse_call() {
            return false_call;
        }

        public String getFalse_fans() {
            return false_fans;
        }

        public String getFalse_case() {
            return false_case;
        }

        public String getWork_img() {
            return work_img;
        }

        public String getWork_img_back() {
            return work_img_back;
        }

        public String getWork_experience() {
            return work_experience;
        }

        /**
         * Returns only what setAge stored; it is never computed from getBirth.
         */
        public String getAge() {
            return age;
        }

        /**
         * Returns only what setBirth stored, with no parsing or formatting.
         */
        public String getBirth() {
            return birth;
        }
    }
}
