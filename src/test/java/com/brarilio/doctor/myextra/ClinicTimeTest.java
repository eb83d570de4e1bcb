/*
 * Tests for the clinic-time screen. Each test seeds a doctor's schedule on the in-process back
 * end, drives the screen through its time labels, day toggles and 24-hour pickers, and then reads
 * the back end's serviceDate string to see what was saved. That string holds seven comma-separated
 * "day-start-end" entries, day 0 to 6. The fourteen labels show them in the same order, two per
 * day. Asynchronous loads and saves are awaited with TestSupport.waitUntil before anything is
 * asserted.
 */
package com.brarilio.doctor.myextra;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.my.ClinicTimeActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClinicTimeTest extends AppTest {
    /**
     * Start and end label of each day, Monday first, so index 2k and 2k+1 show day k of the
     * schedule string; labels() and the subList checks depend on this order.
     */
    private static final int[] LABELS = {R.id.tp_monday_am, R.id.tp_monday_pm, R.id.tp_tuesday_am,
            R.id.tp_tuesday_pm, R.id.tp_wednesday_am, R.id.tp_wednesday_pm, R.id.tp_thursday_am,
            R.id.tp_thursday_pm, R.id.tp_friday_am, R.id.tp_friday_pm, R.id.tp_saturday_am,
            R.id.tp_saturday_pm, R.id.tp_sunday_am, R.id.tp_sunday_pm};

    private static List<String> labels(ClinicTimeActivity_ a) {
        List<String> texts = new ArrayList<>();
        for (int id : LABELS) texts.add(((TextView) a.findViewById(id)).getText().toString());
        return texts;
    }

    private static int background(ClinicTimeActivity_ a, int row) {
        // Only works for rows whose background is a plain ColorDrawable; any other drawable makes
        // the cast throw ClassCastException.
        return ((ColorDrawable) a.findViewById(row).getBackground()).getColor();
    }

    private static int color(ClinicTimeActivity_ a, int color) {
        return a.getResources().getColor(color);
    }

    /** Taps the label and sets the time in the picker it opens. */
    private static void pick(ClinicTimeActivity_ a, int label, int hour, int minute) {
        a.findViewById(label).performClick();
        // The tap must open the picker at once, because the latest dialog Robolectric recorded is
        // taken to be it.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getIs24HourView());
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted on the main looper, so the label already shows the
        // new time when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedScheduleIsShownEditedSavedAndReloaded() {
        String id = server.state().addDoctor("13800000011", "secret1", "李医生");
        State.Doctor doctor = server.state().doctor(id);
        // A day whose start and end are both 00:00 counts as off and gets a grey row (Tuesday
        // here), while Sunday, with only its start at 00:00, still gets its own colour.
        doctor.serviceDate = "0-08:00-12:00,1-00:00-00:00,2-08:30-17:00,3-00:00-00:00,4-00:00-00:00,"
                + "5-00:00-00:00,6-00:00-18:00";
        MainActivity_ main = MyTab.login("13800000011");
        ClinicTimeActivity_ a = MyTab.open(main, R.id.clinic_time);
        // The schedule loads asynchronously; Monday's start reading 08:00 shows it has arrived.
        TestSupport.waitUntil("the schedule", () -> labels(a).get(0).equals("08:00"));
        assertEquals(Arrays.asList("08:00", "12:00", "00:00", "00:00", "08:30", "17:00", "00:00", "00:00",
                "00:00", "00:00", "00:00", "00:00", "00:00", "18:00"), labels(a));
        assertEquals(color(a, R.color.monday), background(a, R.id.m6));
        assertEquals(color(a, R.color.lightgray), background(a, R.id.t6));
        assertEquals(color(a, R.color.wednesday), background(a, R.id.w6));
        assertEquals(color(a, R.color.sunday), background(a, R.id.su6));

        // Giving the off Tuesday real times makes it a working day, so its row turns to the
        // tuesday colour.
        pick(a, R.id.tp_tuesday_am, 9, 5);
        pick(a, R.id.tp_tuesday_pm, 17, 30);
        assertEquals(Arrays.asList("09:05", "17:30"), labels(a).subList(2, 4));
        assertEquals(color(a, R.color.tuesday), background(a, R.id.t6));
        // Monday off resets it; Friday on keeps its times.
        a.findViewById(R.id.m1).performClick();
        a.findViewById(R.id.f1).performClick();
        assertEquals(Arrays.asList("00:00", "00:00"), labels(a).subList(0, 2));
        assertEquals(color(a, R.color.lightgray), background(a, R.id.m6));
        assertEquals(color(a, R.color.friday), background(a, R.id.f6));

        // On this screen the menu item with id work_experience saves, and the screen finishes once
        // the save is answered.
        shadowOf(a).clickMenuItem(R.id.work_experience);
        TestSupport.waitUntil("the save", a::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Friday was switched on but still saves as 00:00-00:00, so only the times reach the
        // string, not the toggle.
        String saved = "0-00:00-00:00,1-09:05-17:30,2-08:30-17:00,3-00:00-00:00,4-00:00-00:00,"
                + "5-00:00-00:00,6-00:00-18:00";
        assertEquals(saved, doctor.serviceDate);

        // A fresh screen loads the saved schedule from the back end, so this checks the round
        // trip.
        ClinicTimeActivity_ again = MyTab.open(main, R.id.clinic_time);
        TestSupport.waitUntil("the saved schedule", () -> labels(again).get(2).equals("09:05"));
        assertEquals("17:30", labels(again).get(3));
        assertEquals(color(again, R.color.lightgray), background(again, R.id.m6));
    }

    @Test
    public void aScheduleThatCannotBeLoadedIsNotOfferedForSaving() throws Exception {
        server.state().addDoctor("13800000013", "secret1", "钱医生");
        MainActivity_ main = MyTab.login("13800000013");
        // With the back end unreachable no schedule can load, so the screen must close itself
        // instead of staying open for a save.
        whileBackendDown(() -> {
            ClinicTimeActivity_ a = MyTab.open(main, R.id.clinic_time);
            TestSupport.waitUntil("the screen to close", a::isFinishing);
        });
    }

    @Test
    public void morningAfterAfternoonIsRefusedWithoutSending() {
        String id = server.state().addDoctor("13800000012", "secret1", "赵医生");
        ClinicTimeActivity_ a = MyTab.open(MyTab.login("13800000012"), R.id.clinic_time);
        // Wednesday ends before it starts, which the save must refuse; Friday's 00:00-18:00 is
        // valid.
        pick(a, R.id.tp_wednesday_am, 14, 0);
        pick(a, R.id.tp_wednesday_pm, 12, 0);
        pick(a, R.id.tp_friday_pm, 18, 0);

        shadowOf(a).clickMenuItem(R.id.work_experience);
        // Shown at once, before any answer could arrive, and no wait dialog for a request.
        assertEquals("下班时间必须晚于上班时间", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof WaitDialog);
        assertFalse(a.isFinishing());
        // The stored schedule is still what addDoctor created, so nothing reached the back end.
        assertEquals("", server.state().doctor(id).serviceDate);
    }
}
