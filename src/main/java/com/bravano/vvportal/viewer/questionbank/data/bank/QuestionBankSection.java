package com.bravano.vvportal.viewer.questionbank.data.bank;

import java.io.Serializable;

public class QuestionBankSection implements Serializable {
    public String id;
    public String name;
}
