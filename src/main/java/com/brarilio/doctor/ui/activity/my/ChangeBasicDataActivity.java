/*
 * Lets the user edit their profile (name, birth date, gender, title, phone, specialty, years in
 * practice, area, clinic and two visibility switches). The form is filled from the UserShare_
 * preferences and saved to the server in a fixed order: the menu item starts validation of the
 * annotated fields, success shows a wait dialog and posts the form, and a successful reply copies
 * the form back into the preferences, posts UpdateUserInfo on the bus and closes the screen. Area
 * and clinic are chosen in other screens, which write the preferences and post
 * UpdateAreaClinicInfo; this activity is subscribed to that event from init until onDestroy.
 * Gender and age are written to the preferences as soon as they are picked, not when the form is
 * saved.
 */
package com.brarilio.doctor.ui.activity.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioResponseCallback;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateAreaClinicInfo;
import com.brarilio.doctor.otto.UpdateUserInfo;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.kyleduo.switchbutton.SwitchButton;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

/**
 * The Validator built in init reports back through onValidationSucceeded or onValidationFailed,
 * which this class implements.
 */
@EActivity(R.layout.activity_change_basic_data)
public class ChangeBasicDataActivity extends BaseActivity implements Validator.ValidationListener{

    @Bean
    OttoBus bus;

    @Pref
    UserShare_ userShare;


    //判断是否更改监听开关
    private int switchMobile;
    /**
     * Encoded switch states for the current save: 0 when the switch is on and 1 when it is off.
     * They are set in change_data and read again in its success callback, which stores them as "0"
     * or "1".
     */
    private int switchOrgName;

    /**
     * Today's date, read once when the activity object is created. It is the date picker's
     * starting date, and it is the reference for both the birth-year check and the age
     * calculation.
     */
    final Calendar calendar = Calendar.getInstance();
    final int year = calendar.get(Calendar.YEAR);
    final int monthOfYear = calendar.get(Calendar.MONTH);
    final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Rejects any birth year equal to or later than the current year with a centred toast.
     * Otherwise it shows the date with a 1-based month and no zero padding, so month index 2, day
     * 5 shows as "-3-5" after the year, and then derives the age.
     */
    DatePickerDialog.OnDateSetListener setting_date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if(year>=ChangeBasicDataActivity.this.year){
                toast=Toast.makeText(getApplicationContext(), "您选择的出生日期不对", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else{
                date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                // one year less while this year's birthday is still to come
                int years = ChangeBasicDataActivity.this.year - year;
                // Month and day are packed into one number, month index times 100 plus day, so a
                // single comparison orders them because a day never reaches 100. For example, a
                // birthday on month index 5, day 20 gives 520; if today is month index 3, day 1
                // (301), then 520 > 301, so the birthday is still to come and one year is taken
                // off. On the birthday itself both values are equal and nothing is taken off.
                if (monthOfYear * 100 + dayOfMonth
                        > ChangeBasicDataActivity.this.monthOfYear * 100 + ChangeBasicDataActivity.this.dayOfMonth) {
                    years--;
                }
                age.setText(years+"岁");
                // The age goes into the preferences straight away, whether or not the form is
                // later saved; init reads it back from there.
                userShare.age().put(""+years);
            }
        }
    };

    /**
     * text_area and text_clinic are only displayed and are filled from the preferences. date holds
     * the picked birth date, which change_data sends as the birthday.
     */
    @ViewById
    TextView text_area,text_clinic,date,age;

    @NotEmpty(message = "请输入职称")
    @ViewById
    EditText title;

    /**
     * Requires exactly 11 digits that start with 1, with 3, 4, 5, 7 or 8 as the second digit.
     */
    @Pattern(regex = "^1[34578]\\d{9}$", message = "必填")
    @ViewById
    EditText contact_information;

    @NotEmpty(message = "请输入姓名")
    @ViewById
    EditText name;

    @NotEmpty(message = "请输入擅长类别")
    @ViewById
    EditText good_classs;

