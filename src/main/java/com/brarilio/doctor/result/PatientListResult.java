package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

import java.util.List;

/**
 * Answer of patientList. Gson fills data with an ArrayList, which PatientFragment relies on.
 */
public class PatientListResult extends Result {

    private List<Patient> data;

    public void setData(List<Patient> data) {
        this.data = data;
    }

    public List<Patient> getData() {
        return data;
    }
}
