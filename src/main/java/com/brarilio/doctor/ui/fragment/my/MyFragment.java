/*
 * Shows the signed-in doctor's profile summary and sends each menu row to its screen. On view
 * setup it registers on the Otto bus and calls getInformation. That method requests the profile
 * for the stored personId with Ion, fills the photo, name, age, address and sex icon, and writes
 * the returned fields into the UserShare_ preferences. Later bus events either reload the photo
 * from a local file or fetch the profile again, and onDestroy unregisters from the bus so no event
 * reaches the fragment afterwards.
 */
package com.brarilio.doctor.ui.fragment.my;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.R;
import com.brarilio.doctor.application.App;
import com.brarilio.doctor.library.fragment.BaseFragment;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateUserInfo;
import com.brarilio.doctor.otto.UpdateUserPhoto;
import com.brarilio.doctor.result.MyInfoResult;
import com.brarilio.doctor.ui.activity.my.AuthenticationInfoActivity_;
import com.brarilio.doctor.ui.activity.my.ClinicTimeActivity_;
import com.brarilio.doctor.ui.activity.my.FeedBackActivity_;
import com.brarilio.doctor.ui.activity.my.PersonalCenterActivity_;
import com.brarilio.doctor.ui.activity.my.UseGuideActivity_;
import com.brarilio.doctor.ui.activity.my.WorkExperienceActivity_;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Objects;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_my)
public class MyFragment extends BaseFragment {
    @ViewById
    ImageView image_doctor, image_sex;

    @ViewById
    LinearLayout d_info, d_my;

    @ViewById
    TextView doctor_name, doctor_age, doctor_address;

    @Bean
    OttoBus bus;

    @Pref
    UserShare_ userShare;

