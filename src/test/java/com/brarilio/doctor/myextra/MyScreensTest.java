/*
 * Tests for the work-experience, certificate, feedback and use-guide screens of the 我 tab. Each
 * test seeds a doctor through doctor(), opens its screen with MyTab, acts as a user would, and
 * then reads the same State.Doctor, or the back end's upload and feedback stores, to see what
 * arrived. Album and camera choices go through the bottom sheet and are answered with
 * Robolectric's receiveResult. Before answering, the test writes a real PNG where a gallery or
 * camera would leave one.
 */
package com.brarilio.doctor.myextra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.my.AuthenticationInfoActivity_;
import com.brarilio.doctor.ui.activity.my.FeedBackActivity_;
import com.brarilio.doctor.ui.activity.my.UseGuideActivity_;
import com.brarilio.doctor.ui.activity.my.WorkExperienceActivity_;
import com.brarilio.doctor.util.UserShare_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyScreensTest extends AppTest {

    private static State.Doctor doctor(String mobile) {
        // Returns the live back-end record, so tests seed its fields before login and read what a
        // save wrote into it afterwards.
        return server.state().doctor(server.state().addDoctor(mobile, "secret1", "孙医生"));
    }

    /** A real picture file, as a camera or the album leaves one. */
    private static void picture(File file, int color) throws IOException {
        // A solid 320x240 image; PNG ignores the quality argument of compress, so the file is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static byte[] png(int color) throws IOException {
        // Writes a temporary picture and returns its bytes, which seed stored certificate uploads.
        File file = File.createTempFile("seed", ".png");
        picture(file, color);
        return Files.readAllBytes(file.toPath());
    }

    /** Chooses camera or album in the bottom sheet of the tapped image and returns the intent it starts. */
    private static Intent choose(Activity a, int image, int button) {
        a.findViewById(image).performClick();
        // The bottom sheet is taken as the latest PopupWindow the application recorded, so it must
        // open synchronously on the tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
        // Takes the next recorded start, so each call returns the intent started by its own tap.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void waitForUpload() {
        // Relies on the upload having shown a dialog; the upload counts as done once that latest
        // dialog is no longer showing.
        TestSupport.waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void workExperienceIsShownAndSaved() {
        State.Doctor d = doctor("13800000021");
        d.workExperience = "2005-2015 市人民医院内科";
        WorkExperienceActivity_ a = MyTab.open(MyTab.login("13800000021"), R.id.work_experience);
        EditText field = a.findViewById(R.id.edit_work_experience);
        TestSupport.waitUntil("the work experience", () -> field.getText().toString().equals(d.workExperience));
        // The loaded text is also kept in the UserShare_ preference work_experience.
        assertEquals(d.workExperience, new UserShare_(a).work_experience().get());

        field.setText("2015年至今 康猫诊所");
        // The menu item with id work_experience saves, and the screen finishes once the back end
        // has taken the new text.
        shadowOf(a).clickMenuItem(R.id.work_experience);
        TestSupport.waitUntil("the save", a::isFinishing);
        assertEquals("2015年至今 康猫诊所", d.workExperience);
    }

    @Test
    public void certificatesAreShownReplacedByCameraAndAlbumAndSubmitted() throws IOException {
        State.Doctor d = doctor("13800000022");
        // Every certificate key starts with a stored grey PNG, and the before copy keeps the old
        // paths so the test can see which ones change.
        for (String key : State.CERTIFICATES) d.certificates.put(key, server.state().addUpload("png", png(Color.GRAY)));
        Map<String, String> before = new HashMap<>(d.certificates);
        AuthenticationInfoActivity_ a = MyTab.open(MyTab.login("13800000022"), R.id.authenticationInfo);
        int[] images = {R.id.identity_card, R.id.identity_card_back, R.id.certificate_img,
                R.id.certificate_img_back, R.id.work_img, R.id.work_img_back};
        // Waits until each of the six images has a drawable, meaning every stored certificate has
        // loaded.
        TestSupport.waitUntil("the six images", () -> {
            for (int id : images) if (((ImageView) a.findViewById(id)).getDrawable() == null) return false;
            return true;
        });

        Intent album = choose(a, R.id.work_img_back, R.id.btn_album);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("album", ".png");
        picture(picked, Color.BLUE);
        // The album answers with a file Uri to the blue picture.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForUpload();

        Intent camera = choose(a, R.id.identity_card, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write under the app's cache directory. The test writes the green
        // picture there itself and answers with an empty intent, because the picture is read from
        // the requested file.
        assertTrue(output.getPath().startsWith(a.getCacheDir().getPath()));
        picture(new File(output.getPath()), Color.GREEN);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitForUpload();

        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the submit", a::isFinishing);
        // Each replaced certificate now points to a new path that exists in the upload store.
        for (String key : new String[]{"identity_card", "work_img_back"}) {
            String path = d.certificates.get(key);
            assertNotEquals(before.get(key), path);
            assertTrue(server.state().uploads.containsKey(path));
        }
        // the picture is compressed before the upload, not sent as it is
        assertFalse(Arrays.equals(Files.readAllBytes(picked.toPath()),
                server.state().uploads.get(d.certificates.get("work_img_back"))));
        // The four untouched certificates keep their original paths, so submit sends only what was
        // replaced.
        for (String key : new String[]{"identity_card_back", "certificate_img", "certificate_img_back", "work_img"}) {
            assertEquals(before.get(key), d.certificates.get(key));
        }
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextIsSent() {
        State.Doctor d = doctor("13800000023");
        FeedBackActivity_ a = MyTab.open(MyTab.login("13800000023"), R.id.feed_back);
        // Menu item and text field share the id feed_back; with the field empty the toast refuses
        // the save and the screen stays open.
        shadowOf(a).clickMenuItem(R.id.feed_back);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.feed_back)).setText("希望能按日期筛选病历");
        shadowOf(a).clickMenuItem(R.id.feed_back);
        TestSupport.waitUntil("the feedback", a::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one feedback entry exists, holding the typed text and the doctor's personId.
        assertEquals(1, server.state().feedback.size());
        assertEquals("希望能按日期筛选病历", server.state().feedback.get(0).text);
        assertEquals(d.personId, server.state().feedback.get(0).personId);
    }

    @Test
    public void refusedFeedbackShowsFailure() {
        State.Doctor d = doctor("13800000024");
        FeedBackActivity_ a = MyTab.open(MyTab.login("13800000024"), R.id.feed_back);
        ((EditText) a.findViewById(R.id.feed_back)).setText("   ");
        shadowOf(a).clickMenuItem(R.id.feed_back);
        TestSupport.waitUntil("the failure", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // None of the stored feedback belongs to this doctor.
        for (State.Feedback f : server.state().feedback) assertNotEquals(d.personId, f.personId);
    }

    @Test
    public void useGuideShowsTheGuidePage() {
        doctor("13800000025");
        UseGuideActivity_ a = MyTab.open(MyTab.login("13800000025"), R.id.use_guide);
        WebView web = a.findViewById(R.id.web);
        // The shadow records the data of the last loadDataWithBaseURL call on the WebView, and the
        // test checks it for two headings.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("使用指南"));
        assertTrue(page.contains("坐诊时间"));
    }
}
