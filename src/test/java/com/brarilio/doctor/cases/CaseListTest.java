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
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;

import org.junit.Before;
import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static com.brarilio.doctor.cases.CasesSupport.names;
import static com.brarilio.doctor.cases.CasesSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseListTest extends AppTest {
    private String doctor, mobile;

    /** A phone's screen is in touch mode, where a list selects no row (else the load-more footer keeps the selection and the list scrolls to it). */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** A doctor of their own (the back end lives as long as the class) whose patients have one case each, the last written first in the list. */
    private String[] seed(String mobile, String... names) {
        this.mobile = mobile;
        doctor = server.state().addDoctor(mobile, "secret1", "王医生");
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = server.state().addPatient(names[i], i % 2 == 0 ? "男" : "女", "1980-05-01", "", "", "");
            server.state().addCase(doctor, ids[i], "病情" + i, "", "", "");
        }
        return ids;
    }

    private ListView login() {
        MainActivity_ main = TestSupport.login(mobile, "secret1");
        ListView list = main.findViewById(R.id.ptr_list_view);
        settle(list, "the first page", () -> !names(list).isEmpty());
        return list;
    }

    /** Waits for the condition and the pull-to-refresh header back at rest, when a new search refreshes at once. */
    private static void settle(ListView list, String what, BooleanSupplier condition) {
        PtrFrameLayout ptr = list.getRootView().findViewById(R.id.ptr_layout);
        waitFor(what, () -> condition.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
    }

    /** Scrolls to the list's end, as a fling that stops there does. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listLoadsByItselfShowsRowsAndPagesToTheEnd() {
        String[] names = {"张一", "张二", "张三", "张四", "张五", "张六", "张七", "张八", "张九", "张十", "张十一", "王五", "陈二"};
        String[] ids = seed("13800000011", names);
        server.state().addCase(doctor, ids[12], "复诊", "", "", "");
        ListView list = login();
        assertEquals(Arrays.asList("陈二", "王五", "张十一", "张十", "张九", "张八", "张七", "张六", "张五", "张四"), names(list));
        String age = Period.between(LocalDate.of(1980, 5, 1), LocalDate.now()).getYears() + "岁";
        assertEquals(Arrays.asList("陈", "陈二", age, "病历2份"), TestSupport.visibleTexts(list.getChildAt(0)));
        assertEquals(Arrays.asList("王", "王五", age, "病历1份"), TestSupport.visibleTexts(list.getChildAt(1)));
        assertEquals(R.drawable.ic_man, gender(list, 0));
        assertEquals(R.drawable.ic_women, gender(list, 1));
        // Each row's initial keeps its own colour: 陈 #ff7602, 王 #00e979, 张 #cc1cff.
        assertEquals(Color.parseColor("#ff7602"), initialColor(list, 0));
        assertEquals(Color.parseColor("#00e979"), initialColor(list, 1));
        assertEquals(Color.parseColor("#cc1cff"), initialColor(list, 2));

        scrollToEnd(list);
        settle(list, "the second page", () -> names(list).size() == 13);
        assertEquals(Arrays.asList("张三", "张二", "张一"), names(list).subList(10, 13));
        scrollToEnd(list);
        assertTrue(TestSupport.visibleTexts(list).contains("All the data has been loaded"));

        // A search refreshes from the first page and pages again from the second.
        ((EditText) list.getRootView().findViewById(R.id.edit_search)).setText("张");
        settle(list, "the search's first page", () -> names(list).size() == 10 && names(list).get(0).equals("张十一"));
        assertFalse(TestSupport.visibleTexts(list).contains("All the data has been loaded"));
        scrollToEnd(list);
        settle(list, "the search's second page", () -> names(list).size() == 11);
        assertEquals("张一", names(list).get(10));
    }

    private static int gender(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId();
    }

    private static int initialColor(ListView list, int row) {
        TextView initial = list.getChildAt(row).findViewById(R.id.txt_user);
        return ((GradientDrawable) initial.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void searchesByTypingTheSearchKeyAndTheButtonAndPromptsWhenNothingMatches() {
        seed("13800000012", "李四", "张三");
        ListView list = login();
        EditText search = list.getRootView().findViewById(R.id.edit_search);
        View prompt = list.getRootView().findViewById(R.id.txt_null_prompt);

        search.setText("李");
        settle(list, "typed search", () -> names(list).equals(Collections.singletonList("李四")));
        String other = server.state().addPatient("李五", "男", "1990-01-01", "", "", "");
        server.state().addCase(doctor, other, "头痛", "", "", "");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(list, "search key", () -> names(list).equals(Arrays.asList("李五", "李四")));
        other = server.state().addPatient("李六", "女", "1990-01-01", "", "", "");
        server.state().addCase(doctor, other, "咳嗽", "", "", "");
        list.getRootView().findViewById(R.id.imgbtn_search).performClick();
        settle(list, "search button", () -> names(list).equals(Arrays.asList("李六", "李五", "李四")));
        assertEquals(View.GONE, prompt.getVisibility());

        search.setText("王");
        settle(list, "no match", () -> names(list).isEmpty());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        search.setText("张三");
        settle(list, "a match again", () -> names(list).equals(Collections.singletonList("张三")));
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void rowTapOpensThePatientAndAddOpensTheNewCaseScreen() {
        String[] ids = seed("13800000013", "王五", "陈二");
        ListView list = login();
        Activity main = (Activity) list.getContext();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientInfoActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(ids[0], intent.getStringExtra("personId"));
        assertEquals("1", intent.getStringExtra("isFocus"));
        assertEquals(5, intent.getIntExtra("color", -1));

        list.getRootView().findViewById(R.id.img_case_add).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCreateCaseActivity_.class.getName(), intent.getComponent().getClassName());
    }
}
