/*
 * Drives the My tab and the screens behind it against the test back end. Seeded profiles are shown
 * and copied into the UserShare_ prefs, the profile rows start their screens, and logout returns
 * to the login screen. A photo picked from the album or shot with the camera is uploaded and shown
 * round. The basic data editor is checked for loading, editing, validation and saving through its
 * menu item, and the area and clinic choice screens are checked for writing prefs and returning.
 * Most tests start with seedDoctor and openMyTab, and the helpers at the end read texts, colours,
 * errors and prefs.
 */
package com.brarilio.doctor.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.my.AreaChoiceActivity_;
import com.brarilio.doctor.ui.activity.my.AuthenticationInfoActivity_;
import com.brarilio.doctor.ui.activity.my.ChangeBasicDataActivity_;
import com.brarilio.doctor.ui.activity.my.ClinicChoiceActivity_;
import com.brarilio.doctor.ui.activity.my.ClinicTimeActivity_;
import com.brarilio.doctor.ui.activity.my.FeedBackActivity_;
import com.brarilio.doctor.ui.activity.my.PersonalCenterActivity_;
import com.brarilio.doctor.ui.activity.my.UseGuideActivity_;
import com.brarilio.doctor.ui.activity.my.WorkExperienceActivity_;
import com.brarilio.doctor.util.UserShare_;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

