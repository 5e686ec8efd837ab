package com.bravano.vvportal.coursecache.event;

public class CourseMenuReturnEvent {
}
