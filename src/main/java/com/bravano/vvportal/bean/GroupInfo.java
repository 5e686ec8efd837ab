package com.bravano.vvportal.bean;

public class GroupInfo {
    public int status;
    public int join;
    public int error;
    public int groupId;
    public int companyId;
    public int total;
    public String groupName;
    public String groupComment;
    public String orgUserName;
}
