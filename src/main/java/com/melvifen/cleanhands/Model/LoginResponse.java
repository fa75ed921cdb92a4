package com.melvifen.cleanhands.Model;

import java.io.Serializable;

/**
 * Reply of the web service; Gson fills the fields from the JSON keys of the same names.
 */
public class LoginResponse implements Serializable {
    private boolean status;
    private String message;
    private String id;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
