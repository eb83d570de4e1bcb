package com.brarilio.doctor.ui.activity.main;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarilio.doctor.R;
import com.brarilio.doctor.application.RongCloudEvent;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.ui.fragment.cases.CaseHistoryFragment;
import com.brarilio.doctor.ui.fragment.cases.CaseHistoryFragment_;
import com.brarilio.doctor.ui.fragment.my.MyFragment;
import com.brarilio.doctor.ui.fragment.my.MyFragment_;
import com.brarilio.doctor.ui.fragment.patient.PatientFragment;
import com.brarilio.doctor.ui.fragment.patient.PatientFragment_;
import com.brarilio.doctor.util.UserShare_;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	@ViewById
	RadioGroup tab;
	@ViewById
	RadioButton mainRb;
	@ViewById
	RadioButton consultRb;
	@ViewById
	RadioButton questionRb;
	@ViewById
	RadioButton archivesAnalyzeRb;

	@Pref
    UserShare_ userShare;

	/**
	 * The tab fragments are built once with the activity, and the same instances are passed to
	 * switchFragment each time their tab is chosen.
	 */
	private CaseHistoryFragment mainFragment = CaseHistoryFragment_.builder()
			.build();
	private PatientFragment patientFragment = PatientFragment_.builder().build();

	private MyFragment myFragment = MyFragment_.builder().build();

	@AfterViews
	protected void init() {
		mActionBar.setDisplayHomeAsUpEnabled(false);

		msgFragment = ConversationListFragment.getInstance();


        // Each query parameter pairs a conversation type with a flag for the conversation list:
        // group and discussion get true, while private, both public-service types and system get
        // false.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();

        msgFragment.setUri(uri);
        RongCloudEvent.getInstance().setOtherListener();
        goHome();

        update();
	}
	
	/**
	 * Posted to the main thread, so the Umeng update check runs after init returns rather than
	 * inside it.
	 */
	@UiThread
	void update(){
		UmengUpdateAgent.update(MainActivity.this);
	}

	@Override
	public void onBackPressed() {
		// moveTaskToBack(true) keeps this activity alive in the background instead of finishing
		// it, so back never returns to the login screen.
		moveTaskToBack(true);
	}

	private void goHome() {
		setActionBarTitle("病历");
		switchFragment(mainFragment);
		// Radio ids map to tabs as follows: question_rb shows the case history, consult_rb the
		// messages, main_rb the patients and archives_analyze_rb the personal page.
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.question_rb:
					setActionBarTitle("病历");
					switchFragment(mainFragment);
					break;

				case R.id.consult_rb:
					setActionBarTitle("消息");
					switchFragment(msgFragment);
					break;

				case R.id.main_rb:
					setActionBarTitle("患者");
					switchFragment(patientFragment);
					break;

				case R.id.archives_analyze_rb:
					setActionBarTitle("我");
					switchFragment(myFragment);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Holds the fragment on screen; the base switchFragment receives it as the one being left,
	 * then it is replaced by the new one.
	 */
	private Fragment showFragment;

	private void switchFragment(Fragment baseFragment) {
		switchFragment(R.id.layout_fragment_container, showFragment,
				baseFragment);
		showFragment = baseFragment;
	}

	private ConversationListFragment msgFragment;

	/**
	 * Runs on the main thread after a 500 ms delay and registers mCountListener for unread counts
	 * across six conversation types.
	 */
	@UiThread(delay = 500)
	void initUnReadMessage() {
		Conversation.ConversationType[] conversationTypes = {
				Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE};
		RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
				mCountListener, conversationTypes);
	}

	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {

		}
	};



	@Override
	protected void onResume() {
		// With no RongIM instance or client, it reconnects using the token saved at login and
		// registers the unread listener only after the connection succeeds; connection errors are
		// ignored, so the listener stays unregistered.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			RongIM.connect(userShare.token().get(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    initUnReadMessage();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onTokenIncorrect() {

                }
            });
		} else {
			initUnReadMessage();
		}
		super.onResume();
	}
}
