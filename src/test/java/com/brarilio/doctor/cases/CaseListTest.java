/*
 * Exercises the main screen's case list after login: paging, retry after a failed page, search by
 * typing, key or button, and the screens opened from it. seed creates a doctor and one case per
 * patient, and stores the doctor's id that addCase needs, so seed must come first. scrollToEnd
 * imitates a fling ending at the last row to request the next page. Every check waits through the
 * CasesSupport helpers, which also wait for the pull-to-refresh header to settle.
 */
package com.brarilio.doctor.cases;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static com.brarilio.doctor.cases.CasesSupport.names;
import static com.brarilio.doctor.cases.CasesSupport.waitFor;
import static com.brarilio.doctor.cases.CasesSupport.waitForList;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseListTest extends AppTest {
    /**
     * Footer text the list shows once no further page exists.
     */
    private static final String END = "All the data has been loaded";
    /**
     * Set by seed; addCase files every case under this doctor.
     */
    private String doctor;

    /** A phone is in touch mode, where a list selects no row (else the load-more footer keeps the selection and the list scrolls to it). */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** A new doctor whose patients have a case each (the last written first in the list); returns the last patient. */
    private String seed(String mobile, String... names) {
        doctor = server.state().addDoctor(mobile, "secret1", "王医生");
        String patient = null;
        for (int i = 0; i < names.length; i++) {
            // Sex alternates with the index: even indices are male and odd ones female. With
            // thirteen names, "陈二" at index 12 is male and "王五" at index 11 is female, which the
            // gender icons of rows 0 and 1 check.
            patient = addCase(names[i], i % 2 == 0 ? "男" : "女");
        }
        return patient;
    }

    private static ListView login(String mobile) {
        // Returns only once the first page has rows and the refresh header is at rest.
        ListView list = TestSupport.login(mobile, "secret1").findViewById(R.id.ptr_list_view);
        waitForList(list, "the first page", () -> !names(list).isEmpty());
        return list;
    }

    private String addCase(String name, String sex) {
        // Every patient has the same birth date, so every row shows the single age computed in the
        // first test.
        String patient = server.state().addPatient(name, sex, "1980-05-01", "", "", "");
        server.state().addCase(doctor, patient, "病情", "", "", "");
        return patient;
    }

    /** Scrolls to the end, as a fling that stops there does. */
    private static void scrollToEnd(ListView list) {
        // Selects the last position, the load-more footer included, then waits until it is
        // actually laid out as visible.
        list.setSelection(list.getCount() - 1);
        waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Calls the list's own scroll listener with the idle state, as at the end of a fling; the
        // next page is requested from this call.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View row(ListView list, int row, int id) {
        // getChildAt indexes the children on screen, not adapter positions; the two agree here
        // because the list sits at its top.
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void listLoadsByItselfShowsRowsAndPagesToTheEnd() {
        // Thirteen patients plus a second case for the last one: the first page holds the ten
        // newest, "陈二" first with two cases.
        String last = seed("13800000011", "张1", "张2", "张3", "张4", "张5", "张6", "张7", "张8", "张9", "张10", "张11", "王五", "陈二");
        server.state().addCase(doctor, last, "复诊", "", "", "");
        ListView list = login("13800000011");
        assertEquals(asList("陈二", "王五", "张11", "张10", "张9", "张8", "张7", "张6", "张5", "张4"), names(list));
        // Age is whole years from 1980-05-01 to today, matching the birth date that addCase sets.
        String age = Period.between(LocalDate.of(1980, 5, 1), LocalDate.now()).getYears() + "岁";
        assertEquals(asList("陈", "陈二", age, "病历2份"), TestSupport.visibleTexts(list.getChildAt(0)));
        assertEquals(asList("王", "王五", age, "病历1份"), TestSupport.visibleTexts(list.getChildAt(1)));
        assertEquals(R.drawable.ic_man, shadowOf(((ImageView) row(list, 0, R.id.img_gender)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_women, shadowOf(((ImageView) row(list, 1, R.id.img_gender)).getDrawable()).getCreatedFromResId());
        // Each row's initial keeps its own colour.
        String[] colours = {"#ff7602", "#00e979", "#cc1cff"};
        // The first three rows each get a different initial colour, in this order.
        for (int i = 0; i < colours.length; i++) {
            GradientDrawable circle = (GradientDrawable) row(list, i, R.id.txt_user).getBackground();
            assertEquals(Color.parseColor(colours[i]), circle.getColor().getDefaultColor());
        }

        scrollToEnd(list);
        // The second page adds the remaining three patients, making ten plus three.
        waitForList(list, "the second page", () -> names(list).size() == 13);
        assertEquals(asList("张3", "张2", "张1"), names(list).subList(10, 13));
        scrollToEnd(list);
        // A further scroll, with nothing left to load, shows the end footer.
        assertTrue(TestSupport.visibleTexts(list).contains(END));

        // A search starts again at the first page and pages on from the second.
        ((EditText) list.getRootView().findViewById(R.id.edit_search)).setText("张");
        // A new search replaces the list with its own first page, ten of the eleven matching
        // patients, and removes the end footer.
        waitForList(list, "the search's first page", () -> names(list).size() == 10 && names(list).get(0).equals("张11"));
        assertFalse(TestSupport.visibleTexts(list).contains(END));
        scrollToEnd(list);
        waitForList(list, "the search's second page", () -> names(list).size() == 11);
        assertEquals("张1", names(list).get(10));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        seed("13800000019", "张1", "张2", "张3", "张4", "张5", "张6", "张7", "张8", "张9", "张10", "张11");
        ListView list = login("13800000019");
        whileBackendDown(() -> {
            // With the backend down, the page request fails. The wait ends when the loading text
            // leaves the footer.
            scrollToEnd(list);
            waitForList(list, "the failed page", () -> !TestSupport.visibleTexts(list).contains("loading..."));
        });
        // The failed page added no rows, so the next scroll must ask for the same page again.
        assertEquals(10, names(list).size());
        scrollToEnd(list);
        waitForList(list, "the second page", () -> names(list).size() == 11);
        assertEquals("张1", names(list).get(10));
    }

    @Test
    public void searchesByTypingTheSearchKeyAndTheButtonAndOpensRows() {
        seed("13800000012", "李四", "张三");
        ListView list = login("13800000012");
        Activity main = (Activity) list.getContext();
        EditText search = main.findViewById(R.id.edit_search);
        View prompt = main.findViewById(R.id.txt_null_prompt);

        search.setText("李");
        // Typing alone starts a search.
        waitForList(list, "typed search", () -> names(list).equals(asList("李四")));
        // Adding a case after that search means only a fresh request, started by the search key,
        // can show it.
        addCase("李五", "男");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList(list, "search key", () -> names(list).equals(asList("李五", "李四")));
        String patient = addCase("李六", "女");
        main.findViewById(R.id.imgbtn_search).performClick();
        waitForList(list, "search button", () -> names(list).equals(asList("李六", "李五", "李四")));
        assertEquals(View.GONE, prompt.getVisibility());
        search.setText("王");
        // A search with no match empties the list and shows the empty-list prompt.
        waitForList(list, "no match", () -> names(list).isEmpty());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        search.setText("李六");
        waitForList(list, "a match again", () -> names(list).equals(asList("李六")));
        assertEquals(View.GONE, prompt.getVisibility());

        // Row 0 is "李六", whose id and the other extras asserted below must reach the patient
        // screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientInfoActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(patient, intent.getStringExtra("personId"));
        assertEquals("1", intent.getStringExtra("isFocus"));
        assertEquals(4, intent.getIntExtra("color", -1));
        // The add button opens the new-case screen.
        main.findViewById(R.id.img_case_add).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCreateCaseActivity_.class.getName(), intent.getComponent().getClassName());
    }
}
