/*
 * Routes one app-info request's outcome back to AppInitHelper under the stored name code: results
 * go to fetchAppInfo and errors go to the info-fail broadcast.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

final class CallbackAdapter implements ResultCallback {
	final String nameCode;
	CallbackAdapter(String nameCode) {
		this.nameCode = nameCode;
	}

	@Override
	public void onResult(String url, Map<String, String> map) {
		AppInitHelper.fetchAppInfo(url, this.nameCode, map);
	}

	@Override
	public void onError(Throwable throwable) {
		AppInitHelper.onAppInfoFail(this.nameCode);
	}
}
