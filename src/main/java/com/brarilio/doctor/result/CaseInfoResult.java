/*
 * Result wrapper whose data is one CaseInfo, itself Serializable; the field is package-private,
 * not private.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

import java.io.Serializable;

public class CaseInfoResult extends Result implements Serializable {
    CaseInfo data;

    public CaseInfo getData() {
        return data;
    }

    public void setData(CaseInfo data) {
        this.data = data;
    }

}
