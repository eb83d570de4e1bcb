/*
 * Feedback screen: the user types text into feed_back and submits it from a menu item. The menu
 * action runs the Saripaar validator, whose callbacks either show an error toast or open a wait
 * dialog and post personId plus the text to the userSuggestion endpoint with Ion. The request
 * callback closes the dialog, then closes the screen on success or shows a failure toast.
 */
package com.brarilio.doctor.ui.activity.my;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity implements Validator.ValidationListener
{
	@Pref
	UserShare_ userShare;

	/**
	 * The validator checks this field when validate() is called; empty text leads to
	 * onValidationFailed and no request is sent.
	 */
	@NotEmpty
	@ViewById
	EditText feed_back;

	Validator validator;
	Toast toast;
	WaitDialog waitDialog;

	/**
	 * Runs once the views are bound, so the validator exists before any menu item can be selected.
	 */
	@AfterViews
	void init()
	{
		setActionBarTitle("意见反馈");
		validator = new Validator(this);
		validator.setValidationListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.setEnabled(false);
		switch (item.getItemId())
		{
			case R.id.feed_back:
				// Validation reports through the listener callbacks below, and only
				// onValidationSucceeded goes on to send the request.
				validator.validate();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setFeedBack()
	{
		// waitDialog is always set in onValidationSucceeded before this request starts, so both
		// callbacks can dismiss it.
		Ion.with(this)
				.load(BuildConfig.API_HOST + "/AppService/Service/userSuggestion")
				.setBodyParameter("personId", userShare.personId().get().toString())
				.setBodyParameter("suggestion", feed_back.getText().toString())
				.as(Result.class)
				.setCallback(new BrarilioCallback<Result>()
				{
					@Override
					protected void onSuccess(Result result)
					{
						waitDialog.dismiss();
						finish();
					}

					@Override
					protected void onError(Exception exception, Result result)
					{
						waitDialog.dismiss();
						toast = Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
				});
	}

	@Override
	public void onValidationSucceeded()
	{
		waitDialog = new WaitDialog(this, R.style.waitDialog);
		waitDialog.show();
		setFeedBack();
	}

	@Override
	public void onValidationFailed(List<ValidationError> list)
	{
		// A centered long toast; toast is reassigned on every failure, so only the latest one is
		// kept in the field.
		toast = Toast.makeText(this.getApplicationContext(), "内容不能为空", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
