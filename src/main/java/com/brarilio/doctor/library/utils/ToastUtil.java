/*
 * Shows short toasts through one shared Toast built on the application context. Later calls only
 * replace its text and show it again, so messages don't queue up.
 */
package com.brarilio.doctor.library.utils;

import android.widget.Toast;

import com.brarilio.doctor.application.App;

public class ToastUtil {
	private static Toast toast;

	private ToastUtil() {
	}

	public static void show(String s) {
		if (toast == null) {
			toast = Toast.makeText(App.getAppContext(), s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
		}
		toast.show();
	}

	public static void show(int resId) {
		if (toast == null) {
			toast = Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
}
