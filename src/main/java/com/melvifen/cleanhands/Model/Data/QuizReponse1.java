package com.melvifen.cleanhands.Model.Data;

import java.io.Serializable;

/**
 * One answer of a quiz question: the text shown on its radio button and the note it adds to the
 * score. An empty text hides the button.
 */
public class QuizReponse1 implements Serializable {

    private String text;
    private int note;

    public String getText() {
        return text;
    }

    public int getNote() {
        return note;
    }
}
