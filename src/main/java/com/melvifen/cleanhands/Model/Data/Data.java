/*
 * Serializable holder for an array of quiz questions, with a plain getter and setter.
 */
package com.melvifen.cleanhands.Model.Data;

import java.io.Serializable;

public class Data implements Serializable {

    private Quiz[] quiz;

    public Quiz[] getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz[] quiz) {
        this.quiz = quiz;
    }
}
