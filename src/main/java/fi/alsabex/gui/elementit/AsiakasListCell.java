/*
 * Shows each customer in the round columns as two lines, with the name above the address.
 */
package fi.alsabex.gui.elementit;

import com.dlsc.gemsfx.MultiColumnListView;

import fi.alsabex.dataluokat.Asiakas;

/**
 * Kierroshallinnan solu: näyttää asiakkaan nimen ja osoitteen. Raahauksen paikanpitäjät
 * näytetään kirjaston omalla tekstillä.
 */
public class AsiakasListCell extends MultiColumnListView.ColumnListCell<Asiakas> {
    public AsiakasListCell(MultiColumnListView<Asiakas> multiColumnListView) {
        super(multiColumnListView);
    }

    @Override
    protected void updateItem(Asiakas asiakas, boolean empty) {
        // The base call resets the cell and handles empty and placeholder cells; the text is
        // replaced only for a real customer.
        super.updateItem(asiakas, empty);
        if (!empty && asiakas != null && !isPlaceholder()) {
            setText(asiakas.getNimi() + "\n" + asiakas.getOsoite());
        }
    }
}
