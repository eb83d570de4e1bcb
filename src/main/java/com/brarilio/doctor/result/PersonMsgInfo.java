/*
 * PersonMsgInfo is a Result whose data holds one person's id, name and photo URL as Strings that
 * default to "". Setters assign and getters return, with no checks.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

public class PersonMsgInfo extends Result {
    private DataEntity data;

    /**
     * Stores the reference as given; getData returns null until this runs.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Three String fields, each "" until set. Setting one has no effect on the others.
     */
    public static class DataEntity {
        private String person_id = "";
        private String pname = "";
        private String photo_url = "";

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        /**
         * Returns "" if setPerson_id never ran.
         */
        public String getPerson_id() {
            return person_id;
        }

        public String getPname() {
            return pname;
        }

        public String getPhoto_url() {
            return photo_url;
        }
    }
}
