/*
 * Drives the customer management view through its buttons and checks both the table and the
 * database after each action. Dialogs opened by a button are answered with vastaa while the
 * button's action is still running, and valmis.join() waits for that action to end before the
 * table is checked.
 */
package fi.alsabex.gui;

import fi.alsabex.FxTesti;
import fi.alsabex.dataluokat.Asiakas;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AsiakashallintaTest extends FxTesti {

    @Test
    void listaNäyttääTallennetutAsiakkaat() throws Exception {
        tallennettuAsiakas("Aino", 2, 3);
        Asiakashallinta hallinta = fx(Asiakashallinta::new);

        // Column 3 is a group whose first subcolumn is Monday; of the 12 top-level columns, index
        // 1 holds the name and index 11 the e-mail.
        TableColumn<Asiakas, ?> maanantai = hallinta.tvAsiakkaat.getColumns().get(3).getColumns().getFirst();
        assertEquals(12, hallinta.tvAsiakkaat.getColumns().size());
        assertEquals("Aino", hallinta.tvAsiakkaat.getColumns().get(1).getCellData(0));
        assertEquals(2, maanantai.getCellData(0));
        assertEquals("Aino@posti.fi", hallinta.tvAsiakkaat.getColumns().get(11).getCellData(0));
    }

    @Test
    void uusiAsiakasVaatiiNimenJaOsoitteen() throws Exception {
        Asiakashallinta hallinta = fx(Asiakashallinta::new);
        var valmis = fxTaustalla(() -> nappi(hallinta, "Uusi asiakas").fire());
        AsiakasIkkuna ikkuna = (AsiakasIkkuna) ikkuna("Uusi asiakas");

        // Saving with an empty name and address must show the error message and store nothing.
        fxTaustalla(() -> nappi(ikkuna.getScene().getRoot(), "Tallenna").fire());
        assertEquals("Nimi tai osoite ei voi olla tyhjiä", vastaa(ButtonType.OK));
        assertTrue(Asiakas.haeKaikki().isEmpty());

        // One delivery on Monday and one on Thursday with 2 salads each make 4 salads a week,
        // which the confirmation text reports.
        fx(() -> {
            ikkuna.tfNimi.setText("Aino");
            ikkuna.tfOsoite.setText("Kotikatu 1");
            ikkuna.tfMaanantai.getValueFactory().setValue(1);
            ikkuna.tfTorstai.getValueFactory().setValue(1);
            ikkuna.tfSalaatit.getValueFactory().setValue(2);
        });
        fxTaustalla(() -> nappi(ikkuna.getScene().getRoot(), "Tallenna").fire());
        assertTrue(vastaa(ButtonType.OK).contains("4 salaattia, 0 pääruokaa"));
        valmis.join();

        assertEquals("Aino", hallinta.tvAsiakkaat.getItems().getFirst().getNimi());
        // A new view reads the customer back from the database, not from the open table.
        assertEquals("Kotikatu 1", fx(Asiakashallinta::new).tvAsiakkaat.getItems().getFirst().getOsoite());
    }

    @Test
    void muokkausPäivittääTallennetunAsiakkaan() throws Exception {
        tallennettuAsiakas("Aino", 1, 1);
        Asiakashallinta hallinta = fx(Asiakashallinta::new);
        fx(() -> hallinta.tvAsiakkaat.getSelectionModel().select(0));
        var valmis = fxTaustalla(() -> nappi(hallinta, "Muokkaa").fire());
        AsiakasIkkuna ikkuna = (AsiakasIkkuna) ikkuna("Aino");
        // The edit window is titled with the customer's name and prefilled from the saved record.
        assertEquals("Ainon katu", ikkuna.tfOsoite.getText());

        fx(() -> ikkuna.tfSalaatit.getValueFactory().setValue(5));
        fxTaustalla(() -> nappi(ikkuna.getScene().getRoot(), "Tallenna").fire());
        vastaa(ButtonType.OK);
        valmis.join();

        // Column 4's first subcolumn shows salads; the edit must replace the saved row, leaving
        // one customer.
        assertEquals(5, hallinta.tvAsiakkaat.getColumns().get(4).getColumns().getFirst().getCellData(0));
        assertEquals(1, Asiakas.haeKaikki().size());
        assertEquals(5, Asiakas.haeKaikki().getFirst().getSalaatit());
    }

    @Test
    void poistoKysyyVahvistuksen() throws Exception {
        tallennettuAsiakas("Aino", 1, 1);
        Asiakashallinta hallinta = fx(Asiakashallinta::new);
        fx(() -> hallinta.tvAsiakkaat.getSelectionModel().select(0));

        var valmis = fxTaustalla(() -> nappi(hallinta, "Poista").fire());
        // Cancelling the confirmation, which shows the customer's name, must leave both the table
        // and the database untouched; the second press confirms.
        assertEquals("Aino", vastaa(ButtonType.CANCEL));
        valmis.join();
        assertEquals(1, hallinta.tvAsiakkaat.getItems().size());
        assertEquals(1, Asiakas.haeKaikki().size());

        valmis = fxTaustalla(() -> nappi(hallinta, "Poista").fire());
        vastaa(ButtonType.OK);
        valmis.join();
        assertTrue(hallinta.tvAsiakkaat.getItems().isEmpty());
        assertTrue(Asiakas.haeKaikki().isEmpty());
    }
}
