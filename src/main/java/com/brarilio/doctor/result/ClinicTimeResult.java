package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

/**
 * Answer of getServiceDate: the weekly schedule as one string, "" when none is stored yet.
 */
public class ClinicTimeResult extends Result {

    /**
     * data : {"service_date":"0-08:00-12:00,1-08:00-12:00,...,6-00:00-00:00"}
     */

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Seven "day-am-pm" entries joined by commas, Monday (0) first.
         */
        private String service_date = "";

        public void setService_date(String service_date) {
            this.service_date = service_date;
        }

        public String getService_date() {
            return service_date;
        }
    }
}
