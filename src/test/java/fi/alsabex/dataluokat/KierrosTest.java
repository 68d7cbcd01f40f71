/*
 * Saves round 2 before round 1 and deletes customer A afterwards, then checks that round numbers
 * come back ascending, round 2 lists its remaining customers in the stored order C, B, the first
 * round from haeKaikki is the empty round 1, and a missing round gives null.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.FxTesti;

import java.util.List;

import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KierrosTest extends FxTesti {

    @Test
    void asiakkaatPalaavatTallennetussaJärjestyksessäIlmanPoistettuja() {
        Asiakas a = tallennettuAsiakas("A", 0, 0);
        Asiakas b = tallennettuAsiakas("B", 0, 0);
        Asiakas c = tallennettuAsiakas("C", 0, 0);
        new Kierros(2, FXCollections.observableArrayList(c, a, b)).tallenna();
        new Kierros(1, FXCollections.observableArrayList()).tallenna();
        a.poista();

        assertEquals(List.of(1, 2), Kierros.haeKierrosNumerot());
        assertEquals(List.of("C", "B"), Kierros.haeKierros(2).getAsiakkaat().stream().map(Asiakas::getNimi).toList());
        assertTrue(Kierros.haeKaikki().getFirst().getAsiakkaat().isEmpty());
        assertNull(Kierros.haeKierros(3));
    }
}
