/*
 * Result whose two values, clinic_list and clinic_id_list, are each a single string rather than a
 * list, and both start empty. This class does no splitting into items.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

public class ClinicResult extends Result {

    /**
     * clinic_list :
     * clinic_id_list :
     */

    private String clinic_list = "";
    private String clinic_id_list = "";

    public void setClinic_list(String clinic_list) {
        this.clinic_list = clinic_list;
    }

    public String getClinic_list() {
        return clinic_list;
    }

    public void setClinic_id_list(String clinic_id_list) {
        this.clinic_id_list = clinic_id_list;
    }

    public String getClinic_id_list() {
        return clinic_id_list;
    }
}
