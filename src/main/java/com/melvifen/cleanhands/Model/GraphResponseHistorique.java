package com.melvifen.cleanhands.Model;

import java.io.Serializable;

/**
 * Reply of the web service; Gson fills the fields from the JSON keys of the same names.
 */
public class GraphResponseHistorique implements Serializable {
    private String day;
    private String number;

    public String getDay() {
        return day;
    }

    public String getNumber() {
        return number;
    }
}