import backend.State;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab, the personal center and its photo, the basic data editor with its area and clinic choice. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyScreensTest extends AppTest {
    private static final String PASSWORD = "secret1";
    /**
     * The text colour of a field whose switch is off. It appears after phone_ios or clinic_ios is
     * clicked, and when the profile loads with switchMobile and switchOrgName set to 1.
     */
    private static final int GREY = 0xffcecece;
    /**
     * The year of the run, used to pick a birthday in the current year, which the editor refuses.
     */
    private static final int YEAR = LocalDate.now().getYear();

    @Test
    public void myTabShowsTheProfileAndKeepsItInThePrefs() {
        State.Doctor d = seedDoctor("13800000011", Color.BLUE);
        final MainActivity_ main = openMyTab("13800000011");
        // The age is counted in full years from 1 May 1980. The address joins the seeded area name
        // and clinic name.
        assertEquals(asList("王医生", age(1980, 5, 1) + "岁", "广东省广州市天河区仁爱诊所"),
                each(id -> text(main, id), R.id.doctor_name, R.id.doctor_age, R.id.doctor_address));
        assertEquals(R.drawable.ic_man, shadowOf(((ImageView) main.findViewById(R.id.image_sex)).getDrawable()).getCreatedFromResId());
        // Polled because Glide loads the photo asynchronously. The check needs both the blue
        // centre and a transparent corner.
        TestSupport.waitUntil("the round photo", () -> showsRound(main.findViewById(R.id.image_doctor), Color.BLUE));
        // The rest of what it keeps in the prefs fills the basic data screen (below).
        assertEquals(asList("男", d.photoImg, "天河区"), asList(prefs().gender().get(), prefs().image_doctor_url().get(), prefs().area_id().get()));
    }

    @Test
    public void ageAndSexLineIsHiddenWhenTheyAreMissing() {
        State.Doctor d = server.state().doctor(server.state().addDoctor("13800000012", PASSWORD, "李医生"));
        d.sex = null; // the back end sends what was never set as null
        d.birthday = null;
        MainActivity_ main = openMyTab("13800000012");
        assertEquals("李医生", text(main, R.id.doctor_name));
        // Both the age-and-sex line and the sex icon are GONE. The prefs then hold empty strings,
        // not null, for the missing sex and birthday.
        assertEquals(asList(View.GONE, View.GONE), each(id -> main.findViewById(id).getVisibility(), R.id.d_info, R.id.image_sex));
        assertEquals(asList("", "", "李医生"), asList(prefs().gender().get(), prefs().date().get(), prefs().name().get()));
    }

    @Test
    public void rowsOpenTheirScreensAndExitLogsOutWithoutLoggingInAgain() {
        seedDoctor("13800000013", Color.BLUE);
        MainActivity_ main = openMyTab("13800000013");
        int[] rows = {R.id.feed_back, R.id.my_center, R.id.work_experience, R.id.clinic_time, R.id.authenticationInfo, R.id.use_guide};
        Class<?>[] screens = {FeedBackActivity_.class, PersonalCenterActivity_.class, WorkExperienceActivity_.class,
                ClinicTimeActivity_.class, AuthenticationInfoActivity_.class, UseGuideActivity_.class};
        // rows and screens are paired by index. getNextStartedActivity takes each intent off the
        // queue, so each click is checked on its own.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.exit_login).performClick();
        assertTrue(main.isFinishing());
        LoginActivity_ login = TestSupport.next(main);
        // Idling the main looper for two seconds lets any delayed start on the login screen run,
        // and none may appear. The mobile stays filled, while the password field and the stored
        // password and token are empty.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(asList("13800000013", ""), each(id -> text(login, id), R.id.edit_login_mobile, R.id.edit_login_password));
        assertEquals(asList("", ""), asList(prefs().pwd().get(), prefs().token().get()));
    }

    @Test
    public void albumPictureIsCompressedUploadedAndShownHereAndOnTheMyTab() throws IOException {
        final State.Doctor d = seedDoctor("13800000021", Color.BLUE);
        final String oldPhoto = d.photoImg;
        final MainActivity_ main = openMyTab("13800000021");
        main.findViewById(R.id.my_center).performClick();
        PersonalCenterActivity_ center = TestSupport.next(main);
        assertEquals("王医生", text(center, R.id.doctor_name));
        final ImageView photo = center.findViewById(R.id.image_doctor);
        TestSupport.waitUntil("the photo", () -> showsRound(photo, Color.BLUE));

        PopupWindow sheet = openSheet(photo);
        assertEquals(asList("拍照", "从相册选择", "取消"), TestSupport.visibleTexts(sheet.getContentView()));
        sheet.getContentView().findViewById(R.id.btn_album).performClick();
        assertFalse(sheet.isShowing());
        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture is written into the app's files dir and handed back as the pick result
        // through a file Uri.
        File mine = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.png");
        Files.write(mine.toPath(), picture(Color.RED));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));

        // The wait needs the server's photo key to change and the prefs to hold the new key, so
        // that both the upload and the profile save have finished.
        TestSupport.waitUntil("the photo saved", () -> !d.photoImg.equals(oldPhoto) && d.photoImg.equals(prefs().image_doctor_url().get()));
        byte[] saved = server.state().uploads.get(d.photoImg);
        // Each byte is masked with 0xFF before joining, so a negative byte value does not spread
        // sign bits into the int.
        assertEquals(0xFFD8, ((saved[0] & 0xFF) << 8) | (saved[1] & 0xFF)); // the PNG, compressed to a JPEG
        TestSupport.waitUntil("the new photo here", () -> showsRound(photo, Color.RED));
        // The My tab's photo must update as well, even though the personal center is in front.
        TestSupport.waitUntil("the new photo on the My tab", () -> showsRound(main.findViewById(R.id.image_doctor), Color.RED));
    }

    @Test
    public void cameraShotIsUploadedToo() throws IOException {
        final State.Doctor d = seedDoctor("13800000022", Color.BLUE);
        final String oldPhoto = d.photoImg;
        MainActivity_ main = openMyTab("13800000022");
        main.findViewById(R.id.my_center).performClick();
        PersonalCenterActivity_ center = TestSupport.next(main);
        final ImageView photo = center.findViewById(R.id.image_doctor);
        openSheet(photo).getContentView().findViewById(R.id.btn_camera).performClick();
        Intent shot = shadowOf(center).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The app picks the output file and passes its Uri in EXTRA_OUTPUT. The test writes the
        // green picture there and returns OK with no data, as a camera would.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), picture(Color.GREEN));
        shadowOf(center).receiveResult(shot, Activity.RESULT_OK, null);
        TestSupport.waitUntil("the shot shown", () -> showsRound(photo, Color.GREEN));
        assertFalse(d.photoImg.equals(oldPhoto));
    }

    @Test
    public void editedDataIsSavedKeptInThePrefsAndShownOnTheMyTab() {
        State.Doctor d = seedDoctor("13800000031", Color.BLUE);
        final MainActivity_ main = openMyTab("13800000031");
        main.findViewById(R.id.my_center).performClick();
        PersonalCenterActivity_ center = TestSupport.next(main);
        center.findViewById(R.id.basic_data).performClick();
        final ChangeBasicDataActivity_ basic = TestSupport.next(center);
        // Values follow the id order: name, birthday, age, title, years, speciality, phone, area
        // name, clinic. The phone shows the login mobile.
        assertEquals(asList("王医生", "1980-05-01", age(1980, 5, 1) + "岁", "主治医师", "12", "牙周病", "13800000031", "广东省广州市天河区",
                "仁爱诊所"), each(id -> text(basic, id), R.id.name, R.id.date, R.id.age, R.id.title, R.id.work_year,
                R.id.good_classs, R.id.contact_information, R.id.text_area, R.id.text_clinic));
        assertTrue(((CompoundButton) basic.findViewById(R.id.man)).isChecked());
        assertEquals(0xff000001, colour(basic, R.id.contact_information));

        // The picker's month is zero-based, so 2 means March. The field then shows 1985-3-8, with
        // no zero padding.
        pickBirthday(basic, 1985, 2, 8);
        assertEquals(asList("1985-3-8", age(1985, 3, 8) + "岁"), each(id -> text(basic, id), R.id.date, R.id.age));
        basic.findViewById(R.id.women).performClick();
        basic.findViewById(R.id.phone_ios).performClick();
        basic.findViewById(R.id.clinic_ios).performClick();
        // After both switches are clicked, the phone, area and clinic texts all turn GREY.
        assertEquals(asList(GREY, GREY, GREY), each(id -> colour(basic, id), R.id.contact_information, R.id.text_area, R.id.text_clinic));
        fill(basic, "张医生", "副主任医师", "15", "种植牙", "13900000009");
        // Saving is the menu item with id work_experience. The screen finishes once the data is
        // saved.
        shadowOf(basic).clickMenuItem(R.id.work_experience);
        TestSupport.waitUntil("the saved data", basic::isFinishing);
        // The last dialog shown must be dismissed by the time the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clicking both switches saves switchMobile and switchOrgName as 1, the same value that
        // loads them unchecked in the next test.
        assertEquals(asList("张医生", "1985-3-8", "女", "副主任医师", "15", "种植牙", "13900000009", "1", "1"), asList(d.realName,
                d.birthday, d.sex, d.ranksName, d.workYears, d.expertise, d.phone, d.switchMobile, d.switchOrgName));
        UserShare_ p = prefs();
        assertEquals(asList("张医生", "1985-3-8", "女", "副主任医师", "13900000009", "1", "1"), asList(p.name().get(),
                p.date().get(), p.gender().get(), p.title().get(), p.phone().get(), p.switch_mobile().get(), p.switch_org_name().get()));
        final String age = age(1985, 3, 8) + "岁";
        // Waiting on the age text makes sure the My tab has reloaded with the new birthday before
        // its name and sex icon are checked.
        TestSupport.waitUntil("the My tab reloaded", () -> text(main, R.id.doctor_age).equals(age));
        assertEquals(asList("张医生", "张医生"), asList(text(main, R.id.doctor_name), text(center, R.id.doctor_name)));
        assertEquals(R.drawable.ic_women, shadowOf(((ImageView) main.findViewById(R.id.image_sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongEntriesAreMarkedAndNothingIsSent() {
        State.Doctor d = seedDoctor("13800000032", Color.BLUE);
        d.switchMobile = "1";
        d.switchOrgName = "1";
        ChangeBasicDataActivity_ basic = openBasicData(openMyTab("13800000032"));
        assertEquals(asList(false, false), each(id -> ((CompoundButton) basic.findViewById(id)).isChecked(), R.id.phone_ios, R.id.clinic_ios));
        assertEquals(asList(GREY, GREY), each(id -> colour(basic, id), R.id.contact_information, R.id.text_clinic));

        // 1 January of the current year is refused with a toast, and the date field keeps the
        // loaded value.
        pickBirthday(basic, YEAR, 0, 1);
        assertEquals("您选择的出生日期不对", ShadowToast.getTextOfLatestToast());
        assertEquals("1980-05-01", text(basic, R.id.date));

        fill(basic, "", "主治医师", "12", "牙周病", "13800000032");
        shadowOf(basic).clickMenuItem(R.id.work_experience);
        // An empty name gets its error, while the valid phone gets none.
        assertEquals(asList("请输入姓名", null), each(id -> error(basic, id), R.id.name, R.id.contact_information));
        fill(basic, "张医生", "主治医师", "12", "牙周病", "12345678901");
        shadowOf(basic).clickMenuItem(R.id.work_experience);
        // A phone number the editor does not accept gets 必填.
        assertEquals("必填", error(basic, R.id.contact_information));
        fill(basic, "张医生", "", "", "", "13900000009");
        shadowOf(basic).clickMenuItem(R.id.work_experience);
        // One save attempt marks all three empty middle fields, each with its own message.
        assertEquals(asList("请输入职称", "请输入从医年限", "请输入擅长类别"), each(id -> error(basic, id), R.id.title, R.id.work_year, R.id.good_classs));
        assertFalse(basic.isFinishing());
        // After three refused saves the screen is still open and the server still holds the seeded
        // values.
        assertEquals(asList("王医生", "13800000032", "主治医师"), asList(d.realName, d.phone, d.ranksName));
    }

    @Test
    public void chosenAreaAndClinicShowInBasicDataAndAreSaved() {
        State state = server.state();
        State.Doctor d = state.doctor(state.addDoctor("13800000041", PASSWORD, "赵医生"));
        state.addClinic("7", "康宁诊所", "西湖区");
        state.addClinic("8", "仁心诊所", "西湖区");
        state.addClinic("9", "仁爱诊所", "天河区");
        final MainActivity_ main = openMyTab("13800000041");
        final ChangeBasicDataActivity_ basic = openBasicData(main);

        basic.findViewById(R.id.on_area).performClick();
        AreaChoiceActivity_ area = TestSupport.next(basic);
        ListView areas = area.findViewById(R.id.listView_area);
        // Choosing a province and then a city refills the same list, so 杭州市's districts are
        // checked before one is chosen.
        choose(areas, "浙江省");
        choose(areas, "杭州市");
        assertEquals(asList("西湖区", "上城区", "滨江区"), items(areas));
        choose(areas, "西湖区");
        assertTrue(area.isFinishing());
        // Picking a district closes the area screen and stores the full name as on_area and the
        // district as area_id.
        assertEquals(asList("浙江省杭州市西湖区", "西湖区"), asList(prefs().on_area().get(), prefs().area_id().get()));
        assertEquals("浙江省杭州市西湖区", text(basic, R.id.text_area));

        basic.findViewById(R.id.on_clinic).performClick();
        ClinicChoiceActivity_ clinic = TestSupport.next(basic);
        final ListView clinics = clinic.findViewById(R.id.listView_clinic);
        // The clinic list has no adapter until the back end answers. Only the two clinics in 西湖区
        // are offered.
        TestSupport.waitUntil("the area's clinics", () -> clinics.getAdapter() != null);
        assertEquals(asList("康宁诊所", "仁心诊所"), items(clinics));
        choose(clinics, "仁心诊所");
        assertTrue(clinic.isFinishing());
        // The chosen clinic's id and name go to the prefs as unit_id and clinic.
        assertEquals(asList("8", "仁心诊所"), asList(prefs().unit_id().get(), prefs().clinic().get()));
        assertEquals("仁心诊所", text(basic, R.id.text_clinic));

        fill(basic, "赵医生", "医师", "3", "儿童牙科", "13800000041");
        shadowOf(basic).clickMenuItem(R.id.work_experience);
        TestSupport.waitUntil("the saved data", basic::isFinishing);
        // The saved profile carries the district as areaId, the full name as areaName, and the
        // clinic's id and name.
        assertEquals(asList("西湖区", "浙江省杭州市西湖区", "8", "仁心诊所"), asList(d.areaId, d.areaName, d.unitId, d.orgName));
        TestSupport.waitUntil("the My tab reloaded", () -> text(main, R.id.doctor_address).equals("浙江省杭州市西湖区仁心诊所"));
    }

    @Test
    public void areaWithoutClinicsShowsTheBackEndsMessage() {
        State.Doctor d = server.state().doctor(server.state().addDoctor("13800000042", PASSWORD, "钱医生"));
        // The doctor is placed in a district that has no clinic; the only clinic is in another
        // district.
        d.areaId = "越秀区";
        d.areaName = "广东省广州市越秀区";
        server.state().addClinic("9", "仁爱诊所", "天河区");
        ChangeBasicDataActivity_ basic = openBasicData(openMyTab("13800000042"));
        basic.findViewById(R.id.on_clinic).performClick();
        ClinicChoiceActivity_ clinic = TestSupport.next(basic);
        TestSupport.waitUntil("the message", () -> "该地区暂无诊所".equals(ShadowToast.getTextOfLatestToast()));
        // The clinic list gets no adapter when the area has no clinics.
        assertNull(((ListView) clinic.findViewById(R.id.listView_clinic)).getAdapter());
    }

    /** A doctor with a full profile and a photo of the colour. */
    private static State.Doctor seedDoctor(String mobile, int photoColor) {
        // Phone and the switch fields are left unset, so a test that needs them sets them on the
        // returned object.
        State state = server.state();
        State.Doctor d = state.doctor(state.addDoctor(mobile, PASSWORD, "王医生"));
        d.sex = "男";
        d.birthday = "1980-05-01";
        d.ranksName = "主治医师";
        d.expertise = "牙周病";
        d.workYears = "12";
        d.areaId = "天河区";
        d.areaName = "广东省广州市天河区";
        d.orgName = "仁爱诊所";
        d.photoImg = state.addUpload("png", picture(photoColor));
        return d;
    }

    private static byte[] picture(int color) {
        // A solid 120x80 picture, encoded as PNG, a lossless format that ignores the quality
        // argument.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Logs in, lets the case list (the first tab) finish its first refresh, and opens the My tab. */
    private static MainActivity_ openMyTab(String mobile) {
        final MainActivity_ main = TestSupport.login(mobile, PASSWORD);
        main.findViewById(R.id.archives_analyze_rb).performClick();
        // doctor_name is part of the My tab's layout, so it is null until that fragment exists and
        // empty until the profile has loaded.
        TestSupport.waitUntil("the My tab", () -> main.findViewById(R.id.doctor_name) != null && text(main, R.id.doctor_name).length() > 0);
        return main;
    }

    private static ChangeBasicDataActivity_ openBasicData(MainActivity_ main) {
        main.findViewById(R.id.my_center).performClick();
        PersonalCenterActivity_ center = TestSupport.next(main);
        center.findViewById(R.id.basic_data).performClick();
        return TestSupport.next(center);
    }

    private static PopupWindow openSheet(ImageView photo) {
        photo.performClick();
        // The sheet is the latest popup window the application shadow recorded.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static void pickBirthday(ChangeBasicDataActivity_ basic, int year, int month, int day) {
        basic.findViewById(R.id.date).performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the picker, then its positive button is clicked so the app's date
        // listener runs. month is zero-based.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the date set", () -> !picker.isShowing());
    }

    /** Name, title, years, speciality and phone. */
    private static void fill(ChangeBasicDataActivity_ basic, String... texts) {
        // texts needs at least five entries, in this order; any extra entries are ignored.
        int[] ids = {R.id.name, R.id.title, R.id.work_year, R.id.good_classs, R.id.contact_information};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) basic.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static void choose(ListView list, String item) {
        // Clicks by adapter position with a null view. An item that is not in the list gives -1,
        // and that -1 is passed to the click.
        int position = items(list).indexOf(item);
        list.performItemClick(null, position, position);
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        // Items are read straight from the adapter, so rows off screen are included. A list with
        // no adapter throws here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<Object> each(IntFunction<Object> f, int... ids) {
        List<Object> values = new ArrayList<>();
        for (int id : ids) {
            values.add(f.apply(id));
        }
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int colour(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field shows no error, so the absence of an error can be compared with
        // null.
        return error == null ? null : error.toString();
    }

    private static int age(int year, int month, int day) {
        // Period counts only full years, so the age goes up on the birthday itself, not on 1
        // January.
        return Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears();
    }

    private static UserShare_ prefs() {
        // A new UserShare_ is built over the application context on each call, so each read sees
        // what has been stored by then.
        return new UserShare_(RuntimeEnvironment.getApplication());
    }

    /** Whether Glide put a round picture (transparent corner) of the colour (at the centre) into the view. */
    private static boolean showsRound(View view, int color) {
        // getCurrent unwraps a state or transition drawable to the one being drawn. Until Glide
        // sets a bitmap drawable, the check is false.
        Drawable d = ((ImageView) view).getDrawable() == null ? null : ((ImageView) view).getDrawable().getCurrent();
        if (!(d instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap b = ((GlideBitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The centre pixel must be within a summed RGB distance under 60 of the colour, allowing
        // for compression loss: (250,5,5) against pure red gives 5+5+5 = 15. The top-left pixel
        // must also be fully transparent, as a round crop leaves its corners empty.
        return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 60 && Color.alpha(b.getPixel(0, 0)) == 0;
    }
}
