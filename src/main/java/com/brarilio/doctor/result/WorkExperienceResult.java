package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Answer of getWorkExp: the doctor's work experience as one text, "" when none is stored yet.
 */
public class WorkExperienceResult extends Result {

    /**
     * data : {"work_experience":""}
     */

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String work_experience = "";

        public String getWork_experience() {
            return work_experience;
        }
    }
}
