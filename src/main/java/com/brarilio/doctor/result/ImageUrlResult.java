package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

import java.util.List;

/**
 * Answer of uploadFile: the stored paths, one per uploaded file in the order of the parts
 * (photo0..photoN-1, or the single photo1), e.g. ["/upload/a1b2.jpg"].
 */
public class ImageUrlResult extends Result {

    /**
     * data : ["/upload/a1b2.jpg","/upload/c3d4.jpg"]
     */

    private List<String> data;

    /**
     * data has no default and stays null when the response has no data array.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
