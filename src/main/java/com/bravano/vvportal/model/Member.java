package com.bravano.vvportal.model;

import java.io.Serializable;

public class Member implements Serializable {
    public int id;
    public int type;
    public int gender;
    //生日
    public long birthday;
    //积分
    public double score;

    public String realName;
    public String city;
    public String nickname;
    public String account;
    public String mobile;
    public String mail;
    public String address;
    public int level;
    public int loginStatus;
    public long loginTime;
    public String sessionKey;
    public int verified;
    public String remark;

    public Member(int id, int type, int gender, long birthday, double score, String realName, String city, String nickname, String account, String mobile, String mail, String address, int level, int loginStatus, long loginTime, int verified, String sessionKey) {
        this.sessionKey = sessionKey;
        this.verified = verified;
        this.id = id;
        this.realName = realName;
        this.type = type;
        this.gender = gender;
        this.birthday = birthday;
        this.score = score;
        this.city = city;
        this.nickname = nickname;
        this.account = account;
        this.mobile = mobile;
        this.mail = mail;
        this.address = address;
        this.level = level;
        this.loginStatus = loginStatus;
        this.loginTime = loginTime;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isVerified() {
        return verified == 1;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeFive() {
        return type == 5;
    }

    public boolean usesNoteFileV2() {
        return !isTypeTwo();
    }

    @Override
    public String toString() {
        return "Member{" +
                "id=" + id +
                ", type=" + type +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", nickname='" + nickname + '\'' +
                ", account='" + account + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mail='" + mail + '\'' +
                ", loginStatus=" + loginStatus +
                ", loginTime=" + loginTime +
                '}';
    }
}
