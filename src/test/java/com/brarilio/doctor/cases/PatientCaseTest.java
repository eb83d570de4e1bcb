/*
 * Seeds a doctor, a patient and cases on the test back end, logs in, and taps the only row of the
 * case list to open the patient screen. A tap on a case row there opens the case details. The
 * first test checks the profile, photo, case rows with thumbnails, the intents for the image
 * viewer, chat and new case, and the reload after a new case returns OK. The second test checks a
 * patient without photo, sex or birthday, and rows and details with empty fields. The fields and
 * helpers below are shared by both tests.
 */
package com.brarilio.doctor.cases;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.message.ConversationStaticActivity_;
import com.brarilio.doctor.ui.activity.patient.CaseImageDetailActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;

import static com.brarilio.doctor.cases.CasesSupport.png;
import static com.brarilio.doctor.cases.CasesSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patient details, reached by a tap on the case list, and case details, by a tap on a case of the patient. */
public class PatientCaseTest extends AppTest {
    /**
     * Every seeded case is expected to show today's date, both in its row and in its details.
     */
    private final String today = CasesSupport.today();
    /**
     * The expected age is only the year difference from the seeded 1980 birth year: a run in year
     * Y expects the text of Y - 1980, whatever the month and day.
     */
    private final String age = Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1980);

    private static Activity openPatient(String mobile) {
        Activity main = TestSupport.login(mobile, "secret1");
        ListView list = main.findViewById(R.id.ptr_list_view);
        // Each test seeds exactly one patient, so the wait holds out for one name, and clicking
        // child 0 opens that patient. The activity started by the click is returned.
        CasesSupport.waitForList(list, "the case list", () -> CasesSupport.names(list).size() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return TestSupport.next(main);
    }

    private static List<String> texts(View view) {
        return TestSupport.visibleTexts(view);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which is how the sex
     * icons are told apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The grid counts as loaded when it has exactly count cells and the last cell's image has a
     * drawable. count must be at least 1, because 0 would ask for child -1.
     */
    private static boolean loaded(View row, int grid, int image, int count) {
        GridView images = row.findViewById(grid);
        return images.getChildCount() == count && ((ImageView) images.getChildAt(count - 1).findViewById(image)).getDrawable() != null;
    }

    @Test
    public void showPatientAndCaseWithThumbnailsAndOpenImageChatAndNewCase() throws Exception {
        String doctor = server.state().addDoctor("13800000021", "secret1", "王医生");
        String patient = server.state().addPatient("张三", "女", "1980-05-01", "13900000001", "北京东城区某街1号", "青霉素");
        // The photo is set directly to an upload key, so the head shows a picture rather than the
        // default ic_user drawable.
        server.state().patient(patient).photo = server.state().addUpload("png", png(40, 40, 0xff0000));
        String images = server.state().addUpload("png", png(200, 100, 0x00ff00)) + ","
                + server.state().addUpload("jpg", png(90, 90, 0x0000ff));
        // The first case has two diagnosis images and one prescription image. Its row therefore
        // shows 3 thumbnails, while the detail grids show 2 and 1.
        String first = server.state().addCase(doctor, patient, "感冒", "多喝水", images,
                server.state().addUpload("png", png(50, 60, 0x808080)));
        // The second case has no diagnosis and no images. It is listed first, above the older
        // case, with its grid gone.
        server.state().addCase(doctor, patient, "", "复查", "", "");

        Activity info = openPatient("13800000021");
        ListView cases = info.findViewById(R.id.listView);
        ImageView head = info.findViewById(R.id.head);
        // Waits for both rows, a photo that is no longer the ic_user drawable, and all 3
        // thumbnails of the older case in row 1.
        waitFor("the patient, photo and thumbnails", () -> cases.getChildCount() == 2 && head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_user
                && loaded(cases.getChildAt(1), R.id.gridView, R.id.imageView, 3));
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(asList("患者信息", "张三", age, "13900000001", "北京东城区某街1号", "青霉素")));
        assertEquals(R.drawable.ic_women, icon(info, R.id.sex));
        assertEquals(View.GONE, info.findViewById(R.id.nullHead).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.empty).getVisibility());
        // A row joins diagnosis and prescription with a comma: 感冒 and 多喝水 give 感冒,多喝水. A case with
        // an empty diagnosis shows only its prescription.
        assertEquals(asList("复查", today), texts(cases.getChildAt(0)));
        assertEquals(View.GONE, cases.getChildAt(0).findViewById(R.id.gridView).getVisibility());
        assertEquals(asList("感冒,多喝水", today), texts(cases.getChildAt(1)));

        // The click must pass the first case's id as caseId. Peeking leaves the intent in the
        // queue for TestSupport.next to start.
        cases.performItemClick(cases.getChildAt(1), 1, 1);
        assertEquals(first, shadowOf(info).peekNextStartedActivity().getStringExtra("caseId"));
        Activity detail = TestSupport.next(info);
        View root = detail.getWindow().getDecorView();
        waitFor("the case and its thumbnails", () -> loaded(root, R.id.diagnoseInfoGridView, R.id.caseImage, 2)
                && loaded(root, R.id.diagnoseUseDrugGridView, R.id.caseImage, 1));
        // The detail texts come in on-screen order. Here every label is followed by its value
        // because no field is empty.
        assertEquals(asList("张三", age, "就诊日期", today, "电话", "13900000001", "地址", "北京东城区某街1号",
                "过敏史", "青霉素", "诊断信息", "感冒", "用药处方", "多喝水", "新建病历", "病历详情"), texts(root));
        assertEquals(R.drawable.ic_women, icon(detail, R.id.sex));
        GridView caseImages = detail.findViewById(R.id.diagnoseInfoGridView);
        // A tap on the second diagnosis thumbnail opens the image viewer with the whole
        // comma-joined list and position 1, not just the one image.
        caseImages.performItemClick(caseImages.getChildAt(1), 1, 1);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaseImageDetailActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(images, intent.getStringExtra("imagePath"));
        assertEquals(1, intent.getIntExtra("position", -1));
        detail.findViewById(R.id.crateCase).performClick();
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewCreateCaseActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(patient, intent.getStringExtra("patientId"));

        // The chat and add buttons are on the patient screen, which stays alive under the detail
        // screen.
        info.findViewById(R.id.message).performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ConversationStaticActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(patient, intent.getStringExtra("targetId"));
        info.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(NewCreateCaseActivity_.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(patient, add.intent.getStringExtra("patientId"));
        assertEquals(7, add.requestCode);
        // A case is added on the server before the OK result is delivered. The reload on that
        // result must then show 3 rows, with the new case on top.
        server.state().addCase(doctor, patient, "退烧", "", "", "");
        shadowOf(info).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor("the reloaded cases", () -> cases.getChildCount() == 3);
        assertEquals(asList("退烧", today), texts(cases.getChildAt(0)));
    }

    @Test
    public void withoutPhotoSexOrBirthdayShowInitialAndHideWhatIsEmpty() {
        String doctor = server.state().addDoctor("13800000022", "secret1", "王医生");
        String patient = server.state().addPatient("陈二", "", "", "", "", "");
        server.state().patient(patient).photo = null; // the back end sends what was never set as null
        server.state().patient(patient).sex = null;
        server.state().addCase(doctor, patient, "", "", "", "");
        server.state().addCase(doctor, patient, "头痛", "", "", "");

        Activity info = openPatient("13800000022");
        ListView cases = info.findViewById(R.id.listView);
        TextView initial = info.findViewById(R.id.nullHead);
        // Without a photo the head view is hidden, and a text view shows the name's first
        // character over a GradientDrawable background.
        waitFor("the patient and cases", () -> cases.getChildCount() == 2 && initial.getVisibility() == View.VISIBLE);
        assertEquals("陈", initial.getText().toString());
        assertEquals(Color.parseColor("#ff7602"), ((GradientDrawable) initial.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, info.findViewById(R.id.head).getVisibility());
        // A null sex selects ic_secret, and a missing birthday leaves the age text empty.
        assertEquals(R.drawable.ic_secret, icon(info, R.id.sex));
        assertEquals("", ((TextView) info.findViewById(R.id.age)).getText().toString());
        assertEquals(asList("头痛", today), texts(cases.getChildAt(0)));
        // A case with neither diagnosis nor prescription shows only its date.
        assertEquals(asList(today), texts(cases.getChildAt(1)));

        cases.performItemClick(cases.getChildAt(1), 1, 1);
        Activity detail = TestSupport.next(info);
        TextView name = detail.findViewById(R.id.name);
        // The name stays empty until the case has loaded, so its length marks the end of loading.
        waitFor("the case", () -> name.length() > 0);
        // Empty phone, address and allergy leave their labels with no value after them, and both
        // thumbnail grids are gone.
        assertEquals(asList("陈二", "就诊日期", today, "电话", "地址", "过敏史", "新建病历", "病历详情"),
                texts(detail.getWindow().getDecorView()));
        assertEquals(View.GONE, detail.findViewById(R.id.diagnoseInfoGridView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.diagnoseUseDrugGridView).getVisibility());
        assertEquals(R.drawable.ic_secret, icon(detail, R.id.sex));
    }
}
