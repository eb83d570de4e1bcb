package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Answer of register and findPwd; the callers only read the result code and message.
 */
public class RegisterResult extends Result {
}
