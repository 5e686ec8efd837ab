package com.bravano.vvportal.personal;

/**
 * 网页请求切换主页面时发送的事件
 */
public class PureWebSwitchMainEvent {
}