    @NotEmpty(message = "请输入从医年限")
    @ViewById
    EditText work_year;

    @ViewById
    RadioButton man, women;

    /**
     * The date row opens a picker that starts at today. The gender buttons write "男" (male) or "女"
     * (female) to the preferences at once, and change_data later reads that value back for "sex".
     * The area and clinic rows open their picker screens, whose choice returns through
     * onUpdateAreaClinicInfo and not through an activity result.
     */
    @Click({R.id.on_area, R.id.on_clinic,R.id.date,R.id.man,R.id.women,R.id.phone_ios,R.id.clinic_ios})
    void Click(View v) {
        switch (v.getId()){
            case R.id.date:
                new DatePickerDialog(ChangeBasicDataActivity.this,setting_date,year,monthOfYear,dayOfMonth).show();
                break;
            case R.id.man:
                userShare.gender().put("男");
                break;
            case R.id.women:
                userShare.gender().put("女");
                break;
            // The switch state is read at click time. Off greys the text it controls (0xffcecece)
            // and on shows it near-black (0xff000001), matching the 1 and 0 codes that change_data
            // sends.
            case R.id.phone_ios:
                if(!phone_ios.isChecked()){
                    contact_information.setTextColor(0xffcecece);
                }else{
                    contact_information.setTextColor(0xff000001);
                }
                break;
            case R.id.clinic_ios:
                if(!clinic_ios.isChecked()){
                    text_area.setTextColor(0xffcecece);
                    text_clinic.setTextColor(0xffcecece);
                }else{
                    text_area.setTextColor(0xff000001);
                    text_clinic.setTextColor(0xff000001);
                }
                break;
            case R.id.on_area:
                Intent intent_area = new Intent(this, AreaChoiceActivity_.class);
                startActivity(intent_area);
                break;
            case R.id.on_clinic:
                Intent intent_clinic = new Intent(this, ClinicChoiceActivity_.class);
                startActivity(intent_clinic);
                break;
        }
    }

    @ViewById
    TextView phone;

    @ViewById
    SwitchButton clinic_ios,phone_ios;

    Validator validator;

    @Override
    public void onDestroy() {
        // Removes the bus registration made in init, so the bus holds no handler for this
        // destroyed screen.
        super.onDestroy();
        bus.unregister(this);
    }



    Toast toast;

    @AfterViews
    void init() {
        bus.register(this);
        setActionBarTitle("个人信息修改");
        validator = new Validator(this);
        validator.setValidationListener(this);
        name.setText(userShare.name().get().toString());
        date.setText(userShare.date().get().toString());
        String user_age =userShare.age().get();
        if(StringUtils.isNotBlank(user_age)){
            age.setText(user_age+"岁");
        }
        work_year.setText(userShare.work_age().get());
        if(userShare.gender().get().equals("男")){
            man.setChecked(true);
            women.setChecked(false);
        }else if(userShare.gender().get().equals("女")){
            man.setChecked(false);
            women.setChecked(true);
        }else{
            man.setChecked(false);
            women.setChecked(false);
        }
        title.setText(userShare.title().get().toString());
        contact_information.setText(userShare.phone().get().toString());
        good_classs.setText(userShare.good_class().get().toString());
        text_area.setText(userShare.on_area().get().toString());
        if(userShare.on_area().get().equals("")||userShare.on_area().get()==null){
            text_area.setText("");
        }
        text_clinic.setText(userShare.clinic().get().toString());
        if(userShare.clinic().get().equals("")||userShare.clinic().get()==null){
            text_clinic.setText("");
        }
        // When both stored switch codes are empty, meaning nothing has been saved yet, both
        // switches start on. After that, a stored "0" turns its switch on with black text and "1"
        // turns it off with grey text; any other value leaves the switch as the layout set it.
        if(userShare.switch_mobile().get().equals("")&&userShare.switch_org_name().get().equals("")){
            phone_ios.setChecked(true);
            clinic_ios.setChecked(true);
        }
        if(userShare.switch_mobile().get().equals("0")){
            phone_ios.setChecked(true);
            contact_information.setTextColor(0xff000001);
        }else if(userShare.switch_mobile().get().equals("1")){
            phone_ios.setChecked(false);
            contact_information.setTextColor(0xffcecece);
        }
        if(userShare.switch_org_name().get().equals("0")){
            clinic_ios.setChecked(true);
            text_area.setTextColor(0xff000001);
            text_clinic.setTextColor(0xff000001);
        }else if(userShare.switch_org_name().get().equals("1")){
            clinic_ios.setChecked(false);
            text_area.setTextColor(0xffcecece);
            text_clinic.setTextColor(0xffcecece);
        }
    }


