/*
 * Holds a Result response whose data object carries six image strings. They form three pairs, each
 * a front value and a _back value. The nested DataEntity starts every field as an empty string, so
 * a caller reading it before any setter runs gets "" rather than null. getData itself returns null
 * until setData runs.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

public class AuthenticationInfoResult extends Result {

    /**
     * data : {"identity_card":"","identity_card_back":"","certificate_img":"","certificate_img_back":"","work_img":"","work_img_back":""}
     */

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Six independent string fields with matching getters and setters; nothing checks that a front
     * value and its _back value are both present.
     */
    public static class DataEntity {
        /**
         * identity_card :
         * identity_card_back :
         * certificate_img :
         * certificate_img_back :
         * work_img :
         * work_img_back :
         */

        private String identity_card = "";
        private String identity_card_back = "";
        private String certificate_img = "";
        private String certificate_img_back = "";
        private String work_img = "";
        private String work_img_back = "";

        /**
         * Setters store the argument as given, including null, which replaces the empty default.
         */
        public void setIdentity_card(String identity_card) {
            this.identity_card = identity_card;
        }

        public void setIdentity_card_back(String identity_card_back) {
            this.identity_card_back = identity_card_back;
        }

        public void setCertificate_img(String certificate_img) {
            this.certificate_img = certificate_img;
        }

        public void setCertificate_img_back(String certificate_img_back) {
            this.certificate_img_back = certificate_img_back;
        }

        public void setWork_img(String work_img) {
            this.work_img = work_img;
        }

        public void setWork_img_back(String work_img_back) {
            this.work_img_back = work_img_back;
        }

        public String getIdentity_card() {
            return identity_card;
        }

        public String getIdentity_card_back() {
            return identity_card_back;
        }

        public String getCertificate_img() {
            return certificate_img;
        }

        public String getCertificate_img_back() {
            return certificate_img_back;
        }

        public String getWork_img() {
            return work_img;
        }

        public String getWork_img_back() {
            return work_img_back;
        }
    }
}
