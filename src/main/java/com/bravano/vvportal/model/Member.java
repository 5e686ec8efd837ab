/*
 * Holds a member's profile, balance and login session data, and turns the type and isCanvasser
 * codes into booleans through small predicates.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

public class Member implements Serializable {
    public int id;
    public int type;
    public int gender;
    //生日
    public long birthday;
    //余额
    public double yue;

    public String identifier;
    public String loginToken;
    public String nickname;
    public String account;
    public String mobile;
    public String mail;
    public String logoUrl;
    public int province;
    public int loginStatus;
    public long loginTime;
    public int isCanvasser;
    public String stuNum;

    public Member(int id, int type, int gender, long birthday, double yue, String identifier, String loginToken, String nickname, String account, String mobile, String mail, String logoUrl, int province, int loginStatus, long loginTime, int isCanvasser, String stuNum) {
        this.id = id;
        this.type = type;
        this.gender = gender;
        this.birthday = birthday;
        this.yue = yue;
        this.identifier = identifier;
        this.loginToken = loginToken;
        this.nickname = nickname;
        this.account = account;
        this.mobile = mobile;
        this.mail = mail;
        this.logoUrl = logoUrl;
        this.province = province;
        this.loginStatus = loginStatus;
        this.loginTime = loginTime;
        this.isCanvasser = isCanvasser;
        this.stuNum = stuNum;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    /**
     * Only 1 counts as true; 0 or any other value gives false.
     */
    public boolean isCanvasser() {
        return isCanvasser == 1;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeFive() {
        return type == 5;
    }

    /**
     * Defined as the negation of isTypeTwo, so it is true for every type except 2, including 1, 5
     * and values that are not recognised.
     */
    public boolean usesNoteFileV2() {
        return !isTypeTwo();
    }

    /**
     * Lists only the fields shown; identifier, loginToken, yue, logoUrl, province, isCanvasser and
     * stuNum are left out of the string.
     */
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
