/*
 * Starts the application in development mode and checks the title, the four tabs and that the
 * change notice appears on the first start of a version but not after a restart. A second test
 * checks that data saved in development mode stays out of the database opened by new
 * Tietokanta(false).
 */
package fi.alsabex;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Tietokanta;

import java.io.File;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MainTest extends FxTesti {

    @AfterEach
    void palauta() {
        // Both tests change the static dev flag and the open database; resetting them keeps later
        // tests on the database that Tietokanta(true) opens.
        Main.dev = false;
        new Tietokanta(true);
    }

    @Test
    void käynnistysNäyttääMuutoksetKerranVersiota() throws Exception {
        // Without a settings file no version has been seen yet, so this start must count as a new
        // version.
        new File(Main.ASETUKSET).delete();
        Main.lueAsetukset();
        Main.dev = true;
        Stage ikkuna = fx(() -> { Stage s = new Stage(); new App().start(s); return s; });

        assertEquals("Ruokamanageri v1.0.0 KEHITYS", ikkuna.getTitle());
        assertEquals(List.of("Asiakashallinta", "Kierrostenhallinta", "Kuljetuslistat", "Kuljetetut"),
                ((TabPane) ikkuna.getScene().getRoot()).getTabs().stream().map(t -> t.getText()).toList());
        for (int i = 1; i < 4; i++) {
            int valinta = i;
            fx(() -> ((TabPane) ikkuna.getScene().getRoot()).getSelectionModel().select(valinta));
        }
        // muutosloki näkyy, vaikka siinä on vain yksi merkintä
        Stage ilmoitus = ikkuna("Uusi versio, katso muutokset alta!");
        assertTrue(ilmoitus.getScene().getRoot().lookupAll(".label").stream().anyMatch(l -> "1.0.0".equals(((Label) l).getText())));

        // Saving records the version just shown, so the second start reads it back and must open
        // no window titled "Uusi versio…".
        Main.tallennaAsetukset();
        fx(() -> { ilmoitus.close(); ikkuna.close(); });
        Main.lueAsetukset();
        fx(() -> new App().start(new Stage()));
        assertFalse(fx(() -> Stage.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage s && s.getTitle().startsWith("Uusi versio"))));
    }

    @Test
    void kehitystilaKäyttääOmaaTietokantaa() {
        Asiakas asiakas = new Asiakas("Kehitys");
        asiakas.setOsoite("Testikatu");
        asiakas.tallenna();

        new Tietokanta(false);
        assertTrue(new File("ruokamanageri.db").exists());
        assertTrue(Asiakas.haeKaikki().stream().noneMatch(a -> "Kehitys".equals(a.getNimi())));

        new Tietokanta(true);
        assertEquals("Kehitys", Asiakas.haeKaikki().getFirst().getNimi());
    }
}
