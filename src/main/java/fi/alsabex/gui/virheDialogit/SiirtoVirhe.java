package fi.alsabex.gui.virheDialogit;

import javafx.scene.control.Alert;

/**
 * Virheilmoitus tiedonsiirron (tietokanta, tulostus) epäonnistuessa. Näyttää poikkeuksen viestin.
 */
public class SiirtoVirhe extends Alert {
    public SiirtoVirhe(Exception e) {
        super(AlertType.ERROR);
        setTitle("Virhe");
        setHeaderText("Tiedonsiirto epäonnistui");
        setContentText(e.getMessage());
    }
}
