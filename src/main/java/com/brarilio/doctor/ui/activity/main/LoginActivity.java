/*
 * Logs a user in with a phone number and password as a chain of steps. Saripaar validates the two
 * fields, and the login service returns a steward id, a person id and an account. A second service
 * turns the person id and account into a chat token, and RongIM.connect uses that token.
 * Credentials and ids are written to the UserShare preferences and MainActivity is started only
 * when the connection succeeds, and any failure along the chain ends in onFailed. The fields
 * mobile, pwd and stewardId carry values between the asynchronous callbacks, and saved credentials
 * both prefill the form and start the same chain on launch.
 */
package com.brarilio.doctor.ui.activity.main;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.result.LoginResult;
import com.brarilio.doctor.result.RongToken;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements Validator.ValidationListener {
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

	/**
	 * The regex needs exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more; for example
	 * 13812345678 passes and 12812345678 fails.
	 */
	@Pattern(message = "请输入正确的手机号码", regex = "^1[34578]\\d{9}$")
	@ViewById
	EditText edit_login_mobile;
	@ViewById
	View layout_login_view;
	@Password(message = "请输入密码")
	@ViewById
	EditText edit_login_password;
	@ViewById
	TextView login;

	@Pref
    UserShare_ userShare;

	WaitDialog waitDialog;
	Validator validator;


	@AfterViews
	void init() {
		hideActionBar();
		waitDialog = new WaitDialog(this, R.style.waitDialog);
		waitDialog.setTip("登录中...");
		// Cancelling the wait dialog cancels the Ion requests started with this activity as
		// context and re-enables the login view, so the user can try again.
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Ion.getDefault(LoginActivity.this).cancelAll(LoginActivity.this);
				layout_login_view.setEnabled(true);
			}
		});
		validator = new Validator(this);
		validator.setValidationListener(this);

        StringPrefField mobilePrefField = userShare.mobile();
        StringPrefField pwdPrefField = userShare.pwd();

        // The password is restored only after a non-blank mobile number has been restored.
        if (mobilePrefField != null) {
            String mobile = mobilePrefField.get();
            if (StringUtils.isNotBlank(mobile)) {
                edit_login_mobile.setText(mobile);
                if (pwdPrefField != null) {
                    String pwd = pwdPrefField.get();
                    if (StringUtils.isNotBlank(pwd)) {
                        edit_login_password.setText(pwd);
                    }
                }
            }

        }

        edit_login_password
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Either the keyboard's Done action or an Enter key event submits the
                        // form; returning true consumes it, and any other action falls through to
                        // the default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            hideKeyboard();
                            validate();
                            return true;
                        }
                        return false;
                    }
                });
        // Log in automatically when saved credentials exist
        if (StringUtils.isNotBlank(mobilePrefField.get()) && StringUtils.isNotBlank(pwdPrefField.get())) {
            validate();
        }
	}

    @UiThread
    void validate() {
        validator.validate(false);
    }

	@Click({ R.id.layout_login_view, R.id.txt_login_register,
			R.id.txt_login_forget_password })
	void click(View v) {
		switch (v.getId()) {
		case R.id.layout_login_view:
			validator.validate();
			break;
		case R.id.txt_login_register:
			// validateType "0" opens RegisterActivity for registration and "1" for password
			// recovery, matching the check in RegisterActivity.init.
			RegisterActivity_.intent(this).validateType("0").start();
			break;
		case R.id.txt_login_forget_password:
			RegisterActivity_.intent(this).validateType("1").start();
			break;

		default:
			break;
		}
	}

	@Override
	public void onValidationSucceeded() {
		// The login view is disabled while requests run, so a second tap cannot start a parallel
		// chain; onFailed or the dialog's cancel listener turn it back on.
		waitDialog.show();
		login.setText("登录中...");
		layout_login_view.setEnabled(false);
		// The entered values are kept in fields because connect's success callback saves these,
		// not whatever the text boxes hold by then.
		mobile = edit_login_mobile.getText().toString();
		pwd = edit_login_password.getText().toString();
		Ion.with(this)
                .load(BuildConfig.API_HOST + "StewardService/Service/login.html").addQuery("uid", mobile).addQuery("pwd", pwd)
                .as(LoginResult.class).setCallback(new BrarilioCallback<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult obj) {
                // The steward id comes from the nested data object, while the person id and
                // account come from the top level of the result; stewardId waits in its field
                // until the chat connection succeeds.
                stewardId = obj.getData().getSteward_id();
                getTokenFromServer(obj.getPerson_id(), obj.getAccount());
            }
            @Override
            protected void onError(Exception e, LoginResult obj) {
                onFailed();
            }
        });
	}

    /**
     * Requests a chat token for the person id and account name; on success the same pair is passed
     * on to connect with the token.
     */
    private void getTokenFromServer(final String user_id, final String user_name) {
        Ion.with(this)
                .load(BuildConfig.API_HOST + "AppService/Service/rondCloudChat.html").addQuery("user_id", user_id).addQuery("user_name", user_name)
                .as(RongToken.class).setCallback(new BrarilioCallback<RongToken>() {
            @Override
            protected void onSuccess(RongToken obj) {
                connect(obj.getToken(), user_id, user_name);
            }
            @Override
            protected void onError(Exception e, RongToken obj) {
                onFailed();
            }
        });
    }

    /**
     * On a successful connection the preferences are cleared before the new values go in, so
     * nothing from a previous account stays behind; then MainActivity opens and finish() takes the
     * login screen off the back stack.
     */
    private void connect(final String token, final String personId, final String account) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                userShare.edit().clear().apply();
                userShare.edit().token().put(token).apply();
                userShare.edit().personId().put(personId).apply();
                userShare.edit().mobile().put(mobile).apply();
                userShare.edit().pwd().put(pwd).apply();
                userShare.edit().stewardId().put(stewardId).apply();
                MainActivity_.intent(LoginActivity.this).start();
                finish();
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                onFailed();
            }

            @Override
            public void onTokenIncorrect() {
                onFailed();
            }
        });
    }

    @UiThread
    void onFailed() {
        waitDialog.dismiss();
        login.setText("登录失败，请重试");
        layout_login_view.setEnabled(true);
    }

    private String mobile;
    private String pwd;
    private String stewardId;

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		if (errors.size() > 0) {
			ValidationError error = errors.get(0);
			View view = error.getView();
			if (view instanceof EditText) {
				((EditText) view).requestFocus();
			}
			// Only the first error on an input field is shown
			for (ValidationError errorOne : errors) {
				view = errorOne.getView();
				String message = errorOne.getCollatedErrorMessage(this);
				if (view instanceof EditText) {
					ToastUtil.show(message);
					break;
				}
			}
		}
	}
}
