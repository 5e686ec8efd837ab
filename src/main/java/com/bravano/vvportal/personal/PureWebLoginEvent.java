package com.bravano.vvportal.personal;

/**
 * 网页请求登录时发送的事件
 */
public class PureWebLoginEvent {
}
