package com.bravano.vvportal.login.model;

public class QQLoginCancelEvent {
}
