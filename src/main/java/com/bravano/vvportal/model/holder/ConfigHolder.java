package com.bravano.vvportal.model.holder;

/**
 * 配置持有者，封装键和标签。
 */
public class ConfigHolder {
	public boolean enabled;
	public String code;
	public String label;

	/**
     * 创建仅含状态的持有者。
     *
     * @param status 初始状态
     */
	public ConfigHolder(boolean status) {
		enabled = status;
	}

	/**
     * 创建完整配置。
     *
     * @param status 初始状态
     * @param key 配置键
     * @param label 配置标签
     */
	public ConfigHolder(boolean status, String key, String label) {
		this(status);
		this.code = key;
		this.label = label;
	}
}
