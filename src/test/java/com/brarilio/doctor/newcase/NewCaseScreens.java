package com.brarilio.doctor.newcase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.AddressChangeActivity_;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps on the new-case screen that several tests take. */
final class NewCaseScreens {
    private NewCaseScreens() {
    }

    /** The case list is not refreshing and its pull-to-refresh header is back out of sight. */
    static boolean listAtRest(MainActivity_ main) {
        PtrFrameLayout ptr = main.findViewById(R.id.ptr_layout);
        return !ptr.isRefreshing() && ptr.getContentView().getTop() == ptr.getPaddingTop();
    }

    /** Taps the case list's add button. */
    static NewCreateCaseActivity_ add(MainActivity_ main) {
        main.findViewById(R.id.img_case_add).performClick();
        return TestSupport.next(main);
    }

    /** Taps the address, chooses the three options and types the detail on the picker, and saves. */
    static void pickAddress(Activity screen, int province, int city, int district, String detail) {
        screen.findViewById(R.id.address).performClick();
        AddressChangeActivity_ picker = TestSupport.next(screen);
        picker.findViewById(R.id.area).performClick();
        OptionsPopupWindow options = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.setSelectOptions(province, city, district);
        options.getConfirmButton().performClick();
        ((TextView) picker.findViewById(R.id.edt_address)).setText(detail);
        picker.findViewById(R.id.but_address).performClick();
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A JPEG picture of the given size, as a camera or gallery would hold it. */
    static File picture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File picture(Activity activity, String name) throws IOException {
        return picture(new File(activity.getFilesDir(), "DCIM/" + name), 640, 480, Color.rgb(200, 40, 40));
    }

    /** Taps the row's add button and chooses from the bottom sheet. */
    static void choose(Activity screen, int addButton, int choice) {
        screen.findViewById(addButton).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(choice).performClick();
    }

    /** Adds the picture to the row from the album, the gallery answering with a file Uri. */
    static void fromAlbum(Activity screen, int addButton, File picture) {
        choose(screen, addButton, R.id.btn_album);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Adds a picture to the row with the camera, which writes it where the screen asked. */
    static void fromCamera(Activity screen, int addButton) throws IOException {
        choose(screen, addButton, R.id.btn_camera);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 800, 600, Color.rgb(40, 40, 200));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
