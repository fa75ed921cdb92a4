/*
 * Reply to the history request: a success flag and a list of per-day entries. StatistiqueFragment
 * draws the list only when getStatus() returns true.
 */
package com.melvifen.cleanhands.Model;

import java.io.Serializable;
import java.util.List;

public class GraphResponse implements Serializable {
    private boolean status;
    private List<GraphResponseHistorique> Historique;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<GraphResponseHistorique> getHistorique() {
        return Historique;
    }

    public void setHistorique(List<GraphResponseHistorique> Historique) {
        this.Historique = Historique;
    }

}
