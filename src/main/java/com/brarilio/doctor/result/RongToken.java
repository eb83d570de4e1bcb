package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * The IM token answer, in the IM service's own shape: code 200 on success, no result key, which is
 * why the callbacks let a RongToken through with result 0.
 */
public class RongToken extends Result {

    /**
     * code : 200
     * userId : 104
     * token : 9Zs...
     */

    private int code;
    private String userId = "";
    private String token = "";

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
