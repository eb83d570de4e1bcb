/*
 * Hosts the phone-verification step for registration or password recovery, setting the title from
 * validateType and passing it on to the fragment.
 */
package com.brarilio.doctor.ui.activity.main;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.ui.fragment.main.PhoneVerificationFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	@Extra
	String validateType;// 判断是注册还是忘记密码,0为注册，1为忘记密码

	@AfterViews
	protected void init() {
		// Any value other than "0" gets the password-recovery title.
		if (validateType.equals("0")) {
			setActionBarTitle("注册");
		} else {
			setActionBarTitle("找回密码");
		}
		addFragment(R.id.register_layout, PhoneVerificationFragment_.builder()
				.validateType(validateType).build(), false);
	}
}
