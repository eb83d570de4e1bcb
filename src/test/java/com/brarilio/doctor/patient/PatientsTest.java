/*
 * Robolectric tests of the doctor's patients tab and the new-patient request screen, with static
 * helpers that `ChatTest` also uses. Tests seed the fake server, log in, then read each list's
 * rows through its adapter. `rows` yields the flattened list of group letters and names, and `row`
 * and `clickRow` find a row by that text. `patientsTab` opens the tab and waits for it to load,
 * and `toastAfter` captures the toast an action shows. Acceptance and refusal are checked both on
 * the server state and in both lists.
 */
package com.brarilio.doctor.patient;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.patient.NewPatientActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientsTest extends AppTest {

    /**
     * Every test registers its doctors with this same password.
     */
    static MainActivity_ login(String mobile) {
        return TestSupport.login(mobile, "secret1");
    }

    /** What each row of the list shows: a group's letter or a person's name (groups as expanded). */
    static List<String> rows(ExpandableListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Walks the adapter's flattened positions, so a group's children follow their letter. A
        // missing adapter yields an empty list, which an empty filter result relies on.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a fresh row each time.
            View row = adapter.getView(i, null, list);
            TextView group = row.findViewById(R.id.GroupName);
            // Group rows carry `GroupName` and person rows carry `name`. For example, groups A and
            // L give letter, name, letter, name.
            rows.add((group != null ? group : (TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    static View row(ExpandableListView list, String name) {
        int i = rows(list).indexOf(name);
        // Fails with a readable message instead of an index error when the name is absent.
        assertTrue(name + " is listed", i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    static void clickRow(ExpandableListView list, String name) {
        int i = rows(list).indexOf(name);
        // Passes the flat position and the adapter's id, so the list's click listener gets what a
        // tap would give it.
        list.performItemClick(row(list, name), i, list.getAdapter().getItemId(i));
    }

    /** Opens the patients tab and waits until it lists the name. */
    static ExpandableListView patientsTab(MainActivity_ main, String name) {
        main.findViewById(R.id.main_rb).performClick();
        // The tab's list may not exist or be filled right after the click, so the wait covers
        // both.
        TestSupport.waitUntil("the patients tab", () -> main.findViewById(R.id.expandableListView) != null
                && rows(main.findViewById(R.id.expandableListView)).contains(name));
        return main.findViewById(R.id.expandableListView);
    }

    static String toastAfter(Runnable action) {
        // Clears earlier toasts so only one shown by this action counts.
        ShadowToast.reset();
        action.run();
        TestSupport.waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void patientsTabGroupsByPinyinInitialAndOpensAPatient() {
        String doctor = server.state().addDoctor("13800000011", "secret1", "王医生");
        // Five focused patients, plus one pending request and one patient of another doctor,
        // neither of which should be listed.
        String zhang = server.state().addPatient("张三", "男", "", "", "", "");
        for (String name : asList("李四", "alice", "周七", "7号")) {
            server.state().addFocus(doctor, server.state().addPatient(name, "", "", "", "", ""));
        }
        server.state().addFocus(doctor, zhang);
        server.state().addRequest(doctor, server.state().addPatient("赵六", "", "", "", "", ""), "你好");
        String other = server.state().addDoctor("13800000012", "secret1", "李医生");
        server.state().addFocus(other, server.state().addPatient("孙八", "", "", "", "", ""));

        MainActivity_ main = login("13800000011");
        ExpandableListView list = patientsTab(main, "张三");

        // Names are grouped by the pinyin initial, with Latin and Chinese names mixed. A name
        // starting with a digit falls into the `其他` group, placed last.
        assertEquals(asList("A", "alice", "L", "李四", "Z", "周七", "张三", "其他", "7号"), rows(list));
        clickRow(list, "张三");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Opening a patient starts the info screen with the person id, a focus flag of `"1"`, and
        // a color.
        assertEquals(PatientInfoActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(zhang, intent.getStringExtra("personId"));
        assertEquals("1", intent.getStringExtra("isFocus"));
        // The color is the first character's code mod 6, so it is in 0..5: `'张'` is 24352, and
        // 24352 % 6 is 4.
        assertEquals('张' % 6, intent.getIntExtra("color", -1));
    }

    @Test
    public void acceptedRequestMovesToThePatientsTabAndCancelledOneIsDropped() {
        String doctor = server.state().addDoctor("13800000021", "secret1", "王医生");
        server.state().addFocus(doctor, server.state().addPatient("李四", "", "", "", "", ""));
        String wang = server.state().addPatient("王五", "", "", "", "", "");
        String bob = server.state().addPatient("Bob", "", "", "", "", "");
        // Two pending requests, each with a message the row should show.
        server.state().addRequest(doctor, wang, "我是您的老病人");
        server.state().addRequest(doctor, bob, "hello");

        MainActivity_ main = login("13800000021");
        ExpandableListView patients = patientsTab(main, "李四");
        main.findViewById(R.id.layout_new_patient).performClick();
        NewPatientActivity_ screen = TestSupport.next(main);
        ExpandableListView requests = screen.findViewById(R.id.patientExpandableList);
        TestSupport.waitUntil("the requests", () -> rows(requests).contains("王五"));
        // Requests are grouped by initial like the patients tab.
        assertEquals(asList("B", "Bob", "W", "王五"), rows(requests));
        assertTrue(TestSupport.visibleTexts(row(requests, "王五")).contains("我是您的老病人"));

        assertEquals("关注成功", toastAfter(() -> row(requests, "王五").findViewById(R.id.addFocus).performClick()));
        // Accepting sets the server's focus status to 1.
        assertEquals(1, server.state().focus(doctor, wang).status);
        // The patients tab picks up the accepted patient without being reopened.
        TestSupport.waitUntil("王五 among the patients", () -> rows(patients).contains("王五"));
        // The request list reloads, leaving only the request not yet handled.
        TestSupport.waitUntil("the requests to reload", () -> rows(requests).equals(asList("B", "Bob")));

        assertEquals("已拒绝该患者的请求", toastAfter(() -> row(requests, "Bob").findViewById(R.id.cancel).performClick()));
        // Refusing deletes the focus record on the server.
        assertNull(server.state().focus(doctor, bob));
        View decor = screen.getWindow().getDecorView();
        // With no request left, the screen shows its empty-list text.
        TestSupport.waitUntil("the empty list", () -> TestSupport.visibleTexts(decor).contains("暂无新的患者"));
        assertFalse(TestSupport.visibleTexts(decor).contains("Bob"));
        // Only the accepted request joined the patients; the refused one did not.
        assertEquals(asList("L", "李四", "W", "王五"), rows(patients));
    }

    @Test
    public void searchingRequestsByNameFindsOnlyMatchesThatCanBeAccepted() {
        String doctor = server.state().addDoctor("13800000031", "secret1", "王医生");
        String wang = server.state().addPatient("王五", "", "", "", "", "");
        server.state().addRequest(doctor, wang, "");
        server.state().addRequest(doctor, server.state().addPatient("Bob", "", "", "", "", ""), "");

        MainActivity_ main = login("13800000031");
        main.findViewById(R.id.main_rb).performClick();
        // This doctor has no focused patients, so the test waits for the new-patient entry instead
        // of using `patientsTab`.
        TestSupport.waitUntil("the patients tab", () -> main.findViewById(R.id.layout_new_patient) != null);
        main.findViewById(R.id.layout_new_patient).performClick();
        NewPatientActivity_ screen = TestSupport.next(main);
        ExpandableListView requests = screen.findViewById(R.id.patientExpandableList);
        TestSupport.waitUntil("the requests", () -> rows(requests).contains("王五"));
        EditText keyWord = screen.findViewById(R.id.keyWord);
        View search = screen.findViewById(R.id.search);

        // An empty keyword gives a prompt toast, and a keyword with no match gives a not-found
        // toast.
        assertEquals("请输入医生名字", toastAfter(search::performClick));
        keyWord.setText("赵");
        assertEquals("抱歉，找不到该结果", toastAfter(search::performClick));
        // A failed search leaves the full list in place.
        assertEquals(asList("B", "Bob", "W", "王五"), rows(requests));
        keyWord.setText("王");
        search.performClick();
        // A matching search narrows the list to that group and name.
        TestSupport.waitUntil("the search result", () -> rows(requests).equals(asList("W", "王五")));

        assertEquals("关注成功", toastAfter(() -> row(requests, "王五").findViewById(R.id.addFocus).performClick()));
        // A request accepted from a search result is accepted on the server too.
        assertEquals(1, server.state().focus(doctor, wang).status);
    }
}
