/*
 * Formats report dates in the table the same way the PDF report prints them.
 */
package fi.alsabex.gui.tableCell;

import fi.alsabex.dataluokat.RaporttiRivi;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;

/**
 * Näyttää päivämäärän muodossa dd/MM/yyyy, kuten tulostetulla listalla. Ilman päivämäärää tyhjä.
 */
public class PaivamaaraTableCell extends TableCell<RaporttiRivi, LocalDate> {
    @Override
    protected void updateItem(LocalDate pvm, boolean empty) {
        super.updateItem(pvm, empty);
        // The text must be cleared for empty or date-less cells, because cells are reused for
        // other rows while scrolling.
        setText(empty || pvm == null ? null : pvm.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
    }
}
