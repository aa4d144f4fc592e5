/*
 * Callback pair: response text on success, an error string on failure.
 */
package com.lanvedor.going.interfaces;

public interface RequestResultListener {
	public void onResponseSuccess(String responseStr);

	public void onResponseFail(String error);
}
