/*
 * Tests the delivery list view, where choosing a date and a round fills the table with one row per
 * customer of that round. Rows start from the customers' own amounts for that weekday unless a
 * delivery is already stored for the day, and the tests cover cell edits, the Muuta button in the
 * Kuljeta column, deleting rows and saving. The helpers find controls by style class and format
 * rows as name, salads and a star for rows with an id above zero.
 */
package fi.alsabex.gui;

import fi.alsabex.FxTesti;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.gui.tableCell.KuljetaTableCell;

import java.time.LocalDate;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KuljetusListatTest extends FxTesti {
    /**
     * 2026-12-14 is a Monday; with the amounts given in kierros() both customers get 2 salads that
     * day and none the next.
     */
    static final LocalDate MAANANTAI = LocalDate.of(2026, 12, 14);
    Asiakas a, b;

    @BeforeEach
    void kierros() {
        a = tallennettuAsiakas("A", 1, 2);
        b = tallennettuAsiakas("B", 2, 1);
        new Kierros(1, FXCollections.observableArrayList(a, b)).tallenna();
    }

    @SuppressWarnings("unchecked")
    static TableView<Kuljetus> taulu(KuljetusListat listat) {
        return (TableView<Kuljetus>) listat.lookup(".table-view");
    }

    @SuppressWarnings("unchecked")
    static KuljetusListat valitse(LocalDate päivä, int kierros) throws Exception {
        KuljetusListat listat = fx(KuljetusListat::new);
        fx(() -> {
            ((DatePicker) listat.lookup(".date-picker")).setValue(päivä);
            ((ComboBox<Integer>) listat.lookup(".combo-box")).setValue(kierros);
        });
        return listat;
    }

    static List<String> rivit(KuljetusListat listat) {
        return taulu(listat).getItems().stream().map(k -> k.getNimi() + ":" + k.getSalaatit() + (k.getId() > 0 ? "*" : "")).toList();
    }

    /** Näyttää listan ja siirtää kohdistuksen taulukkoon, kuten käyttäjä sitä klikatessaan. */
    static void näytäTaulu(KuljetusListat listat) throws Exception {
        näytä(listat);
        fx(() -> taulu(listat).requestFocus());
    }

    /** Klikkaa ensimmäisen rivin Muuta-nappia sellaisena kuin rivi näkyy ruudulla. */
    static void klikkaaMuuta(KuljetusListat listat) throws Exception {
        fx(() -> {
            // Layout before the click creates the row's cells and layout after it redraws them;
            // the event is a single synthesized primary-button click with no modifier keys.
            taulu(listat).layout();
            ((StackPane) solu(listat, KuljetaTableCell.class, "Kuljeta").getGraphic()).getChildren().getFirst().fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED,
                    0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false, null));
            taulu(listat).layout();
        });
    }

    static <T extends Node> T solu(KuljetusListat listat, Class<T> tyyppi, String sarake) {
        // Only a visible, non-empty cell of row 0 under the named column matches, so the table
        // must have been shown and laid out, otherwise orElseThrow fails.
        return taulu(listat).lookupAll(".table-cell").stream().filter(tyyppi::isInstance).map(tyyppi::cast)
                .filter(s -> s instanceof javafx.scene.control.TableCell<?, ?> c && s.isVisible() && !c.isEmpty() && c.getIndex() == 0 && c.getTableColumn().getText().equals(sarake))
                .findFirst().orElseThrow();
    }

    @Test
    void valintaListaaKierroksenAsiakkaatJaTallennetut() throws Exception {
        // A stored delivery replaces the computed row and is marked with a star; on Tuesday both
        // customers come to 0.
        Kuljetus tallennettu = new Kuljetus(b, MAANANTAI, 1);
        tallennettu.setSalaatit(5);
        tallennettu.tallenna();

        assertEquals(List.of("A:2", "B:5*"), rivit(valitse(MAANANTAI, 1)));
        assertEquals(List.of("A:0", "B:0"), rivit(valitse(MAANANTAI.plusDays(1), 1)));
    }

    @Test
    void solujenMuokkausMuuttaaRivejä() throws Exception {
        KuljetusListat listat = valitse(MAANANTAI, 1);
        näytäTaulu(listat);
        fx(() -> nappi(listat, "Tallenna").fire());
        assertEquals("Tallennettu: Kyllä", KuljetusListat.tallennusStatus.getText());

        @SuppressWarnings("unchecked")
        TextFieldTableCell<Kuljetus, Integer> salaatit = solu(listat, TextFieldTableCell.class, "Salaatit");
        // A text that is not a number must leave the salads at 2 and the save status at Kyllä.
        fx(() -> { salaatit.startEdit(); salaatit.commitEdit(salaatit.getConverter().fromString("kaksi")); });
        assertEquals(2, taulu(listat).getItems().getFirst().getSalaatit());
        assertEquals("Tallennettu: Kyllä", KuljetusListat.tallennusStatus.getText());

        // " 7" with a leading space is read as 7; together with the address edit this leaves the
        // list unsaved.
        fx(() -> { salaatit.startEdit(); salaatit.commitEdit(salaatit.getConverter().fromString(" 7")); });
        @SuppressWarnings("unchecked")
        TextFieldTableCell<Kuljetus, String> osoite = solu(listat, TextFieldTableCell.class, "Osoite");
        fx(() -> { osoite.startEdit(); osoite.commitEdit("Uusi katu"); });
        assertEquals(7, taulu(listat).getItems().getFirst().getSalaatit());
        assertEquals("Uusi katu", taulu(listat).getItems().getFirst().getOsoite());
        assertEquals("Tallennettu: Ei", KuljetusListat.tallennusStatus.getText());
    }

    @Test
    void muutaVaihtaaNollanJaAsiakkaanMäärienVälillä() throws Exception {
        KuljetusListat listat = valitse(MAANANTAI, 1);
        näytäTaulu(listat);
        // The first click sets A's salads to 0, the second puts back the customer's 2; saving
        // stores both rows.
        klikkaaMuuta(listat);
        assertEquals(List.of("A:0", "B:2"), rivit(listat));
        klikkaaMuuta(listat);
        assertEquals(2, fx(() -> solu(listat, KuljetaTableCell.class, "Kuljeta").getTableRow().getItem().getSalaatit()));
        fx(() -> nappi(listat, "Tallenna").fire());

        assertEquals(List.of("A:2*", "B:2*"), rivit(valitse(MAANANTAI, 1)));
    }

    @Test
    void poistaRiviPoistaaTallennetunKannasta() throws Exception {
        KuljetusListat listat = valitse(MAANANTAI, 1);
        fx(() -> nappi(listat, "Tallenna").fire());
        // Row 1 is B; deleting the saved row removes it from the table and the database.
        fx(() -> { taulu(listat).getSelectionModel().select(1); nappi(listat, "Poista kuljetusrivi").fire(); });

        assertEquals(List.of("A:2*"), rivit(listat));
        assertEquals(1, Kuljetus.haePäivänKuljetuksetKierroksella(MAANANTAI, 1).size());
    }

    @Test
    void tallennaLisääJaPäivittääRivit() throws Exception {
        KuljetusListat listat = valitse(MAANANTAI, 1);
        // Printing is disabled until the list has been saved; a second save after an edit updates
        // the two stored rows instead of adding more.
        assertTrue(nappi(listat, "Tulosta lista").isDisable());
        fx(() -> nappi(listat, "Tallenna").fire());
        assertFalse(nappi(listat, "Tulosta lista").isDisable());

        fx(() -> taulu(listat).getItems().getFirst().setSalaatit(3));
        fx(() -> nappi(listat, "Tallenna").fire());
        assertEquals(List.of("A:3*", "B:2*"), rivit(valitse(MAANANTAI, 1)));
        assertEquals(2, Kuljetus.haePäivänKuljetuksetKierroksella(MAANANTAI, 1).size());
    }
}
