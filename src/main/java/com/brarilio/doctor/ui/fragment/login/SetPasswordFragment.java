/*
 * Collects a new password twice and submits it as either a new registration or a password reset,
 * chosen by the validateType argument. The caller supplies phone, authCode and validateType as
 * fragment arguments. init builds a Validator with this fragment as listener and labels the button
 * to match the mode. A button click runs validation, and only onValidationSucceeded calls
 * register, which sends the request. On success both modes store the phone and password in
 * userShare; registration then opens the success screen and closes the host activity, while a
 * reset shows a toast and calls App.exitLogin.
 */
package com.brarilio.doctor.ui.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.application.App;
import com.brarilio.doctor.library.fragment.BaseFragment;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.result.RegisterResult;
import com.brarilio.doctor.ui.activity.main.RegSuccessActivity_;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_set_password)
public class SetPasswordFragment extends BaseFragment implements Validator.ValidationListener {

    @FragmentArg
    String validateType;

    @FragmentArg
    String phone;

    @FragmentArg
    String authCode;

    @ViewById
    TextView finishRegister;
    /**
     * Saripaar checks this field against the field marked with Password, newPassword, so both
     * entries must match before any request is sent.
     */
    @ConfirmPassword(message = "两次输入的密码不相同，请重新输入")
    @ViewById
    EditText new_password_again;

    @Password(message = "请输入密码")
    @ViewById
    EditText newPassword;

    /**
     * Built in init once the views are injected, so click assumes it is already set.
     */
    Validator validator = null;
    @Pref
    UserShare_ userShare;

    @AfterViews
    protected void init() {
        setActionBarTitle("填写密码");
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Only the exact string "0" selects registration, and any other value is treated as a
        // password change; register uses the same test to choose the endpoint.
        if (validateType.equals("0")) {
            finishRegister.setText("完成注册");
        } else {
            finishRegister.setText("修改密码");
        }
    }

    @Click(R.id.finish_register)
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.finish_register:
                // The result arrives through onValidationSucceeded or onValidationFailed below, so
                // a request can only start after every rule on both password fields passes.
                validator.validate();
                break;
        }
    }

    private void register() {
        // Reading the confirmation field is enough, because validation has already proved that it
        // equals newPassword.
        final String password = new_password_again.getText().toString();
        if (validateType.equals("0")) {
            Ion.with(this).load("http://clinic.service.example/StewardService/Service/register.html").addQuery("mobileCode", authCode).addQuery("pwd", password).addQuery("mobile", phone).as(RegisterResult.class).setCallback(new BrarilioCallback<RegisterResult>() {
                @Override
                protected void onSuccess(RegisterResult result) {
                    // Credentials are saved only in the success callback, so a rejected
                    // registration leaves the stored mobile and password unchanged.
                    userShare.mobile().put(phone);
                    userShare.pwd().put(password);
                    RegSuccessActivity_.intent(getContext()).start();
                    // Finishing the host activity keeps the back button from returning to the
                    // registration screens after the success screen opens.
                    getActivity().finish();
                }

                @Override
                protected void onError(Exception e, RegisterResult result) {
                }
            });
        } else {
            // Same request shape as registration, but the password is sent as newPwd to the reset
            // endpoint.
            Ion.with(this).load("http://clinic.service.example/StewardService/Service/findPwd.html").addQuery("mobileCode", authCode).addQuery("newPwd", password).addQuery("mobile", phone).as(RegisterResult.class).setCallback(new BrarilioCallback<RegisterResult>() {
                @Override
                protected void onSuccess(RegisterResult result) {
                    ToastUtil.show("密码修改成功");
                    userShare.mobile().put(phone);
                    userShare.pwd().put(password);
                    App.exitLogin(getContext());
                }

                @Override
                protected void onError(Exception e, RegisterResult result) {
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onValidationSucceeded() {
        register();
    }

    /**
     * Errors on an EditText are shown inline with setError, and errors on any other view fall back
     * to a toast.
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
