/*
 * Checks the round management view, where each round is a column of customers and the last column
 * holds customers on no round. Every test starts with B and A on round 1 and C on no round. The
 * helpers read the columns as text and save through the button, answering its confirmation dialog.
 */
package fi.alsabex.gui;

import com.dlsc.gemsfx.MultiColumnListView;

import fi.alsabex.FxTesti;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KierroshallintaTest extends FxTesti {
    Asiakas a, b, c;

    @BeforeEach
    void kierrokset() {
        a = tallennettuAsiakas("A", 1, 1);
        b = tallennettuAsiakas("B", 1, 1);
        c = tallennettuAsiakas("C", 1, 1);
        new Kierros(1, FXCollections.observableArrayList(b, a)).tallenna();
    }

    @SuppressWarnings("unchecked")
    static MultiColumnListView<Asiakas> näkymä(Kierroshallinta hallinta) {
        return (MultiColumnListView<Asiakas>) hallinta.lookup(".multi-column-list-view");
    }

    /**
     * Each column becomes its header and names, e.g. "Kierros 1:B,A", so the order inside a column
     * is checked too.
     */
    static List<String> sarakkeet(Kierroshallinta hallinta) {
        return näkymä(hallinta).getColumns().stream().map(s -> ((Label) s.getHeader()).getText() + ":"
                + String.join(",", s.getItems().stream().map(Asiakas::getNimi).toList())).toList();
    }

    static void tallenna(Kierroshallinta hallinta) throws Exception {
        var valmis = fxTaustalla(() -> nappi(hallinta, "Tallenna kierrokset").fire());
        // The save confirmation must be the dialog titled "Kierrokset tallennettu" before it is
        // closed with OK.
        assertEquals("Kierrokset tallennettu", ((Stage) dialogi().getScene().getWindow()).getTitle());
        vastaa(ButtonType.OK);
        valmis.join();
    }

    @Test
    void näyttääKierroksetJaKierroksettomat() throws Exception {
        Kierroshallinta hallinta = fx(Kierroshallinta::new);
        assertEquals(List.of("Kierros 1:B,A", "Ei vielä kierroksella:C"), sarakkeet(hallinta));
    }

    @Test
    void uusiKierrosEnnenViimeistäSaraketta() throws Exception {
        Kierroshallinta hallinta = fx(Kierroshallinta::new);
        fx(() -> nappi(hallinta, "Lisää uusi kierros").fire());
        // A new round gets the next number and goes before the column of customers on no round.
        assertEquals(List.of("Kierros 1:B,A", "Kierros 2:", "Ei vielä kierroksella:C"), sarakkeet(hallinta));
    }

    @Test
    void siirretytAsiakkaatTallentuvat() throws Exception {
        Kierroshallinta hallinta = fx(Kierroshallinta::new);
        näytä(hallinta);
        fx(() -> nappi(hallinta, "Lisää uusi kierros").fire());
        // raahaus siirtää asiakkaan sarakkeen listalta toiselle
        fx(() -> {
            var sarakkeet = näkymä(hallinta).getColumns();
            // Moves C from the no-round column, index 2, to the new round 2 at index 1.
            sarakkeet.get(2).getItems().remove(0);
            sarakkeet.get(1).getItems().add(c);
        });
        // sarakkeiden kuuntelijoiden poikkeukset päätyvät säikeen käsittelijälle, eivät tallentajalle
        List<Throwable> poikkeukset = new CopyOnWriteArrayList<>();
        var käsittelijä = Thread.getDefaultUncaughtExceptionHandler();
        // Swapping the default handler collects those exceptions here; the finally block restores
        // it even when saving fails, so later tests keep the usual handler.
        Thread.setDefaultUncaughtExceptionHandler((säie, poikkeus) -> poikkeukset.add(poikkeus));
        try {
            tallenna(hallinta);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(käsittelijä);
        }

        assertEquals(List.of(), poikkeukset);
        // A fresh view shows what the save stored.
        assertEquals(List.of("Kierros 1:B,A", "Kierros 2:C", "Ei vielä kierroksella:"), sarakkeet(fx(Kierroshallinta::new)));
    }

    @Test
    void tyhjäKierrosPoistetaanJaNumerotPäivittyvät() throws Exception {
        new Kierros(2, FXCollections.observableArrayList(c)).tallenna();
        Kierroshallinta hallinta = fx(Kierroshallinta::new);
        // Emptying round 1 while round 2 holds C must drop the empty round and renumber round 2 as
        // 1; A and B go back to the no-round column.
        fx(() -> näkymä(hallinta).getColumns().get(0).getItems().clear());
        tallenna(hallinta);

        assertEquals(List.of("Kierros 1:C", "Ei vielä kierroksella:A,B"), sarakkeet(hallinta));
        assertEquals(List.of(1), Kierros.haeKierrosNumerot());
    }
}
