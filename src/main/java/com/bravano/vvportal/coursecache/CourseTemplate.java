package com.bravano.vvportal.coursecache;

import java.io.Serializable;

public class CourseTemplate implements Serializable {
    public int courseId;
    public int templateId;
    public String templateName;
    public int templateOrder;
    public int templateDisplay;
    public int templateType;
    public String templateContent;

    public CourseTemplate(int courseId, int templateId, String templateName, int templateOrder, int templateDisplay, int templateType, String templateContent) {
        this.courseId = courseId;
        this.templateId = templateId;
        this.templateName = templateName;
        this.templateOrder = templateOrder;
        this.templateDisplay = templateDisplay;
        this.templateType = templateType;
        this.templateContent = templateContent;
    }
}
