/*
 * Routes a finished request to onSuccess or onError by the numeric code in the Result. A code
 * above zero counts as success, and so does any RongToken with code 0 or -1. A code below -1 shows
 * the server message and opens login without calling either hook. Other codes show the message and
 * call onError with a null exception. A transport exception is turned into a fixed user message
 * and then passed to onError.
 */
package com.brarilio.doctor.library.utils;

import com.brarilio.doctor.application.App;
import com.brarilio.doctor.application.App_;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.result.RongToken;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;

import java.net.SocketException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;

public abstract class BrarilioCallback<T extends Result> implements FutureCallback<T> {
	@Override
	public void onCompleted(Exception e, T result) {
		if (e != null) {
			showMessage(getErrorMsg(e));
			onError(e, result);
		} else if (result != null) {
			int rs = result.getResult();
			if (rs > 0) {
				onSuccess(result);
			} else if (rs < -1) {
				showMessage(result.getMessage());
				App.toLogin(App_.getInstance());
			} else if (result instanceof RongToken) {
				onSuccess(result);
			} else {
				showMessage(result.getMessage());
				onError(e, result);
			}
		} else {
			onError(e, result);
		}
	}

	private void showMessage(String message) {
		if (StringUtils.isNotBlank(message)) {
			ToastUtil.show(message);
		}
	}

	/**
	 * Returns an empty string, which showMessage skips, for any exception not matched here, for
	 * example one with no cause that isn't a TimeoutException.
	 */
	private static String getErrorMsg(Throwable error) {
		String msg = "";
		if (error != null) {
			if (error instanceof JsonSyntaxException) {
				msg = "服务器json异常，请稍后重试";
			} else {
				Throwable cause = error.getCause();
				if (cause != null) {
					msg = "操作失败，请稍后重试";
					String errorMessage = error.getMessage();
					if (cause instanceof SocketException) {
						if ("connection closed before response completed.".equals(errorMessage)) {
							msg = "网络未连接，请连接后重试";
						}
					}
				} else {
					if (error instanceof TimeoutException) {
						msg = "请求超时，请稍后重试";
					}
				}
			}

		}
		return msg;
	}

	protected abstract void onError(Exception e, T result);

	protected abstract void onSuccess(T result);

}
