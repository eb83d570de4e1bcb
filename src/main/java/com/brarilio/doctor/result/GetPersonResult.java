package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Answer of getPersonId; the caller only needs to know whether the mobile belongs to an account,
 * which the result code says.
 */
public class GetPersonResult extends Result {
}
