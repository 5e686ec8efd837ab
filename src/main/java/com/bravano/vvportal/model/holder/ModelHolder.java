/*
 * Wraps one reassignable CourseInfo that starts as the constructor's argument.
 */
package com.bravano.vvportal.model.holder;

import com.bravano.vvportal.model.CourseInfo;

/**
 * 课程信息持有者。
 */
public class ModelHolder {
	public CourseInfo model;
	public ModelHolder(CourseInfo aModel) {
		model = aModel;
	}
}
