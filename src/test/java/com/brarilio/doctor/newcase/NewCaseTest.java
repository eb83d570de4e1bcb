/*
 * Tests for creating a case. Each test logs in a doctor seeded on the in-process back end, opens
 * the new-case screen through NewCaseScreens, fills in fields, adds pictures from a simulated
 * album or camera, and saves. Results are read back from server.state(): the patient and case
 * records, and the upload store. The stored upload bytes are compared with the compressed local
 * file each grid row keeps. Some tests go on to the case list, the patient details, the address
 * picker or the photo pager, and pass activity results between screens by hand with receiveResult.
 */
package com.brarilio.doctor.newcase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.result.DiagnoseInfo;
import com.brarilio.doctor.ui.activity.cases.AddressChangeActivity_;
import com.brarilio.doctor.ui.activity.cases.CaseDetailActivity_;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.main.PhotoActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give bitmaps real pixels, so compressed pictures decode at their true size and
 * shownColors can read colours back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCaseTest extends AppTest {

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity screen) {
        // Texts of the views shown anywhere in the screen's window, as TestSupport.visibleTexts
        // collects them.
        return TestSupport.visibleTexts(screen.getWindow().getDecorView());
    }

    private static DiagnoseInfo image(Activity screen, int grid, int position) {
        // The DiagnoseInfo behind a grid cell carries both the local compressed file and the
        // server path of its upload.
        return (DiagnoseInfo) ((GridView) screen.findViewById(grid)).getAdapter().getItem(position);
    }

    private static NewCreateCaseActivity_ newCase(String mobile) {
        // Seeds a doctor, logs in and opens the new-case screen, for tests that never look the
        // doctor up again.
        server.state().addDoctor(mobile, "secret1", "医生");
        return NewCaseScreens.add(TestSupport.login(mobile, "secret1"));
    }

    /** The doctor's latest case on the back end. */
    private static State.Case lastCase(String doctorId) {
        // Stays null when the doctor has no case.
        State.Case last = null;
        for (State.Case c : server.state().cases) {
            // Later matches overwrite earlier ones, so the result is the last of the doctor's
            // cases in the store's order.
            if (c.doctorId.equals(doctorId)) last = c;
        }
        return last;
    }

    /** The stored upload equals the compressed picture of the row. */
    private static void assertUploaded(String path, DiagnoseInfo picked) throws Exception {
        assertEquals(path, picked.getImage_server());
        // Equal bytes show that the row's compressed file was sent, not the picture as the gallery
        // held it.
        assertArrayEquals(Files.readAllBytes(new File(picked.getImage_local()).toPath()), server.state().uploads.get(path));
    }

    @Test
    public void newPatientCaseWithTwoImagesAndAnAddressShowsInTheListsAndDetails() throws Exception {
        String doctorId = server.state().addDoctor("13800000011", "secret1", "李医生");
        final MainActivity_ main = TestSupport.login("13800000011", "secret1");
        NewCreateCaseActivity_ screen = NewCaseScreens.add(main);
        type(screen, R.id.name, "赵六");
        screen.findViewById(R.id.man).performClick();
        screen.findViewById(R.id.birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 5 is June, and the birthday is stored as
        // 1985-6-15 without zero padding.
        date.updateDate(1985, 5, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(screen, R.id.mobile, "13900000001");
        // The saved address is the chosen area, a dash, then the typed detail.
        NewCaseScreens.pickAddress(screen, 1, 0, 2, "文三路1号");
        type(screen, R.id.allergic, "青霉素");
        type(screen, R.id.case_info, "上呼吸道感染");
        type(screen, R.id.prescription, "阿莫西林 0.5g");
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, NewCaseScreens.picture(screen, "a.jpg"));
        NewCaseScreens.fromCamera(screen, R.id.addPrescriptionImg);

        screen.findViewById(R.id.save).performClick();
        TestSupport.waitUntil("the case to be saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        State.Case c = lastCase(doctorId);
        State.Patient p = server.state().patient(c.patientId);
        // The chosen sex radio button is stored as its label text.
        assertEquals(Arrays.asList("赵六", "男", "1985-6-15", "13900000001", "浙江省杭州市滨江区-文三路1号", "青霉素"),
                Arrays.asList(p.name, p.sex, p.birthday, p.mobile, p.address, p.allergic));
        assertEquals(Arrays.asList("上呼吸道感染", "阿莫西林 0.5g"), Arrays.asList(c.caseInfo, c.prescription));
        assertUploaded(c.caseImg, image(screen, R.id.caseGridView, 0));
        assertUploaded(c.prescriptionImg, image(screen, R.id.prescriptionGridView, 0));

        // the case list, the patient's cases and the case's details show it
        main.findViewById(R.id.imgbtn_search).performClick();
        // Waiting for listAtRest as well means the refresh has finished and the header is hidden
        // before the first row is tapped.
        TestSupport.waitUntil("the case list", () -> texts(main).contains("病历1份") && NewCaseScreens.listAtRest(main));
        ((ListView) main.findViewById(R.id.ptr_list_view)).performItemClick(null, 0, 0);
        PatientInfoActivity_ patient = TestSupport.next(main);
        ListView history = patient.findViewById(R.id.listView);
        TestSupport.waitUntil("the patient's cases", () -> history.getAdapter() != null);
        View row = history.getAdapter().getView(0, null, history);
        // A history row's title joins case text and prescription with a comma, and its grid holds
        // both pictures of the case.
        assertEquals("上呼吸道感染,阿莫西林 0.5g", ((TextView) row.findViewById(R.id.mTitle)).getText().toString());
        assertEquals(2, ((GridView) row.findViewById(R.id.gridView)).getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        CaseDetailActivity_ detail = TestSupport.next(patient);
        TestSupport.waitUntil("the case details", () -> texts(detail).contains("赵六"));
        assertTrue(texts(detail).containsAll(Arrays.asList("13900000001", "浙江省杭州市滨江区-文三路1号", "青霉素")));
        // The details keep case and prescription pictures in separate grids, with one picture in
        // each.
        assertEquals(1, ((GridView) detail.findViewById(R.id.diagnoseInfoGridView)).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.diagnoseUseDrugGridView)).getAdapter().getCount());
    }

    @Test
    public void caseForAnExistingPatientFromPatientDetailsReloadsItsList() throws Exception {
        String doctorId = server.state().addDoctor("13800000012", "secret1", "孙医生");
        String patientId = server.state().addPatient("钱七", "女", "1990-03-08", "13900000002",
                "广东省广州市天河区-体育西路2号", "无");
        // The focus link makes the patient show on the main list at login, and the earlier case
        // makes the patient's history start at one.
        server.state().addFocus(doctorId, patientId);
        server.state().addCase(doctorId, patientId, "旧诊断", "", "", "");
        final MainActivity_ main = TestSupport.login("13800000012", "secret1");
        assertTrue(texts(main).contains("钱七"));
        ((ListView) main.findViewById(R.id.ptr_list_view)).performItemClick(null, 0, 0);
        PatientInfoActivity_ patient = TestSupport.next(main);
        ListView history = patient.findViewById(R.id.listView);
        TestSupport.waitUntil("the patient's cases", () -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getCount());

        patient.findViewById(R.id.add).performClick();
        NewCreateCaseActivity_ screen = TestSupport.next(patient);
        // Opened from the patient details, the new-case screen fills in the patient's fields
        // asynchronously; the birthday shows exactly as stored.
        TestSupport.waitUntil("the patient's fields", () -> text(screen, R.id.name).equals("钱七"));
        assertEquals(Arrays.asList("1990-03-08", "13900000002", "广东省广州市天河区-体育西路2号", "无"),
                Arrays.asList(text(screen, R.id.birthday), text(screen, R.id.mobile), text(screen, R.id.address),
                        text(screen, R.id.allergic)));
        assertTrue(((RadioButton) screen.findViewById(R.id.women)).isChecked());
        // The patient count before the save must not grow, since the case belongs to the existing
        // patient.
        int patients = server.state().patients.size();
        type(screen, R.id.case_info, "复诊");
        NewCaseScreens.fromAlbum(screen, R.id.addPrescriptionImg, NewCaseScreens.picture(screen, "b.jpg"));
        screen.findViewById(R.id.save).performClick();
        TestSupport.waitUntil("the case to be saved", screen::isFinishing);
        // The new-case screen's result is passed to the patient details by hand, and that screen
        // then reloads its case list.
        shadowOf(patient).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        TestSupport.waitUntil("the reloaded cases", () -> history.getAdapter().getCount() == 2);

        assertEquals(patients, server.state().patients.size());
        State.Case c = lastCase(doctorId);
        // Only a prescription picture was added, so the case picture field stays empty.
        assertEquals(Arrays.asList(patientId, "复诊", ""), Arrays.asList(c.patientId, c.caseInfo, c.caseImg));
        assertUploaded(c.prescriptionImg, image(screen, R.id.prescriptionGridView, 0));
    }

    @Test
    public void addressPickerAsksForAreaAndDetailThenAnswersAreaDashDetail() {
        NewCreateCaseActivity_ screen = newCase("13800000021");
        screen.findViewById(R.id.address).performClick();
        AddressChangeActivity_ picker = TestSupport.next(screen);
        type(picker, R.id.edt_address, "人民路5号");
        picker.findViewById(R.id.but_address).performClick();
        // A detail alone is refused until an area is chosen.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.area).performClick();
        OptionsPopupWindow options = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming options 3, 1, 1 writes the chosen area into txt_address.
        options.setSelectOptions(3, 1, 1);
        options.getConfirmButton().performClick();
        assertEquals("四川省绵阳市游仙区", text(picker, R.id.txt_address));
        type(picker, R.id.edt_address, "");
        picker.findViewById(R.id.but_address).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        type(picker, R.id.edt_address, "人民路5号");
        picker.findViewById(R.id.but_address).performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 3 and puts the address in its result intent, which
        // the new-case screen receives.
        assertEquals(3, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(picker.getIntent(), 3, shadowOf(picker).getResultIntent());
        assertEquals("四川省绵阳市游仙区-人民路5号", text(screen, R.id.address));

        // opened again, the picker splits the address into area and detail
        screen.findViewById(R.id.address).performClick();
        AddressChangeActivity_ again = TestSupport.next(screen);
        // Reopened with the current address, the picker splits it at the dash into area and
        // detail.
        assertEquals("四川省绵阳市游仙区", text(again, R.id.txt_address));
        assertEquals("人民路5号", text(again, R.id.edt_address));

        // a detail with a dash of its own comes back whole
        type(again, R.id.edt_address, "人民路5号-2单元");
        again.findViewById(R.id.but_address).performClick();
        shadowOf(screen).receiveResult(again.getIntent(), 3, shadowOf(again).getResultIntent());
        screen.findViewById(R.id.address).performClick();
        AddressChangeActivity_ third = TestSupport.next(screen);
        // The split is made at the dash that follows the area, so the detail keeps its own dash.
        assertEquals("人民路5号-2单元", text(third, R.id.edt_address));
    }

    @Test
    public void pickedPicturesAreCompressedIntoTheCacheLargeOnesByAnEvenFactor() throws Exception {
        NewCreateCaseActivity_ screen = newCase("13800000022");
        // 9000 / 4198 = 2.14, rounded up to 3 and then to the even 4
        File large = NewCaseScreens.picture(new File(screen.getFilesDir(), "DCIM/large.jpg"), 9000, 100, Color.GRAY);
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, large);
        NewCaseScreens.fromCamera(screen, R.id.addCaseImg);
        // The large picture shrinks by 4 to 2250x25, while the 800x600 camera picture keeps its
        // size.
        assertCompressed(screen, image(screen, R.id.caseGridView, 0), 2250, 25);
        assertCompressed(screen, image(screen, R.id.caseGridView, 1), 800, 600);

        // a cancelled camera adds nothing
        NewCaseScreens.choose(screen, R.id.addPrescriptionImg, R.id.btn_camera);
        // Answering the camera with RESULT_CANCELED adds no row to either grid.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((GridView) screen.findViewById(R.id.prescriptionGridView)).getAdapter().getCount());
        assertEquals(2, ((GridView) screen.findViewById(R.id.caseGridView)).getAdapter().getCount());

        // a file that is no picture adds nothing
        File notes = new File(screen.getFilesDir(), "DCIM/notes.jpg");
        // Plain text saved as a .jpg cannot be decoded, so the screen shows a toast and adds no
        // row.
        Files.write(notes.toPath(), "not a picture".getBytes());
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, notes);
        assertEquals("图片无法读取", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((GridView) screen.findViewById(R.id.caseGridView)).getAdapter().getCount());
    }

    private static void assertCompressed(Activity screen, DiagnoseInfo picked, int width, int height) throws Exception {
        // The row's file must sit directly in the cache directory, end in .jpg, start with the
        // JPEG marker FF D8 and decode to the expected size.
        File file = new File(picked.getImage_local());
        assertEquals(screen.getCacheDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        byte[] data = Files.readAllBytes(file.toPath());
        assertTrue(data[0] == (byte) 0xff && data[1] == (byte) 0xd8); // a JPEG
        BufferedImage image = ImageIO.read(file);
        // Width and height are compared as one string, so a failure shows both.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void tappingAnAddedPicturePreviewsItsRow() throws Exception {
        NewCreateCaseActivity_ screen = newCase("13800000023");
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, NewCaseScreens.picture(
                new File(screen.getFilesDir(), "DCIM/red.jpg"), 200, 200, Color.RED));
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, NewCaseScreens.picture(
                new File(screen.getFilesDir(), "DCIM/blue.jpg"), 200, 200, Color.BLUE));
        GridView grid = screen.findViewById(R.id.caseGridView);
        // Tapping the second picture opens the preview on that picture, with the row's two
        // pictures in the pager.
        grid.performItemClick(null, 1, 1);
        PhotoActivity_ photo = TestSupport.next(screen);
        ViewPager pager = photo.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Glide loads asynchronously, so the test waits until both pages hold a bitmap before
        // checking colours.
        TestSupport.waitUntil("the pictures", () -> shownColors(pager).size() == 2);
        assertTrue(shownColors(pager).containsAll(Arrays.asList(Color.RED, Color.BLUE)));
    }

    /** Red or blue, the centre colour of each picture the pager has loaded. */
    private static List<Integer> shownColors(ViewPager pager) {
        List<Integer> colors = new ArrayList<>();
        // Only pages the pager has created, and only drawables Glide has finished loading, are
        // counted.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (d instanceof GlideBitmapDrawable) {
                Bitmap b = ((GlideBitmapDrawable) d).getBitmap();
                // The pictures are solid, so the centre pixel stands for the whole; a red pixel
                // 255,0,0 has more red than blue and is reported as Color.RED.
                int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
                colors.add(Color.red(c) > Color.blue(c) ? Color.RED : Color.BLUE);
            }
        }
        return colors;
    }

    @Test
    public void aRejectedSaveKeepsTheScreenAndTheRetrySendsEachPictureOnce() throws Exception {
        String doctorId = server.state().addDoctor("13800000013", "secret1", "周医生");
        // The upload count before the test, so later checks count only this test's uploads.
        int uploads = server.state().uploads.size();
        NewCreateCaseActivity_ screen = NewCaseScreens.add(TestSupport.login("13800000013", "secret1"));
        type(screen, R.id.case_info, "发热");
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, NewCaseScreens.picture(screen, "c.jpg"));
        NewCaseScreens.fromAlbum(screen, R.id.addCaseImg, NewCaseScreens.picture(
                new File(screen.getFilesDir(), "DCIM/d.jpg"), 300, 200, Color.GREEN));
        screen.findViewById(R.id.save).performClick();
        // The missing patient name makes the save fail with a toast, yet both pictures have
        // already been uploaded by then.
        TestSupport.waitUntil("the rejection", () -> "请输入患者姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(null, lastCase(doctorId));
        assertEquals(uploads + 2, server.state().uploads.size());

        type(screen, R.id.name, "吴八");
        screen.findViewById(R.id.save).performClick();
        TestSupport.waitUntil("the case to be saved", screen::isFinishing);
        // The retry reuses the two earlier uploads instead of sending the pictures again.
        assertEquals(uploads + 2, server.state().uploads.size());
        // caseImg lists the upload paths comma-separated, in grid order.
        String[] paths = lastCase(doctorId).caseImg.split(",");
        assertEquals(2, paths.length);
        assertUploaded(paths[0], image(screen, R.id.caseGridView, 0));
        assertUploaded(paths[1], image(screen, R.id.caseGridView, 1));
    }

    @Test
    public void aCaseWithoutPicturesUploadsNothing() {
        String doctorId = server.state().addDoctor("13800000014", "secret1", "郑医生");
        int uploads = server.state().uploads.size();
        NewCreateCaseActivity_ screen = NewCaseScreens.add(TestSupport.login("13800000014", "secret1"));
        type(screen, R.id.name, "冯九");
        type(screen, R.id.prescription, "多喝水");
        screen.findViewById(R.id.save).performClick();
        TestSupport.waitUntil("the case to be saved", screen::isFinishing);
        State.Case c = lastCase(doctorId);
        // With no pictures both picture fields are empty and the upload count is unchanged.
        assertEquals(Arrays.asList("多喝水", "", ""), Arrays.asList(c.prescription, c.caseImg, c.prescriptionImg));
        assertEquals(uploads, server.state().uploads.size());
    }
}
