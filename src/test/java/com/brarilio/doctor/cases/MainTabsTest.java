/*
 * Logs a seeded doctor into the main screen and drives its bottom tabs. Each tab click must leave
 * exactly one visible fragment of the expected type and set the shared title text. Back on the
 * main screen moves the task to the background instead of finishing the activity. A second test
 * taps the add controls at the top of the case and patient tabs and checks which screen each one
 * starts.
 */
package com.brarilio.doctor.cases;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.patient.NewPatientActivity_;
import com.brarilio.doctor.ui.fragment.cases.CaseHistoryFragment;
import com.brarilio.doctor.ui.fragment.my.MyFragment;
import com.brarilio.doctor.ui.fragment.patient.PatientFragment;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTest {

    @Test
    public void tabsSwitchFragmentAndTitleAndBackMovesTheTaskToTheBackground() {
        String doctor = server.state().addDoctor("13800000001", "secret1", "王医生");
        String patient = server.state().addPatient("张三", "男", "1980-05-01", "", "", "");
        server.state().addCase(doctor, patient, "感冒", "", "", "");
        MainActivity_ main = TestSupport.login("13800000001", "secret1");
        TextView title = main.findViewById(R.id.txt_title);
        // The case tab is the one shown after login. Waiting for the seeded patient's name in its
        // list makes sure its first load has ended before the title is read.
        CasesSupport.waitFor("the case list", () -> TestSupport.visibleTexts(main.findViewById(R.id.ptr_list_view)).contains("张三"));
        assertEquals("病历", title.getText().toString());
        assertTrue(shown(main) instanceof CaseHistoryFragment);

        main.findViewById(R.id.consult_rb).performClick();
        // The patient's message is received after the switch to the consult tab. The wait below
        // needs both the conversation fragment and that text inside it.
        RongIM.receive(patient, "医生您好");
        CasesSupport.waitFor("the conversation", () -> shown(main) instanceof ConversationListFragment
                && TestSupport.visibleTexts(shown(main).getView()).contains("医生您好"));
        assertEquals("消息", title.getText().toString());

        main.findViewById(R.id.main_rb).performClick();
        CasesSupport.waitFor("the patients tab", () -> shown(main) instanceof PatientFragment);
        assertEquals("患者", title.getText().toString());
        main.findViewById(R.id.archives_analyze_rb).performClick();
        CasesSupport.waitFor("the my tab", () -> shown(main) instanceof MyFragment);
        assertEquals("我", title.getText().toString());
        main.findViewById(R.id.question_rb).performClick();
        CasesSupport.waitFor("the case tab again", () -> shown(main) instanceof CaseHistoryFragment);
        assertEquals("病历", title.getText().toString());

        // Back must keep the activity alive: the task is moved to the back, and the activity is
        // not finishing.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void topControlsOfTheTabsLieBelowTheTitleBarAndTakeATouch() {
        server.state().addDoctor("13800000002", "secret1", "王医生");
        MainActivity_ main = TestSupport.login("13800000002", "secret1");
        // TestSupport.tap is used instead of performClick because the test is about the control
        // taking a touch where it lies below the title bar.
        TestSupport.tap(main, R.id.img_case_add);
        // getNextStartedActivity removes the intent from the queue, so the later check sees only
        // the patient screen's start.
        assertEquals(NewCreateCaseActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_rb).performClick();
        CasesSupport.waitFor("the patients tab", () -> shown(main) instanceof PatientFragment);
        TestSupport.tap(main, R.id.layout_new_patient);
        assertEquals(NewPatientActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The one tab fragment shown. */
    private static Fragment shown(MainActivity_ main) {
        // Walks every fragment the support manager holds and fails as soon as a second visible one
        // turns up. It returns null while none is visible, and since instanceof is false for null,
        // the waits treat that as not ready yet.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("only one tab shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
