package com.bravano.vvportal.model.link;

import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PageItem implements Serializable {
    public int pageNo;
    public int pageIndex;
    public int pageNumber;
    public int linkId;
    public int itemType;
    public float x;
    public float y;
    public float width;
    public float height;
    public float widthRatio;
    public float heightRatio;
    public int imageShowIcon;
    public int showType;
    public String showValue;
    public String showFilePath;
    public String showFontColor;
    public int showFontSize;
    public int eventType;
    public String eventValue;
    public String eventFilePath;
    public String eventFontColor;
    public int eventFontSize;
    public String mediaPassword;
    public String subtitleUrl;
    public int fileState;
    public int fileStatus;
    public int mediaType;
    public String videoMediaId;
    public String videoLocalPath;
    public String textVideoMediaId;
    public String textVideoLocalPath;
    public ArrayList<HashMap<String, String>> mediaInfos;
    public QuestionSet questionSet;
    public ItemHolder linkSetting;
}
