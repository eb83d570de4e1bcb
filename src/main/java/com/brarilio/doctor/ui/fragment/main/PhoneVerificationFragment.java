/*
 * Verifies a phone number with an SMS code, then opens SetPasswordFragment. Tapping the get-code
 * label checks only the phone pattern. It then sends the SMS, after first looking up the person by
 * mobile for any mode other than "0", and a successful send starts a once-per-second countdown on
 * the label through handler and timer. Next step checks every rule (phone, six-character code,
 * agreement box) and asks the server to confirm the code. On success it pushes SetPasswordFragment
 * with the phone, code and validateType. A validateType of "0" shows the agreement row, and any
 * other value hides it.
 */
package com.brarilio.doctor.ui.fragment.main;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.fragment.BaseFragment;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.result.GetPersonResult;
import com.brarilio.doctor.ui.activity.main.BrarilioAgreementActivity_;
import com.brarilio.doctor.ui.fragment.login.SetPasswordFragment_;
import com.koushikdutta.ion.Ion;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_phone_verification)
public class PhoneVerificationFragment extends BaseFragment implements Validator.ValidationListener {

    @FragmentArg
    String validateType;

    /**
     * Accepts 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8. For example,
     * 13812345678 passes and 12812345678 fails.
     */
    @Pattern(message = "请输入正确的手机号码", regex = "^1[34578]\\d{9}$")
    @ViewById
    EditText edit_register_phone;

    /**
     * Setting both min and max to 6 means the code must be exactly six characters long.
     */
    @Length(max = 6, message = "请输入短信验证码", min = 6)
    @ViewById
    EditText registerAuthCode;

    @Checked(message = "请同意云杉用户协议")
    @ViewById
    CheckBox check_has_read_deal;


    @ViewById
    TextView txt_get_auth_code;

    @ViewById
    LinearLayout userAgreementLayout;

    Validator validator ;

    private Handler handler = new Handler();

    /**
     * Seconds left in the countdown, decremented by timer on each tick.
     */
    private int sendAgainTime = 60;

    /**
     * Each run shows the current count, decrements it after reading it, and posts itself again one
     * second later. Starting from 60, the label reads 60 down to 0, and the next run sees -1,
     * re-enables the label, resets the count to 120 for the next round and stops.
     */
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (sendAgainTime < 0) {
                txt_get_auth_code.setEnabled(true);
                txt_get_auth_code.setText("重新获取验证码");
                sendAgainTime = 120;
                handler.removeCallbacks(timer);
            } else {
                txt_get_auth_code.setEnabled(false);
                txt_get_auth_code.setText(sendAgainTime-- + "秒后重新获取");
                handler.postDelayed(timer, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Dropping the pending runnable stops the countdown from touching views after the fragment
        // is destroyed.
        handler.removeCallbacks(timer);
        super.onDestroy();
    }

    @AfterViews
    protected void init() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        if (validateType.equals("0")) {
            userAgreementLayout.setVisibility(View.VISIBLE);
        } else {
            userAgreementLayout.setVisibility(View.GONE);
        }
    }

    @Click({R.id.txt_get_auth_code,R.id.next_step,R.id.user_agreement})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.txt_get_auth_code:
                // A fresh Validator is needed because removeRules changes this instance. Dropping
                // the code and checkbox rules leaves only the phone pattern, so a code can be
                // requested before those fields are filled.
                validator = new Validator(this);
                validator.removeRules(registerAuthCode);
                validator.removeRules(check_has_read_deal);
                validator.setValidationListener(new Validator.ValidationListener() {
                    @Override
                    public void onValidationSucceeded() {
                        getAuthCode();
                    }

                    @Override
                    public void onValidationFailed(List<ValidationError> errors) {
                        for (ValidationError error : errors) {
                            View view = error.getView();
                            String message = error.getCollatedErrorMessage(getContext());
                            if (view instanceof EditText) {
                                ((EditText) view).setError(message);
                            }
                        }
                    }
                });
                // Failures here only mark EditText fields, since the phone field is the only one
                // still validated.
                validator.validate();
                break;
            case R.id.next_step:
                // Recreating the validator brings back all three rules that the get-code path
                // removed.
                validator = new Validator(this);
                validator.setValidationListener(PhoneVerificationFragment.this);
                validator.validate();
                break;
            case R.id.user_agreement:
                BrarilioAgreementActivity_.intent(getActivity()).start();
                break;

        }
    }

    private void getAuthCode() {
        final String mobile = edit_register_phone.getText().toString();
        // Registration sends the SMS at once. Other modes first call getPersonId and send the SMS
        // only from its success callback.
        if ("0".equals(validateType)) {
            sendSms(mobile);
        } else {
            Ion.with(this).load("http://clinic.service.example/AppService/Service/getPersonId").addQuery("mobile", mobile).as(GetPersonResult.class).setCallback(new BrarilioCallback<GetPersonResult>() {
                @Override
                protected void onSuccess(GetPersonResult result) {
                    sendSms(mobile);
                }

                @Override
                protected void onError(Exception e, GetPersonResult result) {
                }
            });
        }

    }

    private void sendSms(String mobile) {
        // The label is disabled while the request runs so it cannot be tapped again; onError
        // enables it again, and on success the timer keeps it disabled until the count runs out.
        txt_get_auth_code.setEnabled(false);
        txt_get_auth_code.setText("正在获取");
        Ion.with(this).load("http://clinic.service.example/StewardService/Service/sendSms.html").addQuery("mobile", mobile).addQuery("validate_type", validateType).as(Result.class).setCallback(new BrarilioCallback<Result>() {
            @Override
            protected void onSuccess(Result result) {
                ToastUtil.show("验证码发送成功，请注意查收");
                // The first tick comes one second after the send succeeds.
                handler.postDelayed(timer, 1000);
            }

            @Override
            protected void onError(Exception e, Result result) {
                edit_register_phone.setEnabled(true);
                txt_get_auth_code.setEnabled(true);
                txt_get_auth_code.setText("重新获取验证码");
            }
        });
    }


    @Override
    public void onValidationSucceeded() {
        // Both values are read into final locals so the callback can pass them on to the next
        // screen.
        final String authCode = registerAuthCode.getText().toString();
        final String phone = edit_register_phone.getText().toString();
        Ion.with(this).load("http://clinic.service.example/StewardService/Service/validateMobile.html").addQuery("mobileCode", authCode).addQuery("mobile", phone).as(Result.class).setCallback(new BrarilioCallback<Result>() {

            @Override
            protected void onSuccess(Result result) {
                // The phone, the code and the mode become fragment arguments of
                // SetPasswordFragment, which uses them in its own request.
                addFragment(R.id.register_layout, SetPasswordFragment_.builder().phone(phone).authCode(authCode).validateType(validateType).build(),true);
            }

            @Override
            protected void onError(Exception e, Result result) {
            }
        });
    }

    /**
     * Same handling as in SetPasswordFragment: fields get inline errors, while the agreement
     * checkbox error falls back to a toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                ToastUtil.show(message);
            }
        }
    }
}
