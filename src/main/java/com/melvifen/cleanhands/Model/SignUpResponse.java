package com.melvifen.cleanhands.Model;

import java.io.Serializable;

/**
 * Reply of the web service; Gson fills the fields from the JSON keys of the same names.
 */
public class SignUpResponse implements Serializable {
    private boolean statu;
    private String message;

    public boolean getStatu() {
        return statu;
    }

    public String getMessage() {
        return message;
    }
}
