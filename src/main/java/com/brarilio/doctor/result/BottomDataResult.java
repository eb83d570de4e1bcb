/*
 * Wraps a list of BottomData entries as a Result's data. Java serialization of it succeeds only if
 * the stored list object is itself serializable, such as an ArrayList.
 */
package com.brarilio.doctor.result;

import com.brarilio.doctor.library.result.Result;

import java.io.Serializable;
import java.util.List;

public class BottomDataResult extends Result implements Serializable {

    /**
     * id : 1220
     * add_time : 2016-03-21 18:03:39
     * case_info : 药哈实名抽烟了
     * photo_img :
     * narrow_case_img :
     * prescription :
     * narrow_prescription_img :
     */
    private List<BottomData> data;

    public List<BottomData> getData() {
        return data;
    }

    public void setData(List<BottomData> data) {
        this.data = data;
    }
}
