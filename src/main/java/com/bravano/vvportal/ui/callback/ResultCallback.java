package com.bravano.vvportal.ui.callback;

/**
 * 结果回调接口。
 */
public interface ResultCallback {

	/** 处理结果回调。 */
	void onResult(boolean status);
}
