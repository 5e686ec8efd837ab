package com.bravano.vvportal.bean.event;

/**
 * Posted on the EventBus once a course detail reply has been parsed and stored.
 */
public class CourseDetailEvent {
}
