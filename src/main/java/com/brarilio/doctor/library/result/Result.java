package com.brarilio.doctor.library.result;

/**
 * Common part of every answer of the back end: result > 0 is success, result < -1 means the
 * session is gone, anything else is an error whose message is shown to the user.
 */
public class Result {
    /**
     * A primitive int, so an answer without the key (the IM token call) reads 0.
     */
    private int result;
    private String message = "";

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
