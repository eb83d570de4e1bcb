/*
 * Otto event carrying one photo string, set at construction and replaceable through its setter.
 */
package com.brarilio.doctor.otto;

public class UpdateUserPhoto {
    private String photo;

    public UpdateUserPhoto(String doctor_img) {
        photo = doctor_img;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