    WaitDialog waitDialog;



    @Subscribe
    public void onUpdateAreaClinicInfo(UpdateAreaClinicInfo info) {
        text_area.setText(userShare.on_area().get());
        text_clinic.setText(userShare.clinic().get());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workexperience, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setEnabled(false);
        switch (item.getItemId()) {
            case R.id.work_experience:
                validator.validate();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the whole form as body parameters. Text fields come from the views, while person id,
     * photo, gender, steward, unit id and area id come from the preferences, so the gender click
     * and the clinic picker must already have written them.
     */
    private void change_data(){
        if(phone_ios.isChecked()){
            switchMobile = 0;
        }else {
            switchMobile = 1;
        }

        if(clinic_ios.isChecked()){
            switchOrgName = 0;
        }else{
            switchOrgName = 1;
        }
        Ion.with(this)
                .load("https://api.example//AppService/Service/editMyinfo")
                .setBodyParameter("person_id",userShare.personId().get().toString())
                .setBodyParameter("photo_img",userShare.image_doctor_url().get())
                .setBodyParameter("real_name",name.getText().toString())
                .setBodyParameter("birthday",date.getText().toString())
                .setBodyParameter("switch_mobile",""+switchMobile)
                .setBodyParameter("switch_org_name",""+switchOrgName)
                .setBodyParameter("sex",userShare.gender().get())
                .setBodyParameter("stewardId",userShare.stewardId().get())
                .setBodyParameter("unit_id",userShare.unit_id().get())
                .setBodyParameter("ranks_name",title.getText().toString())
                .setBodyParameter("mobile",contact_information.getText().toString())
                .setBodyParameter("area_id",userShare.area_id().get())
                .setBodyParameter("org_name",text_clinic.getText().toString())
                .setBodyParameter("area_name",text_area.getText().toString())
                .setBodyParameter("expertise",good_classs.getText().toString())
                .setBodyParameter("work_years",work_year.getText().toString())
                .as(Result.class)
                .withResponse()
                .setCallback(new BrarilioResponseCallback<Result>(){
                    @Override
                    protected void onSuccess(Result result) {
                        userShare.on_area().put(text_area.getText().toString());
                        userShare.clinic().put(text_clinic.getText().toString());
                        userShare.name().put(name.getText().toString());
                        userShare.date().put(date.getText().toString());
                        userShare.title().put(title.getText().toString());
                        userShare.phone().put(contact_information.getText().toString());
                        userShare.good_class().put(good_classs.getText().toString());
                        userShare.switch_mobile().put(""+switchMobile);
                        userShare.switch_org_name().put(""+switchOrgName);
                        userShare.work_age().put(work_year.getText().toString());
                        bus.post(new UpdateUserInfo());
                        waitDialog.dismiss();
                        finish();
                    }

                    @Override
                    protected void onError(Exception e) {
                        // the edits stay on screen, to be saved again
                        waitDialog.dismiss();
                        // A toast appears only when an exception object is passed in; the dialog
                        // is closed in every case.
                        if (e != null) {
                            ToastUtil.show("保存失败，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onValidationSucceeded() {
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        waitDialog.show();
        change_data();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String errorMessage = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                EditText v = (EditText) view;
                v.setError(errorMessage);
            }
        }
    }
}
