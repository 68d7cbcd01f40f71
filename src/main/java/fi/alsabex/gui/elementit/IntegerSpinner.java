package fi.alsabex.gui.elementit;

import javafx.scene.control.Spinner;

/**
 * Kappalemäärän valitsin: kokonaisluku nollasta ylöspäin, alkuarvo 0. Arvo ei ole koskaan null.
 */
public class IntegerSpinner extends Spinner<Integer> {
    public IntegerSpinner() {
        super(0, Integer.MAX_VALUE, 0);
    }
}
