package com.melvifen.cleanhands.Model;

import java.io.Serializable;

/**
 * Reply of the web service; Gson fills the fields from the JSON keys of the same names.
 */
public class UserInfoResponse implements Serializable {
    private boolean status;
    private String mode;
    private String nom;
    private String prenom;
    private String username;
    private String email;
    private String tele;
    private String image;

    public boolean getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getTele() {
        return tele;
    }

    public String getImage() {
        return image;
    }
}