    @AfterViews
    void init() {
        bus.register(this);
        getInformation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Subscribe
    public void onUpdatePhoto(UpdateUserPhoto updateUserPhoto) {
        // The event carries a local file path rather than a server-relative name, so it goes
        // through updatePhoto instead of the Constant.img_path prefix used in getInformation.
        updatePhoto(updateUserPhoto.getPhoto());
    }

    @Subscribe
    public void onUpdateUserInfo(UpdateUserInfo updateUserInfo) {
        // Re-shows the sex icon and info row that an incomplete response may have hidden, then
        // starts a new fetch. Because getInformation is asynchronous, the texts set below come
        // from values already in preferences and are replaced when the response arrives.
        image_sex.setVisibility(View.VISIBLE);
        d_info.setVisibility(View.VISIBLE);
        getInformation();
        doctor_name.setText(userShare.name().get().toString());
        // The address is the stored area name followed directly by the clinic name, with no
        // separator, the same way onSuccess builds it.
        doctor_address.setText(userShare.on_area().get() + userShare.clinic().get());
        // Age is stored as text, and the empty default means no age: the age text is left as it
        // was and the 岁 suffix is not added.
        if (!userShare.age().get().equals("")) {

            doctor_age.setText(userShare.age().get() + "岁");
        }
    }

    @Click({R.id.feed_back, R.id.my_center, R.id.work_experience, R.id.clinic_time, R.id.authenticationInfo, R.id.use_guide, R.id.exit_login})
    void Click(View view) {
        switch (view.getId()) {
            case R.id.feed_back:
                FeedBackActivity_.intent(getActivity()).start();
                break;
            case R.id.my_center:
                PersonalCenterActivity_.intent(getActivity()).start();
                break;
            case R.id.work_experience:
                WorkExperienceActivity_.intent(getActivity()).start();
                break;
            case R.id.clinic_time:
                ClinicTimeActivity_.intent(getActivity()).start();
                break;
            case R.id.authenticationInfo:
                AuthenticationInfoActivity_.intent(getActivity()).start();
                break;
            case R.id.use_guide:
                UseGuideActivity_.intent(getActivity()).start();
                break;
            case R.id.exit_login:
                App.exitLogin(getContext());
                break;
        }
    }

    /**
     * Loads an image from a File built from the given path and crops it to a circle, the same
     * transformation getInformation uses for the remote photo.
     */
    void updatePhoto(String url) {
        Glide.with(this).load(new File(url))
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .into(image_doctor);
    }

    private void getInformation() {
        // The personId key defaults to an empty string, so before anything is stored the request
        // goes out with an empty personId query.
        Log.e("personid", userShare.personId().get().toString());
        String personId = userShare.personId().get().toString();
        Ion.with(this).load(Constant.AppService.getInformation).addQuery("personId", personId).as(MyInfoResult.class).setCallback(new BrarilioCallback<MyInfoResult>() {
            @Override
            protected void onSuccess(MyInfoResult myInfoResult) {
                String photo = myInfoResult.getData().getPhoto_img();

                // The photo value is a name relative to Constant.img_path; when it is empty, the
                // image keeps whatever it showed before.
                if (!TextUtils.isEmpty(photo)) {
                    Glide.with(MyFragment.this).load(Constant.img_path + myInfoResult.getData().getPhoto_img())
                            .bitmapTransform(new CropCircleTransformation(getContext()))
                            .into(image_doctor);
                }
                // doctor_name
                String d_name = myInfoResult.getData().getReal_name();
                // A blank name leaves the current text in place, although the raw value is still
                // written to preferences below.
                if (StringUtils.isNotBlank(d_name)) {
                    doctor_name.setText(d_name);
                }
                //doctor_age
                String age = myInfoResult.getData().getAge();
                //doctor_address
                String area = myInfoResult.getData().getArea_name();
                String clinic = myInfoResult.getData().getOrg_name();
                //image_sex
                String sex = Objects.toString(myInfoResult.getData().getSex(), "");
                // The age line and sex icon are shown only when age, area, clinic and sex are all
                // non-blank. If any one is blank, both views are hidden, and only onUpdateUserInfo
                // makes them visible again.
                if (StringUtils.isNotBlank(age) && StringUtils.isNotBlank(area) && StringUtils.isNotBlank(clinic) && StringUtils.isNotBlank(sex)) {
                    doctor_age.setText(age + "岁");
                    doctor_address.setText(area + clinic);
                    // Only the exact strings 男 and 女 select a drawable; any other non-blank sex
                    // keeps the icon's previous image.
                    if (sex.equals("男")) {
                        image_sex.setImageDrawable(getResources().getDrawable(R.drawable.ic_man));
                    } else if (sex.equals("女")) {
                        image_sex.setImageDrawable(getResources().getDrawable(R.drawable.ic_women));
                    }
                } else {
                    image_sex.setVisibility(View.GONE);
                    d_info.setVisibility(View.GONE);
                }

                // Every field is saved whatever the checks above decided, so other screens read
                // the latest server values even when this view hid them. The photo is stored
                // without the img_path prefix.
                userShare.age().put(myInfoResult.getData().getAge());
                userShare.name().put(myInfoResult.getData().getReal_name());
                userShare.gender().put(sex);
                userShare.date().put(Objects.toString(myInfoResult.getData().getBirthday(), ""));
                userShare.title().put(myInfoResult.getData().getRanks_name());
                userShare.work_age().put(myInfoResult.getData().getWork_years());
                userShare.phone().put(myInfoResult.getData().getMobile());
                userShare.clinic().put(myInfoResult.getData().getOrg_name());
                userShare.good_class().put(myInfoResult.getData().getExpertise());
                userShare.access_quantity().put(myInfoResult.getData().getView_count());
                userShare.fans().put(myInfoResult.getData().getFocuscount());
                userShare.medical_record_number().put(myInfoResult.getData().getCasecount());
                userShare.on_area().put(myInfoResult.getData().getArea_name());
                userShare.switch_mobile().put(myInfoResult.getData().getSwitch_mobile());
                userShare.switch_org_name().put(myInfoResult.getData().getSwitch_org_name());
                userShare.image_doctor_url().put(myInfoResult.getData().getPhoto_img());
                userShare.area_id().put(myInfoResult.getData().getArea_id());

            }

            @Override
            protected void onError(Exception e, MyInfoResult result) {
            }
        });
    }
}
