/*
 * A TableColumn whose minimum width, and optionally its maximum width, is fixed when it is
 * constructed.
 */
package fi.alsabex.gui.elementit;

import javafx.scene.control.TableColumn;

/**
 * Sarake kappalemäärille, annetulla vähimmäis- ja enimmäisleveydellä.
 */
public class MaaraTableColumn<S, T> extends TableColumn<S, T> {
    public MaaraTableColumn(String otsikko, int minWidth) {
        super(otsikko);
        setMinWidth(minWidth);
    }

    public MaaraTableColumn(String otsikko, int minWidth, int maxWidth) {
        // Chains to the first constructor, so the minimum width is set before the maximum.
        this(otsikko, minWidth);
        setMaxWidth(maxWidth);
    }
}
