/*
 * Serializable quiz question with four candidate answers, each a QuizReponse1 with its own getter
 * and setter. Under Java serialization, a Quiz, and the Data array holding it, can be written only
 * if QuizReponse1 is itself serializable, because its four fields are not transient. The accessors
 * are declared in the order 1, 4, 2, 3.
 */
package com.melvifen.cleanhands.Model.Data;

import java.io.Serializable;

public class Quiz implements Serializable {

    private String question;
    private QuizReponse1 reponse1;
    private QuizReponse1 reponse2;
    private QuizReponse1 reponse3;
    private QuizReponse1 reponse4;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public QuizReponse1 getReponse1() {
        return reponse1;
    }

    public void setReponse1(QuizReponse1 reponse1) {
        this.reponse1 = reponse1;
    }

    public QuizReponse1 getReponse4() {
        return reponse4;
    }

    public void setReponse4(QuizReponse1 reponse4) {
        this.reponse4 = reponse4;
    }

    public QuizReponse1 getReponse2() {
        return reponse2;
    }

    public void setReponse2(QuizReponse1 reponse2) {
        this.reponse2 = reponse2;
    }

    public QuizReponse1 getReponse3() {
        return reponse3;
    }

    public void setReponse3(QuizReponse1 reponse3) {
        this.reponse3 = reponse3;
    }
}
