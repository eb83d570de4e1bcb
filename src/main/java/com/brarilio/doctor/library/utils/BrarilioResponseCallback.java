/*
 * Unwraps the Response and treats a code above zero, or any RongToken body, as success. Other
 * non-null bodies toast their server message before onError(null). An exception goes straight to
 * onError with no toast.
 */
package com.brarilio.doctor.library.utils;

import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.result.RongToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

/**
 * Like BrarilioCallback, but it receives the Ion Response wrapper and never sends the user to login.
 */
public abstract class BrarilioResponseCallback<T extends Result> implements FutureCallback<Response<T>> {

	@Override
	public void onCompleted(Exception e, Response<T> result) {
		if (e != null) {
			onError(e);
		} else {
			if (result != null) {
				T r = result.getResult();
				if (r != null) {
					int rs = r.getResult();
					if (rs > 0) {
						onSuccess(r);
						return;
					} else {
						if (!(r instanceof RongToken)) {
							ToastUtil.show(r.getMessage());
						} else {
							onSuccess(r);
							return;
						}
					}
				}
			}
			// Reached for a null response, a null body, or a failing body that isn't a RongToken.
			onError(null);
		}
	}

	private static String getErrorMsg(Throwable error) {
		String msg = "";
		return msg;
	}

	protected abstract void onError(Exception e);

	protected abstract void onSuccess(T result);

}
