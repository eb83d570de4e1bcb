/*
 * TopData is a Serializable Result that holds a single CaseResult, null until setData runs.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

import java.io.Serializable;

/**
 * Under Java serialization, writing an instance also requires the object held in data to be
 * serializable at runtime.
 */
public class TopData extends Result implements Serializable{
    private CaseResult data;

    public CaseResult getData() {
        return data;
    }

    public void setData(CaseResult data) {
        this.data = data;
    }
}
