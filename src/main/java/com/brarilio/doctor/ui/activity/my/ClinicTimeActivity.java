/*
 * Lets a user view and edit a weekly schedule made of one morning time and one afternoon time for
 * each weekday, kept on a server as a single comma-separated string. After the views are bound,
 * init fetches that string and splits it into seven day entries. It fills the fourteen time labels
 * and paints each day whose two times are not both 00:00 as active. Tapping a label opens a
 * 24-hour TimePickerDialog whose listener writes a zero-padded HH:mm text back, and the afternoon
 * listeners also paint the day active. The day icons switch a day between active and inactive,
 * tracked by the per-day isChanged flags. The menu item calls set_time, which checks the order of
 * each day's times, rebuilds the string in the same format, posts it and closes the screen on
 * success.
 */
package com.brarilio.doctor.ui.activity.my;

import android.app.TimePickerDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.result.ClinicTimeResult;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_clinic_time)
public class ClinicTimeActivity extends BaseActivity {
    /**
     * Read once when the activity object is constructed; hour and minute below are copied from it
     * at that moment and never refreshed afterwards.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Starting hour, 0 to 23, for every time picker this screen opens, so each dialog opens at the
     * activity's creation time rather than at the time shown in the tapped label.
     */
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    /**
     * Starting minute for every picker, taken from the same Calendar snapshot as hour.
     */
    final int minute = calendar.get(Calendar.MINUTE);
    /**
     * Created and shown in set_time just before the save request is sent, once validation has
     * passed.
     */
    WaitDialog waitDialog;
    /**
     * Fourteen labels, one morning and one afternoon per weekday, each holding an HH:mm text.
     * set_time reads these texts back as the values to save, so the label text, not any field, is
     * the editable state of the schedule.
     */
    @ViewById
    TextView tp_monday_am;
    @ViewById
    TextView tp_tuesday_am;
    @ViewById
    TextView tp_wednesday_am;
    @ViewById
    TextView tp_thursday_am;
    @ViewById
    TextView tp_friday_am;
    @ViewById
    TextView tp_saturday_am;
    @ViewById
    TextView tp_sunday_am;
    @ViewById
    TextView tp_monday_pm;
    @ViewById
    TextView tp_tuesday_pm;
    @ViewById
    TextView tp_wednesday_pm;
    @ViewById
    TextView tp_thursday_pm;
    @ViewById
    TextView tp_friday_pm;
    @ViewById
    TextView tp_saturday_pm;
    @ViewById
    TextView tp_sunday_pm;

    /**
     * Per-day icons from Monday to Sunday; each is a click target handled in Click_k and shows
     * either the on or the off drawable of its day.
     */
    @ViewById
    ImageView m1, t1, w1, th1, f1, s1, su1;
    /**
     * Per-day row containers; the groups ending in 2, 3 and 6 take the day's own colour while the
     * day is active and lightgray while it is inactive.
     */
    @ViewById
    LinearLayout m2, t2, w2, th2, f2, s2, su2, m3, t3, w3, th3, f3, s3, su3, m6, t6, w6, th6, f6, s6, su6;
    /**
     * Per-day captions beside the times; their text is white while the day is active and uses the
     * thursday colour while inactive.
     */
    @ViewById
    TextView m4, t4, w4, th4, f4, s4, su4,
            m5, t5, w5, th5, f5, s5, su5;

    /**
     * Marker for an unused day. init leaves a day grey only when both of its times equal this
     * text, and Click_k writes it into both labels when a day is switched off.
     */
    private String start_time = "00:00";
    /**
     * Times parsed from the server response in init. They only seed the labels and the active
     * check; set_time declares its own locals and reads the labels instead.
     */
    private String monday_am;
    private String monday_pm;
    private String tuesday_am;
    private String tuesday_pm;
    private String wednesday_am;
    private String wednesday_pm;
    private String thursday_am;
    private String thursday_pm;
    private String friday_am;
    private String friday_pm;
    private String saturday_am;
    private String saturday_pm;
    private String sunday_am;
    private String sunday_pm;

    /**
     * One flag per day, true meaning the day is drawn inactive, so the next tap on its icon
     * activates it. init and the afternoon listeners set it false when they paint the day active,
     * and Click_k flips it after every tap.
     */
    boolean isChanged_m = true;
    boolean isChanged_t = true;
    boolean isChanged_w = true;
    boolean isChanged_th = true;
    boolean isChanged_f = true;
    boolean isChanged_s = true;
    boolean isChanged_su = true;
    /**
     * Holds the last validation toast built in set_time.
     */
    Toast toast;

    /**
     * AndroidAnnotations shared-preference wrapper; personId is read from it for both the load
     * request and the save request.
     */
    @Pref
    UserShare_ userShare;

