/*
 * A table cell that shows a "Muuta" button on each non-empty row and toggles whether that row's
 * delivery is transported. A transported delivery is reset with nollaa(), and any other delivery
 * gets its quantities back from the customer map by asiakasID. After each toggle the status label
 * shows unsaved.
 */
package fi.alsabex.gui.tableCell;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.gui.KuljetusListat;

import java.util.HashMap;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.StackPane;

public class KuljetaTableCell extends TableCell<Kuljetus, Boolean> {

    /**
     * One pane per cell, reused every time the cell is given a new row.
     */
    private final StackPane paddedNappi;

    public KuljetaTableCell(HashMap<Integer, Asiakas> asiakkaat) {
        super();
        this.paddedNappi = new StackPane();
        paddedNappi.setPadding(new Insets(3));

        Button nappi = new Button("Muuta");

        paddedNappi.getChildren().add(nappi);

        nappi.setOnMouseClicked(event -> {
            // Selects the clicked row first, so the row is selected even when its item is null.
            getTableView().getSelectionModel().select(getIndex());

            Kuljetus kuljetus = getTableRow().getItem();
            if (kuljetus == null) return;

            if (kuljetus.kuljetetaan()) {
                kuljetus.nollaa();
            } else {
                kuljetus.palautaMäärät(asiakkaat.get(kuljetus.getAsiakasID()));
            }

            // The changes were made on the row's own object. Giving the row a new Kuljetus built
            // from it makes the row redraw.
            getTableRow().setItem(new Kuljetus(kuljetus));
            KuljetusListat.tallennusStatus.setText("Tallennettu: Ei");
        });
    }

    @Override
    protected void updateItem(Boolean item, boolean empty) {
        super.updateItem(item, empty);

        // The Boolean value is not read; every non-empty row shows the button.
        if (!empty) {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            setGraphic(paddedNappi);
        } else {
            setGraphic(null);
        }
    }
}
