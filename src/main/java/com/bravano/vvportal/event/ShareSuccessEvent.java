package com.bravano.vvportal.event;

public class ShareSuccessEvent {
}
