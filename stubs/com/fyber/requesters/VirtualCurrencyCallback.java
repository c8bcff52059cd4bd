// Stand-in for the Fyber SDK (no ad server here): the answer to a currency request.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {
	void onRequestError(RequestError requestError);

	void onSuccess(VirtualCurrencyResponse response);

	void onError(VirtualCurrencyErrorResponse errorResponse);
}
