/*
 * Carries a Result whose data is a list of DataEntity records and lets them pass through an
 * Android Parcel. writeToParcel writes only the list with writeTypedList, and the Parcel
 * constructor rebuilds it with createTypedArrayList through DataEntity.CREATOR. Each element
 * therefore goes through DataEntity's own writeToParcel and Parcel constructor. Each entity is ten
 * strings, written and read back in one fixed order.
 */
package com.brarilio.doctor.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarilio.doctor.library.result.Result;

import java.util.List;

public class CaseHistoryResult extends Result implements Parcelable {

    /**
     * count : 8
     * person_id : 104
     * id : 123
     * pname :
     * sex : 女
     * age : 12
     * photo_url :
     * address :
     */

    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written, so no other state of this object crosses the parcel. A null
        // list is written as a marker and comes back as null.
        dest.writeTypedList(data);
    }

    public CaseHistoryResult() {
    }

    protected CaseHistoryResult(Parcel in) {
        // Reads exactly what writeToParcel wrote, one DataEntity per element via its CREATOR.
        this.data = in.createTypedArrayList(DataEntity.CREATOR);
    }

    /**
     * Required by Parcelable: Android looks up this static field by name to recreate instances
     * from a parcel or to allocate arrays of them.
     */
    public static final Creator<CaseHistoryResult> CREATOR = new Creator<CaseHistoryResult>() {
        public CaseHistoryResult createFromParcel(Parcel source) {
            return new CaseHistoryResult(source);
        }

        public CaseHistoryResult[] newArray(int size) {
            return new CaseHistoryResult[size];
        }
    };

    /**
     * One row of the case history list. Every field is a string that starts empty, including
     * is_focus and colorIndex, which are stored as text like the rest.
     */
    public static class DataEntity implements Parcelable {
        private String count = "";
        private String person_id = "";
        private String id = "";
        private String pname = "";
        private String sex = "";
        private String age = "";
        private String photo_url = "";
        private String address = "";
        private String is_focus = "";
        private String colorIndex = "";

        public String getColorIndex() {
            return colorIndex;
        }

        public void setColorIndex(String colorIndex) {
            this.colorIndex = colorIndex;
        }

        public String getIs_focus() {
            return is_focus;
        }

        public void setIs_focus(String is_focus) {
            this.is_focus = is_focus;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCount() {
            return count;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getId() {
            return id;
        }

        public String getPname() {
            return pname;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getAddress() {
            return address;
        }

        public DataEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor exactly: count, person_id, id, pname,
            // sex, age, photo_url, address, is_focus, colorIndex. A new field must go at the same
            // position in both places, or every later field is read into the wrong member.
            dest.writeString(this.count);
            dest.writeString(this.person_id);
            dest.writeString(this.id);
            dest.writeString(this.pname);
            dest.writeString(this.sex);
            dest.writeString(this.age);
            dest.writeString(this.photo_url);
            dest.writeString(this.address);
            dest.writeString(this.is_focus);
            dest.writeString(this.colorIndex);
        }

        protected DataEntity(Parcel in) {
            // A field that was set to null is written as null and read back as null, so the empty
            // default does not survive that case.
            this.count = in.readString();
            this.person_id = in.readString();
            this.id = in.readString();
            this.pname = in.readString();
            this.sex = in.readString();
            this.age = in.readString();
            this.photo_url = in.readString();
            this.address = in.readString();
            this.is_focus = in.readString();
            this.colorIndex = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer class to rebuild each list element.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }


}
