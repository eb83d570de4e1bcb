/*
 * Robolectric tests of the doctor's chat. Each test seeds the fake server with doctors, patients,
 * focus links and requests, logs in, and delivers messages through `RongIM.receive`. Senders end
 * up as `UserInfos` rows in the `DBManager` database, and the tests then check what the messages
 * tab, the conversation screen and the consult list show. Conversations are reached two ways: from
 * the messages tab (`openFromMessagesTab`) or from the patients tab through the patient info
 * screen. The static helpers read stored users, visible texts and the conversation view's rows and
 * input bar. `PatientsTest` supplies the login and list helpers.
 */
package com.brarilio.doctor.patient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.message.database.DBManager;
import com.brarilio.doctor.message.database.UserInfos;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.message.ConversationStaticActivity_;
import com.brarilio.doctor.ui.activity.patient.ConsultPatientActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imkit.RongIM;

import static com.brarilio.doctor.patient.PatientsTest.clickRow;
import static com.brarilio.doctor.patient.PatientsTest.login;
import static com.brarilio.doctor.patient.PatientsTest.patientsTab;
import static com.brarilio.doctor.patient.PatientsTest.rows;
import static com.brarilio.doctor.patient.PatientsTest.toastAfter;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /** DBManager is a singleton that outlives each test's application: start with no stored chat users. */
    @Before
    public void clearChatUsers() throws Exception {
        // Runs before every test, so the exact counts awaited in `waitForChatUsers` start from an
        // empty table.
        TableUtils.clearTable(DBManager.getInstance(RuntimeEnvironment.getApplication()).getConnectionSource(), UserInfos.class);
    }

    static List<UserInfos> chatUsers() {
        // Queries the table on every call rather than caching, so a polling condition sees rows
        // stored after it began.
        return DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getUserInfosDao().loadAll();
    }

    static void waitForChatUsers(int count) {
        // The condition is equality, so a count that overshoots never satisfies it.
        TestSupport.waitUntil(count + " stored chat users", () -> chatUsers().size() == count);
    }

    static List<String> texts(Activity activity) {
        // Reads from the decor view, the root of the activity's window, so every visible part of
        // that screen is included.
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void deliveredMessagesAreStoredListedAndShownInTheChat() {
        // Only the first patient is focused by the doctor and has a photo; the second is a
        // stranger who only chats.
        String doctor = server.state().addDoctor("13800000041", "secret1", "王医生");
        String zhang = server.state().addPatient("张三", "", "", "", "", "");
        server.state().patient(zhang).photo = "/upload/z.jpg";
        server.state().addFocus(doctor, zhang);
        String lucy = server.state().addPatient("Lucy", "", "", "", "", "");

        MainActivity_ main = login("13800000041");
        RongIM.receive(zhang, "医生您好");
        RongIM.receive(lucy, "想咨询一下");
        // Delivery alone stores both senders; no screen has to be opened first.
        waitForChatUsers(2);
        for (UserInfos user : chatUsers()) {
            boolean isZhang = user.getUserid().equals(zhang);
            // The stored id is the numeric form of the sender id, so `parseLong` would throw for a
            // non-numeric server id.
            assertEquals(Long.parseLong(isZhang ? zhang : lucy), user.getId());
            assertEquals(isZhang ? "张三" : "Lucy", user.getUsername());
            // `endsWith` lets the stored portrait carry a prefix before the photo path, and the
            // sender without a photo must not match it.
            assertEquals(isZhang, user.getPortrait().endsWith("/upload/z.jpg"));
        }

        // `consult_rb` switches the main screen to the messages tab.
        main.findViewById(R.id.consult_rb).performClick();
        // Each conversation row shows the sender's name and the last message, so all four texts
        // must appear.
        TestSupport.waitUntil("the conversations", () -> texts(main).containsAll(asList("Lucy", "想咨询一下", "张三", "医生您好")));
        ConversationStaticActivity_ chat = openFromMessagesTab(main, lucy);
        TestSupport.waitUntil("Lucy's message", () -> texts(chat).contains("想咨询一下"));
        // A conversation shows only its own sender's messages.
        assertFalse(texts(chat).contains("医生您好"));

        // Second route into a chat: patients tab, then the info screen's message button. This
        // works only for the focused patient, who is listed there.
        clickRow(patientsTab(main, "张三"), "张三");
        PatientInfoActivity_ info = TestSupport.next(main);
        info.findViewById(R.id.message).performClick();
        ConversationStaticActivity_ patientChat = TestSupport.next(info);
        TestSupport.waitUntil("张三's message", () -> texts(patientChat).contains("医生您好"));
        assertFalse(texts(patientChat).contains("想咨询一下"));
    }

    /** Taps the messages tab's row of the conversation and opens the screen its intent resolves to. */
    static ConversationStaticActivity_ openFromMessagesTab(MainActivity_ main, String targetId) {
        // The messages tab tags each conversation row with the sender id, which is how the row is
        // found.
        main.getWindow().getDecorView().findViewWithTag(targetId).performClick();
        // Robolectric records the intent instead of launching it, so the test resolves and builds
        // the target itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        // Checks that the intent resolves, through the manifest, to the conversation screen.
        assertEquals(ConversationStaticActivity_.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(ConversationStaticActivity_.class,
                open.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
    }

    /** The conversation view: its message rows' scroll view above the bar of text field and send button. */
    static ViewGroup conversationView(ConversationStaticActivity_ chat) {
        // The conversation fragment sits in the `R.id.conversation` container.
        return (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    static ViewGroup messageRows(ConversationStaticActivity_ chat) {
        // Child 0 of the view is the scroll view, and its child 0 holds the message rows.
        return (ViewGroup) ((ViewGroup) conversationView(chat).getChildAt(0)).getChildAt(0);
    }

    static void send(ConversationStaticActivity_ chat, String text) {
        // Child 0 of the bar is the text field and child 1 is the send button.
        ViewGroup bar = (ViewGroup) conversationView(chat).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
        // An emptied field shows that the send was handled. For an empty text the field is already
        // empty, so this returns at once.
        TestSupport.waitUntil("the field emptied", () -> ((EditText) bar.getChildAt(0)).getText().length() == 0);
    }

    @Test
    public void theDoctorRepliesAndTheRepliesStayInTheConversation() {
        String doctor = server.state().addDoctor("13800000061", "secret1", "王医生");
        String zhang = server.state().addPatient("张三", "", "", "", "", "");
        server.state().addFocus(doctor, zhang);
        MainActivity_ main = login("13800000061");
        RongIM.receive(zhang, "医生您好");
        RongIM.receive(zhang, "我头疼");
        main.findViewById(R.id.consult_rb).performClick();
        TestSupport.waitUntil("the conversation", () -> texts(main).contains("我头疼"));
        ConversationStaticActivity_ chat = openFromMessagesTab(main, zhang);

        send(chat, "多喝水");
        send(chat, "明天来复诊");
        // An empty send must add no row, as the four-item list below confirms.
        send(chat, "");
        ViewGroup rows = messageRows(chat);
        // The two received messages come first, then the two replies in the order sent.
        assertEquals(asList("医生您好", "我头疼", "多喝水", "明天来复诊"), TestSupport.visibleTexts(rows));
        // The mask keeps only the horizontal part of the gravity: received messages sit at the
        // start and sent ones at the end.
        assertEquals(Gravity.START, ((TextView) rows.getChildAt(1)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.END, ((TextView) rows.getChildAt(2)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // The messages tab's row shows the doctor's latest reply as the conversation's last
        // message.
        assertEquals(asList("张三", "明天来复诊"), TestSupport.visibleTexts(main.getWindow().getDecorView().findViewWithTag(zhang)));

        clickRow(patientsTab(main, "张三"), "张三");
        PatientInfoActivity_ info = TestSupport.next(main);
        info.findViewById(R.id.message).performClick();
        ConversationStaticActivity_ patientChat = TestSupport.next(info);
        // Reopening through the patient info screen shows the same history, replies included.
        assertEquals(asList("医生您好", "我头疼", "多喝水", "明天来复诊"), TestSupport.visibleTexts(messageRows(patientChat)));
    }

    @Test
    public void consultPatientsAreChatUsersWhoAreNotPatients() {
        // One focused patient, two unfocused patients and another doctor, all of whom will send a
        // message.
        String doctor = server.state().addDoctor("13800000051", "secret1", "王医生");
        String zhang = server.state().addPatient("张三", "", "", "", "", "");
        server.state().addFocus(doctor, zhang);
        String lucy = server.state().addPatient("Lucy", "", "", "", "", "");
        String sun = server.state().addPatient("孙七", "", "", "", "", "");
        String colleague = server.state().addDoctor("13800000052", "secret1", "周医生");

        MainActivity_ main = login("13800000051");
        // Loads the patients tab and waits for the focused patient before any message arrives.
        patientsTab(main, "张三");
        for (String sender : asList(zhang, lucy, sun, colleague)) {
            RongIM.receive(sender, "你好");
        }
        // All four senders are stored, including the focused patient and the other doctor.
        waitForChatUsers(4);
        main.findViewById(R.id.layout_advisory).performClick();
        ConsultPatientActivity_ consult = TestSupport.next(main);
        ExpandableListView list = consult.findViewById(R.id.patientExpandableList);
        // The focused patient is left out; the other doctor is listed, grouped by initial like the
        // patients.
        assertEquals(asList("L", "Lucy", "S", "孙七", "Z", "周医生"), rows(list));

        EditText keyWord = consult.findViewById(R.id.keyWord);
        // Typing filters the list at once, without the search button.
        keyWord.setText("孙");
        assertEquals(asList("S", "孙七"), rows(list));
        keyWord.setText("王");
        // A keyword that matches no listed name leaves the list empty.
        assertEquals(asList(), rows(list));
        keyWord.setText("");
        // Clearing the keyword restores the full list.
        assertEquals(asList("L", "Lucy", "S", "孙七", "Z", "周医生"), rows(list));
        // Pressing search with an empty keyword only shows a prompt toast.
        assertEquals("请输入医生名字", toastAfter(() -> consult.findViewById(R.id.search).performClick()));
    }
}
