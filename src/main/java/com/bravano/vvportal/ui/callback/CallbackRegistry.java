package com.bravano.vvportal.ui.callback;

import android.util.SparseArray;

/**
 * 按 ID 管理结果回调的注册表。
 */
public class CallbackRegistry {

	/** 缓存的回调映射。 */
	private SparseArray<ResultCallback> callbacks;

	/** 构造注册表实例。 */
	public CallbackRegistry() {
		callbacks = new SparseArray<ResultCallback>();
	}

	/** 清除所有回调。 */
	public void clear() {
		callbacks.clear();
	}

	/**
     * 移除指定 ID 的回调。
     *
     * @param id 回调 ID
     */
	public void remove(int id) {
		callbacks.remove(id);
	}

	/**
     * 注册回调。
     *
     * @param id 回调 ID
     * @param callback 结果回调
     */
	public void register(int id, ResultCallback callback) {
		callbacks.put(id, callback);
	}

	/**
     * 分发结果到回调。
     *
     * @param id 回调 ID
     * @param status 结果状态
     */
	public void dispatch(int id, boolean status) {
		ResultCallback callback = callbacks.get(id);
		if (callback != null) {
			callback.onResult(status);
		}
	}
}
