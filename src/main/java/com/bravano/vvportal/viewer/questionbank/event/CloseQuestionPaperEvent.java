package com.bravano.vvportal.viewer.questionbank.event;

public class CloseQuestionPaperEvent {
}