    /**
     * Morning listener for Monday: writes the chosen time as zero-padded HH:mm but leaves the
     * colours and isChanged_m alone, so choosing only a morning time does not mark the day active.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_monday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            // The four branches cover every mix of one- and two-digit hour and minute. For
            // example, hour 9 and minute 5 reach the third branch and give 09:05, hour 8 and
            // minute 45 give 08:45, and hour 14 and minute 30 fall to the else and give 14:30. The
            // padded form is what set_time's HH:mm parse and the saved string expect.
            if (hourOfDay >= 10 && minute < 10) {
                tp_monday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_monday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_monday_am
                        .setText("0" + hourOfDay + ":" + "0" + minute);
            } else {
                tp_monday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };

    /**
     * Afternoon listener for Monday: formats the time the same way as the morning listener, then
     * paints the whole Monday row active and clears isChanged_m so that the next icon tap switches
     * the day off.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_monday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_monday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_monday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_monday_pm
                        .setText("0" + hourOfDay + ":" + "0" + minute);
            } else {
                tp_monday_pm.setText(hourOfDay + ":" + minute);
            }
            // This styling block matches the active branch used for Monday in init and in Click_k;
            // a change to one of these three copies has to be repeated in the other two to keep
            // the looks consistent.
            m1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_monday));
            // Cleared because the row is now drawn active. If it stayed true, the next tap on m1
            // would repaint the active look instead of switching the day off.
            isChanged_m = false;
            m6.setBackgroundColor(getResources().getColor(
                    R.color.monday));
            m2.setBackgroundColor(getResources().getColor(
                    R.color.monday));
            m3.setBackgroundColor(getResources().getColor(
                    R.color.monday));

            // White text sits on the coloured background; Click_k restores the thursday text
            // colour when the day is switched off.
            m4.setTextColor(getResources().getColor(R.color.white));
            m5.setTextColor(getResources().getColor(R.color.white));
            tp_monday_am.setTextColor(getResources()
                    .getColor(R.color.white));
            tp_monday_pm.setTextColor(getResources()
                    .getColor(R.color.white));
        }
    };

    /**
     * Tuesday morning listener: the same padding rules as Monday, with no change to colours or to
     * isChanged_t.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_tuesday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_tuesday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_tuesday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_tuesday_am.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_tuesday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };

    /**
     * Tuesday afternoon listener: pads the time, then paints the Tuesday row with the tuesday
     * colour, swaps in the on icon and clears isChanged_t.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_tuesday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_tuesday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_tuesday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_tuesday_pm.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_tuesday_pm.setText(hourOfDay + ":" + minute);
            }
            t1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_tuesday));
            // Keeps the flag in step with the active look so the next tap on t1 switches Tuesday
            // off.
            isChanged_t = false;
            t6.setBackgroundColor(getResources().getColor(
                    R.color.tuesday));
            t2.setBackgroundColor(getResources().getColor(
                    R.color.tuesday));
            t3.setBackgroundColor(getResources().getColor(
                    R.color.tuesday));

            t4.setTextColor(getResources().getColor(R.color.white));
            t5.setTextColor(getResources().getColor(R.color.white));
            tp_tuesday_am.setTextColor(getResources().getColor(
                    R.color.white));
            tp_tuesday_pm.setTextColor(getResources().getColor(
                    R.color.white));
        }
    };
    /**
     * Wednesday morning listener: padding only; the day's look and isChanged_w are unchanged.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_wednesday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_wednesday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_wednesday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_wednesday_am.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_wednesday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };
    /**
     * Wednesday afternoon listener: pads the time, then applies the wednesday colour, white text
     * and the on icon, and clears isChanged_w.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_wednesday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_wednesday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_wednesday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_wednesday_pm.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_wednesday_pm.setText(hourOfDay + ":" + minute);
            }
            w1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_wednesday));
            // Cleared so that Click_k treats Wednesday as active on the next icon tap.
            isChanged_w = false;
            w6.setBackgroundColor(getResources().getColor(
                    R.color.wednesday));
            w2.setBackgroundColor(getResources().getColor(
                    R.color.wednesday));
            w3.setBackgroundColor(getResources().getColor(
                    R.color.wednesday));

            w4.setTextColor(getResources().getColor(R.color.white));
            w5.setTextColor(getResources().getColor(R.color.white));
            tp_wednesday_am.setTextColor(getResources().getColor(
                    R.color.white));
            tp_wednesday_pm.setTextColor(getResources().getColor(
                    R.color.white));
        }
    };
    /**
     * Thursday morning listener: padding only, with no effect on the day's look or isChanged_th.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_thursday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_thursday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_thursday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_thursday_am.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_thursday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };
    /**
     * Thursday afternoon listener: pads the time and activates the Thursday row with the thursday
     * colour, white text and the on icon.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_thursday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_thursday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_thursday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_thursday_pm.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_thursday_pm.setText(hourOfDay + ":" + minute);
            }
            th1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_tursday));
            // Cleared so the next tap on th1 takes the switch-off branch in Click_k.
            isChanged_th = false;
            th6.setBackgroundColor(getResources().getColor(
                    R.color.thursday));
            th2.setBackgroundColor(getResources().getColor(
                    R.color.thursday));
            th3.setBackgroundColor(getResources().getColor(
                    R.color.thursday));

            th4.setTextColor(getResources().getColor(R.color.white));
            th5.setTextColor(getResources().getColor(R.color.white));
            tp_thursday_am.setTextColor(getResources().getColor(
                    R.color.white));
            tp_thursday_pm.setTextColor(getResources().getColor(
                    R.color.white));
        }
    };
    /**
     * Friday morning listener: padding only; colours and isChanged_f are untouched.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_friday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_friday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_friday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_friday_am
                        .setText("0" + hourOfDay + ":" + "0" + minute);
            } else {
                tp_friday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };

    /**
     * Friday afternoon listener: pads the time, then paints the Friday row with the friday colour
     * and its on icon and clears isChanged_f.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_friday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_friday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_friday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_friday_pm
                        .setText("0" + hourOfDay + ":" + "0" + minute);
            } else {
                tp_friday_pm.setText(hourOfDay + ":" + minute);
            }
            f1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_firday));
            // Cleared so that the Friday icon's next tap switches the day off.
            isChanged_f = false;
            f6.setBackgroundColor(getResources().getColor(
                    R.color.friday));
            f2.setBackgroundColor(getResources().getColor(
                    R.color.friday));
            f3.setBackgroundColor(getResources().getColor(
                    R.color.friday));

            f4.setTextColor(getResources().getColor(R.color.white));
            f5.setTextColor(getResources().getColor(R.color.white));
            tp_friday_am.setTextColor(getResources()
                    .getColor(R.color.white));
            tp_friday_pm
                    .setTextColor(getResources().getColor(R.color.white));
        }
    };
    /**
     * Saturday morning listener: padding only, leaving the Saturday row and isChanged_s unchanged.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_saturday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_saturday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_saturday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_saturday_am.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_saturday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };

    /**
     * Saturday afternoon listener: pads the time and activates the Saturday row with the saturday
     * colour, white text and its on icon.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_saturday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_saturday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_saturday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_saturday_pm.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_saturday_pm.setText(hourOfDay + ":" + minute);
            }
            s1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_saturday));
            // Cleared so Click_k sees Saturday as active on the next tap of s1.
            isChanged_s = false;
            s6.setBackgroundColor(getResources().getColor(
                    R.color.saturday));
            s2.setBackgroundColor(getResources().getColor(
                    R.color.saturday));
            s3.setBackgroundColor(getResources().getColor(
                    R.color.saturday));

            s4.setTextColor(getResources().getColor(R.color.white));
            s5.setTextColor(getResources().getColor(R.color.white));
            tp_saturday_am.setTextColor(getResources().getColor(
                    R.color.white));
            tp_saturday_pm.setTextColor(getResources().getColor(
                    R.color.white));
        }
    };

    /**
     * Sunday morning listener: padding only; the Sunday look and isChanged_su stay as they were.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_sunday_am = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_sunday_am.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_sunday_am.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_sunday_am.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_sunday_am.setText(hourOfDay + ":" + minute);
            }
        }
    };

    /**
     * Sunday afternoon listener: pads the time, then applies the sunday colour, white text and the
     * on icon and clears isChanged_su.
     */
    TimePickerDialog.OnTimeSetListener setting_tp_sunday_pm = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            if (hourOfDay >= 10 && minute < 10) {
                tp_sunday_pm.setText(hourOfDay + ":" + "0" + minute);
            } else if (hourOfDay < 10 && minute >= 10) {
                tp_sunday_pm.setText("0" + hourOfDay + ":" + minute);
            } else if (minute < 10 && hourOfDay < 10) {
                tp_sunday_pm.setText("0" + hourOfDay + ":" + "0"
                        + minute);
            } else {
                tp_sunday_pm.setText(hourOfDay + ":" + minute);
            }
            su1.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_on_sunday));
            // Cleared so the next tap on su1 switches Sunday off.
            isChanged_su = false;
            su6.setBackgroundColor(getResources().getColor(
                    R.color.sunday));
            su2.setBackgroundColor(getResources().getColor(
                    R.color.sunday));
            su3.setBackgroundColor(getResources().getColor(
                    R.color.sunday));

            su4.setTextColor(getResources().getColor(
                    R.color.white));
            su5.setTextColor(getResources().getColor(
                    R.color.white));
            tp_sunday_am
                    .setTextColor(getResources().getColor(R.color.white));
            tp_sunday_pm
                    .setTextColor(getResources().getColor(R.color.white));
        }
    };

    /**
     * Runs after AndroidAnnotations has bound the views, so the labels, rows and icons exist by
     * the time the response callback writes to them.
     */
    @AfterViews
    void init() {
        setActionBarTitle("坐诊时间");

        // Load endpoint; personId goes as a query parameter and the response body is mapped to
        // ClinicTimeResult.
        String url = BuildConfig.API_HOST + "/AppService/Service/getServiceDate";
        // The request runs asynchronously. Until onSuccess fills them, the labels keep the text
        // from the layout, every day keeps its inactive look and every isChanged flag stays true.
        Ion.with(this)
                .load(url)
                .addQuery("personId",userShare.personId().get().toString())
                .as(ClinicTimeResult.class)
                .setCallback(new BrarilioCallback<ClinicTimeResult>() {
                    @Override
                    protected void onSuccess(ClinicTimeResult result) {
                        // getService_date returns the whole stored schedule string. An empty
                        // string means nothing has been stored yet, and in that case no label,
                        // colour or flag is touched.
                        String t = result.getData().getService_date();
                        if(!t.equals("")) {
                            // Format: "day-am-pm" entries joined by commas, Monday first
                            String[] time = t.split(",");
                            // Position in the array fixes the weekday: entry 0 is Monday and entry
                            // 6 is Sunday, matching the 0 to 6 prefixes that set_time writes. The
                            // index reads rely on at least seven entries being present.
                            String monday = time[0];
                            String tuesday = time[1];
                            String wednesday = time[2];
                            String thursday = time[3];
                            String friday = time[4];
                            String saturday = time[5];
                            String sunday = time[6];

                            // Splitting on the dash gives the day prefix, the morning time and the
                            // afternoon time. For 0-08:00-12:00 the parts are 0, 08:00 and 12:00,
                            // so indexes 1 and 2 are the two times and the prefix is not used.
                            String[] m_time = monday.split("-");
                            monday_am = m_time[1];
                            monday_pm = m_time[2];
                            // The server text is shown as it is, with no reformatting, so whatever
                            // set_time saved earlier comes back unchanged.
                            tp_monday_am.setText(monday_am);
                            tp_monday_pm.setText(monday_pm);

                            String[] t_time = tuesday.split("-");
                            tuesday_am = t_time[1];
                            tuesday_pm = t_time[2];
                            tp_tuesday_am.setText(tuesday_am);
                            tp_tuesday_pm.setText(tuesday_pm);

                            String[] w_time = wednesday.split("-");
                            wednesday_am = w_time[1];
                            wednesday_pm = w_time[2];
                            tp_wednesday_am.setText(wednesday_am);
                            tp_wednesday_pm.setText(wednesday_pm);

                            String[] th_time = thursday.split("-");
                            thursday_am = th_time[1];
                            thursday_pm = th_time[2];
                            tp_thursday_am.setText(thursday_am);
                            tp_thursday_pm.setText(thursday_pm);

                            String[] f_time = friday.split("-");
                            friday_am = f_time[1];
                            friday_pm = f_time[2];
                            tp_friday_am.setText(friday_am);
                            tp_friday_pm.setText(friday_pm);

                            String[] s_time = saturday.split("-");
                            saturday_am = s_time[1];
                            saturday_pm = s_time[2];
                            tp_saturday_am.setText(saturday_am);
                            tp_saturday_pm.setText(saturday_pm);

                            String[] su_time = sunday.split("-");
                            sunday_am = su_time[1];
                            sunday_pm = su_time[2];
                            tp_sunday_am.setText(sunday_am);
                            tp_sunday_pm.setText(sunday_pm);

                            // A day counts as active unless both of its times equal start_time.
                            // For example, 00:00 to 12:00 is active because the afternoon part
                            // differs, while 00:00 to 00:00 stays grey. Active days get the same
                            // styling as the afternoon listener and their flag is cleared.
                            if(!(monday_am.equals(start_time) && monday_pm.equals(start_time))) {
                                m1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_monday));
                                // Keeps the flag in step with the look so that the first tap on m1
                                // after loading switches Monday off rather than repainting it.
                                isChanged_m = false;
                                m6.setBackgroundColor(getResources().getColor(
                                        R.color.monday));
                                m2.setBackgroundColor(getResources().getColor(
                                        R.color.monday));
                                m3.setBackgroundColor(getResources().getColor(
                                        R.color.monday));

                                m4.setTextColor(getResources().getColor(R.color.white));
                                m5.setTextColor(getResources().getColor(R.color.white));
                                tp_monday_am.setTextColor(getResources()
                                        .getColor(R.color.white));
                                tp_monday_pm.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }

                            // Tuesday follows the same both-times-zero rule: it is painted active
                            // unless both its times are 00:00.
                            if(!(tuesday_am.equals(start_time) && tuesday_pm.equals(start_time))) {
                                t1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_tuesday));
                                // Cleared so the first tap on t1 after loading switches Tuesday
                                // off.
                                isChanged_t = false;
                                t6.setBackgroundColor(getResources().getColor(
                                        R.color.tuesday));
                                t2.setBackgroundColor(getResources().getColor(
                                        R.color.tuesday));
                                t3.setBackgroundColor(getResources().getColor(
                                        R.color.tuesday));

                                t4.setTextColor(getResources().getColor(R.color.white));
                                t5.setTextColor(getResources().getColor(R.color.white));
                                tp_tuesday_am.setTextColor(getResources().getColor(
                                        R.color.white));
                                tp_tuesday_pm.setTextColor(getResources().getColor(
                                        R.color.white));
                            }

                            // Wednesday stays inactive only when both of its times are 00:00; any
                            // other pair activates it.
                            if(!(wednesday_am.equals(start_time) && wednesday_pm.equals(start_time))) {
                                w1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_wednesday));
                                isChanged_w = false;
                                w6.setBackgroundColor(getResources().getColor(
                                        R.color.wednesday));
                                w2.setBackgroundColor(getResources().getColor(
                                        R.color.wednesday));
                                w3.setBackgroundColor(getResources().getColor(
                                        R.color.wednesday));

                                w4.setTextColor(getResources().getColor(R.color.white));
                                w5.setTextColor(getResources().getColor(R.color.white));
                                tp_wednesday_am.setTextColor(getResources().getColor(
                                        R.color.white));
                                tp_wednesday_pm.setTextColor(getResources().getColor(
                                        R.color.white));
                            }

                            // Thursday uses the same rule and the same drawables and colours as
                            // its afternoon listener.
                            if(!(thursday_am.equals(start_time) && thursday_pm.equals(start_time))) {
                                th1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_tursday));
                                isChanged_th = false;
                                th6.setBackgroundColor(getResources().getColor(
                                        R.color.thursday));
                                th2.setBackgroundColor(getResources().getColor(
                                        R.color.thursday));
                                th3.setBackgroundColor(getResources().getColor(
                                        R.color.thursday));

                                th4.setTextColor(getResources().getColor(R.color.white));
                                th5.setTextColor(getResources().getColor(R.color.white));
                                tp_thursday_am.setTextColor(getResources().getColor(
                                        R.color.white));
                                tp_thursday_pm.setTextColor(getResources().getColor(
                                        R.color.white));
                            }

                            // Friday is painted active unless both its times equal start_time.
                            if(!(friday_am.equals(start_time) && friday_pm.equals(start_time))) {
                                f1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_firday));
                                isChanged_f = false;
                                f6.setBackgroundColor(getResources().getColor(
                                        R.color.friday));
                                f2.setBackgroundColor(getResources().getColor(
                                        R.color.friday));
                                f3.setBackgroundColor(getResources().getColor(
                                        R.color.friday));

                                f4.setTextColor(getResources().getColor(R.color.white));
                                f5.setTextColor(getResources().getColor(R.color.white));
                                tp_friday_am.setTextColor(getResources()
                                        .getColor(R.color.white));
                                tp_friday_pm
                                        .setTextColor(getResources().getColor(R.color.white));
                            }

                            // Saturday follows the same rule, using the saturday colour for its
                            // rows.
                            if(!(saturday_am.equals(start_time) && saturday_pm.equals(start_time))) {
                                s1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_saturday));
                                isChanged_s = false;
                                s6.setBackgroundColor(getResources().getColor(
                                        R.color.saturday));
                                s2.setBackgroundColor(getResources().getColor(
                                        R.color.saturday));
                                s3.setBackgroundColor(getResources().getColor(
                                        R.color.saturday));

                                s4.setTextColor(getResources().getColor(R.color.white));
                                s5.setTextColor(getResources().getColor(R.color.white));
                                tp_saturday_am.setTextColor(getResources().getColor(
                                        R.color.white));
                                tp_saturday_pm.setTextColor(getResources().getColor(
                                        R.color.white));
                            }

                            // Sunday, the last entry, is activated under the same condition, with
                            // the sunday colour and its on icon.
                            if(!(sunday_am.equals(start_time) && sunday_pm.equals(start_time))) {
                                su1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_on_sunday));
                                isChanged_su = false;
                                su6.setBackgroundColor(getResources().getColor(
                                        R.color.sunday));
                                su2.setBackgroundColor(getResources().getColor(
                                        R.color.sunday));
                                su3.setBackgroundColor(getResources().getColor(
                                        R.color.sunday));

                                su4.setTextColor(getResources().getColor(
                                        R.color.white));
                                su5.setTextColor(getResources().getColor(
                                        R.color.white));
                                tp_sunday_am
                                        .setTextColor(getResources().getColor(R.color.white));
                                tp_sunday_pm
                                        .setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }

                    // BrarilioCallback has shown why the load failed; the screen closes, so the
                    // layout's default texts are never saved over the stored schedule.
                    @Override
                    protected void onError(Exception e, ClinicTimeResult result) {
                        finish();
                    }
                });

    }

    /**
     * Inflates menu_workexperience; on this screen its work_experience item acts as the save
     * action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workexperience, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Saving goes through set_time, which validates first and sends the request only when
            // every day's times are in order.
            case R.id.work_experience:
                set_time();
                break;
        }
        // The superclass still receives every item, including the save item after set_time has
        // started, so BaseActivity's own item handling is kept.
        return super.onOptionsItemSelected(item);
    }

    /**
     * One handler serves all fourteen time labels. The view id picks which listener the dialog
     * gets, so each label only ever receives the time chosen for it.
     */
    @Click({R.id.tp_monday_am, R.id.tp_monday_pm, R.id.tp_tuesday_am, R.id.tp_tuesday_pm, R.id.tp_wednesday_am, R.id.tp_wednesday_pm, R.id.tp_thursday_am, R.id.tp_thursday_pm, R.id.tp_friday_am, R.id.tp_friday_pm, R.id.tp_saturday_am, R.id.tp_saturday_pm, R.id.tp_sunday_am, R.id.tp_sunday_pm})
    void Click(View view) {
        // A new dialog is built on every tap and is not kept once shown.
        TimePickerDialog mTime;
        switch (view.getId()) {
            case R.id.tp_monday_am:
                // The final true selects 24-hour mode, so the listener receives hourOfDay as 0 to
                // 23 and an afternoon time such as 14:00 is entered directly, never as 2.
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_monday_am, hour, minute, true);
                mTime.show();
                break;
            // The afternoon pickers differ only in their listener; confirming a time here also
            // activates the day.
            case R.id.tp_monday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_monday_pm, hour, minute, true);
                mTime.show();
                break;
            // Tuesday's pickers start at the same snapshot time as every other picker.
            case R.id.tp_tuesday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_tuesday_am, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_tuesday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_tuesday_pm, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_wednesday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_wednesday_am, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_wednesday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_wednesday_pm, hour, minute, true);
                mTime.show();
                break;
            // Thursday morning and afternoon pickers; only the afternoon one changes the day's
            // look.
            case R.id.tp_thursday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_thursday_am, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_thursday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_thursday_pm, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_friday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_friday_am, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_friday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_friday_pm, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_saturday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_saturday_am, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_saturday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_saturday_pm, hour, minute, true);
                mTime.show();
                break;
            case R.id.tp_sunday_am:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_sunday_am, hour, minute, true);
                mTime.show();
                break;
            // Sunday afternoon picker, the last case; an id outside these cases falls through the
            // switch without opening a dialog.
            case R.id.tp_sunday_pm:
                mTime = new TimePickerDialog(ClinicTimeActivity.this,
                        setting_tp_sunday_pm, hour, minute, true);
                mTime.show();
                break;
        }
    }

    /**
     * Icon taps switch a day on or off. The day's flag decides which look to apply, and the flag
     * is flipped at the end of each case.
     */
    @Click({R.id.m1, R.id.t1, R.id.w1, R.id.th1, R.id.f1, R.id.s1, R.id.su1})
    void Click_k(View v) {
        switch (v.getId()) {
            case R.id.m1:
                // true means the day is currently inactive, so it is painted in its own colour
                // with white text. The times keep the text they already had, for example 00:00
                // after an earlier switch-off, and set_time will save them as they stand.
                if (isChanged_m) {
                    m1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_monday));
                    m6.setBackgroundColor(getResources().getColor(
                            R.color.monday));
                    m2.setBackgroundColor(getResources().getColor(
                            R.color.monday));
                    m3.setBackgroundColor(getResources().getColor(
                            R.color.monday));

                    m4.setTextColor(getResources().getColor(R.color.white));
                    m5.setTextColor(getResources().getColor(R.color.white));
                    tp_monday_am.setTextColor(getResources()
                            .getColor(R.color.white));
                    tp_monday_pm.setTextColor(getResources()
                            .getColor(R.color.white));
                } else {
                    // Switching off: the off icon, grey rows, thursday-coloured text, and both
                    // times reset to start_time so that set_time sends 00:00 for both and init
                    // reads the day back as inactive.
                    m1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_monday));
                    m6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    m2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    m3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    m4.setTextColor(getResources().getColor(R.color.thursday));
                    m5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_monday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_monday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    // Resetting the text is what makes the off state persist. Without it the saved
                    // string would still carry the old times, and init would load the day as
                    // active again.
                    tp_monday_am.setText(start_time);
                    tp_monday_pm.setText(start_time);
                }
                // Flips the flag: after an activating tap it becomes false and after a
                // deactivating tap it becomes true, so taps alternate between the two branches.
                isChanged_m = !isChanged_m;
                break;
            case R.id.t1:
                // Same toggle for Tuesday, driven by isChanged_t.
                if (isChanged_t) {
                    t1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_tuesday));
                    t6.setBackgroundColor(getResources().getColor(
                            R.color.tuesday));
                    t2.setBackgroundColor(getResources().getColor(
                            R.color.tuesday));
                    t3.setBackgroundColor(getResources().getColor(
                            R.color.tuesday));

                    t4.setTextColor(getResources().getColor(R.color.white));
                    t5.setTextColor(getResources().getColor(R.color.white));
                    tp_tuesday_am.setTextColor(getResources().getColor(
                            R.color.white));
                    tp_tuesday_pm.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    // Tuesday off: grey rows, the plain icon, and both times reset to start_time.
                    t1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_tuesday));
                    t6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    t2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    t3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    t4.setTextColor(getResources().getColor(R.color.thursday));
                    t5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_tuesday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_tuesday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_tuesday_am.setText(start_time);
                    tp_tuesday_pm.setText(start_time);
                }
                isChanged_t = !isChanged_t;
                break;
            // Same toggle for Wednesday; the off branch clears both Wednesday times to start_time.
            case R.id.w1:
                if (isChanged_w) {
                    w1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_wednesday));
                    w6.setBackgroundColor(getResources().getColor(
                            R.color.wednesday));
                    w2.setBackgroundColor(getResources().getColor(
                            R.color.wednesday));
                    w3.setBackgroundColor(getResources().getColor(
                            R.color.wednesday));

                    w4.setTextColor(getResources().getColor(R.color.white));
                    w5.setTextColor(getResources().getColor(R.color.white));
                    tp_wednesday_am.setTextColor(getResources().getColor(
                            R.color.white));
                    tp_wednesday_pm.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    w1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_wednesday));
                    w6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    w2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    w3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    w4.setTextColor(getResources().getColor(R.color.thursday));
                    w5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_wednesday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_wednesday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_wednesday_am.setText(start_time);
                    tp_wednesday_pm.setText(start_time);
                }
                isChanged_w = !isChanged_w;
                break;
            // Same toggle for Thursday; its active colour and its inactive text colour are both
            // the thursday colour, one used as background and one as text.
            case R.id.th1:
                if (isChanged_th) {
                    th1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_tursday));
                    th6.setBackgroundColor(getResources().getColor(
                            R.color.thursday));
                    th2.setBackgroundColor(getResources().getColor(
                            R.color.thursday));
                    th3.setBackgroundColor(getResources().getColor(
                            R.color.thursday));

                    th4.setTextColor(getResources().getColor(R.color.white));
                    th5.setTextColor(getResources().getColor(R.color.white));
                    tp_thursday_am.setTextColor(getResources().getColor(
                            R.color.white));
                    tp_thursday_pm.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    th1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_tursday));
                    th6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    th2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    th3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    th4.setTextColor(getResources().getColor(R.color.thursday));
                    th5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_thursday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_thursday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_thursday_am.setText(start_time);
                    tp_thursday_pm.setText(start_time);
                }
                isChanged_th = !isChanged_th;
                break;
            // Same toggle for Friday, driven by isChanged_f.
            case R.id.f1:
                if (isChanged_f) {
                    f1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_firday));
                    f6.setBackgroundColor(getResources().getColor(
                            R.color.friday));
                    f2.setBackgroundColor(getResources().getColor(
                            R.color.friday));
                    f3.setBackgroundColor(getResources().getColor(
                            R.color.friday));

                    f4.setTextColor(getResources().getColor(R.color.white));
                    f5.setTextColor(getResources().getColor(R.color.white));
                    tp_friday_am
                            .setTextColor(getResources().getColor(R.color.white));
                    tp_friday_pm
                            .setTextColor(getResources().getColor(R.color.white));
                } else {
                    f1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_firday));
                    f6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    f2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    f3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    f4.setTextColor(getResources().getColor(R.color.thursday));
                    f5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_friday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_friday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_friday_am.setText(start_time);
                    tp_friday_pm.setText(start_time);
                }
                isChanged_f = !isChanged_f;
                break;
            // Same toggle for Saturday; switching off writes start_time into both Saturday labels.
            case R.id.s1:
                if (isChanged_s) {
                    s1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_saturday));
                    s6.setBackgroundColor(getResources().getColor(
                            R.color.saturday));
                    s2.setBackgroundColor(getResources().getColor(
                            R.color.saturday));
                    s3.setBackgroundColor(getResources().getColor(
                            R.color.saturday));

                    s4.setTextColor(getResources().getColor(R.color.white));
                    s5.setTextColor(getResources().getColor(R.color.white));
                    tp_saturday_am.setTextColor(getResources().getColor(
                            R.color.white));
                    tp_saturday_pm.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    s1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_saturday));
                    s6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    s2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    s3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    s4.setTextColor(getResources().getColor(R.color.thursday));
                    s5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_saturday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_saturday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_saturday_am.setText(start_time);
                    tp_saturday_pm.setText(start_time);
                }
                isChanged_s = !isChanged_s;
                break;
            // Same toggle for Sunday, the last case of the switch.
            case R.id.su1:
                if (isChanged_su) {
                    su1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_on_sunday));
                    su6.setBackgroundColor(getResources().getColor(
                            R.color.sunday));
                    su2.setBackgroundColor(getResources().getColor(
                            R.color.sunday));
                    su3.setBackgroundColor(getResources().getColor(
                            R.color.sunday));

                    su4.setTextColor(getResources().getColor(R.color.white));
                    su5.setTextColor(getResources().getColor(R.color.white));
                    tp_sunday_am
                            .setTextColor(getResources().getColor(R.color.white));
                    tp_sunday_pm
                            .setTextColor(getResources().getColor(R.color.white));
                } else {
                    su1.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_sunday));
                    su6.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    su2.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));
                    su3.setBackgroundColor(getResources().getColor(
                            R.color.lightgray));

                    su4.setTextColor(getResources().getColor(R.color.thursday));
                    su5.setTextColor(getResources().getColor(R.color.thursday));
                    tp_sunday_am.setTextColor(getResources().getColor(
                            R.color.thursday));
                    tp_sunday_pm.setTextColor(getResources().getColor(
                            R.color.thursday));

                    tp_sunday_am.setText(start_time);
                    tp_sunday_pm.setText(start_time);
                }
                isChanged_su = !isChanged_su;
                break;
        }
    }

    /**
     * Builds the schedule from the label texts, not from the fields filled by init, so changes
     * made through the pickers and icons are what get saved.
     */
    private void set_time() {
        // These locals shadow the fields of the same names; the fields keep the values init gave
        // them.
        String monday_am = tp_monday_am.getText().toString();
        String monday_pm = tp_monday_pm.getText().toString();
        String tuesday_am = tp_tuesday_am.getText().toString();
        String tuesday_pm = tp_tuesday_pm.getText().toString();
        String wednesday_am = tp_wednesday_am.getText().toString();
        String wednesday_pm = tp_wednesday_pm.getText().toString();
        String thursday_am = tp_thursday_am.getText().toString();
        String thursday_pm = tp_thursday_pm.getText().toString();
        String friday_am = tp_friday_am.getText().toString();
        String friday_pm = tp_friday_pm.getText().toString();
        String saturday_am = tp_saturday_am.getText().toString();
        String saturday_pm = tp_saturday_pm.getText().toString();
        String sunday_am = tp_sunday_am.getText().toString();
        String sunday_pm = tp_sunday_pm.getText().toString();

        // Parses each label as HH:mm with no date part, so every Date falls on the same day and
        // comparing two of them compares only times of day. A label that does not parse throws
        // ParseException, which the catch at the end handles, and nothing is sent.
        DateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date dt1 = df.parse(monday_am);
            Date dt2 = df.parse(monday_pm);
            Date dt3 = df.parse(tuesday_am);
            Date dt4 = df.parse(tuesday_pm);
            Date dt5 = df.parse(wednesday_am);
            Date dt6 = df.parse(wednesday_pm);
            Date dt7 = df.parse(thursday_am);
            Date dt8 = df.parse(thursday_pm);
            Date dt9 = df.parse(friday_am);
            Date dt10 = df.parse(friday_pm);
            Date dt11 = df.parse(saturday_am);
            Date dt12 = df.parse(saturday_pm);
            Date dt13 = df.parse(sunday_am);
            Date dt14 = df.parse(sunday_pm);
            // Date.compareTo yields -1, 0 or 1, and 1 means the morning time is later than the
            // afternoon time. For example, 13:00 against 12:00 gives 1 and blocks the save, while
            // equal times give 0 and pass, so an inactive day at 00:00 to 00:00 is accepted.
            int ret1 = dt1.compareTo(dt2);
            int ret2 = dt3.compareTo(dt4);
            int ret3 = dt5.compareTo(dt6);
            int ret4 = dt7.compareTo(dt8);
            int ret5 = dt9.compareTo(dt10);
            int ret6 = dt11.compareTo(dt12);
            int ret7 = dt13.compareTo(dt14);
            // One misordered day stops the whole save: no request is sent and the screen stays
            // open for correction.
            if(ret1 == 1 || ret2 == 1 || ret3 == 1 || ret4 == 1 || ret5 == 1 || ret6 == 1 || ret7 == 1) {
                // The next line centres the message on the screen.
                toast = Toast.makeText(getApplicationContext(),
                        "下班时间必须晚于上班时间", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                // Shown before the request starts; a new dialog is created on each save attempt
                // that passes validation.
                waitDialog = new WaitDialog(this, R.style.waitDialog);
                waitDialog.show();
                // Each entry is prefix-morning-afternoon followed by a comma, and Sunday has none.
                // The joined string looks like 0-08:00-12:00,1-08:00-12:00 up to 6-08:00-12:00, so
                // init's comma split yields exactly seven entries in Monday-first order.
                String monday = "0" + "-" + monday_am + "-" + monday_pm + ",";
                String tuesday = "1" + "-" + tuesday_am + "-" + tuesday_pm + ",";
                String wednesday = "2" + "-" + wednesday_am + "-" + wednesday_pm + ",";
                String thursday = "3" + "-" + thursday_am + "-" + thursday_pm + ",";
                String friday = "4" + "-" + friday_am + "-" + friday_pm + ",";
                String saturday = "5" + "-" + saturday_am + "-" + saturday_pm + ",";
                String sunday = "6" + "-" + sunday_am + "-" + sunday_pm;
                // Save endpoint; personId and the joined schedule string are sent as query
                // parameters and the reply is mapped to Result.
                String url = BuildConfig.API_HOST + "/AppService/Service/serviceDate";
                Ion.with(this)
                        .load(url)
                        .addQuery("personId",userShare.personId().get())
                        .addQuery("service_date",monday+tuesday+wednesday+thursday+friday+saturday+sunday)
                        .as(Result.class)
                        .setCallback(new BrarilioCallback<Result>() {
                            @Override
                            protected void onSuccess(Result result) {
                                // Closing the activity is the only confirmation given; the next
                                // time the screen opens, init reloads the schedule from the
                                // server.
                                waitDialog.dismiss();
                                ClinicTimeActivity.this.finish();
                            }

                            // BrarilioCallback has shown why the save failed, and the activity
                            // stays open with its current labels.
                            @Override
                            protected void onError(Exception e, Result result) {
                                waitDialog.dismiss();
                            }
                        });
            }
        } catch (Exception e) {
            // Parse failures and any other exception thrown in this block are only printed; the
            // user sees no message and no request is made.
            e.printStackTrace();
        }
    }
}
