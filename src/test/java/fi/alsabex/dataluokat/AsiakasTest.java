/*
 * Tests Asiakas against the database: saving inserts and then updates, fetching by id keeps the
 * requested order, and daily amounts follow the weekday counts.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.FxTesti;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AsiakasTest extends FxTesti {

    @Test
    void tallennaLisääUudenJaPäivittääTallennetun() {
        Asiakas asiakas = tallennettuAsiakas("Aino", 0, 0);
        assertTrue(asiakas.getId() > 0);

        asiakas.setNimi("Aino Uusi");
        // A second save of the same object must update its row, not add one.
        asiakas.tallenna();
        assertEquals(1, Asiakas.haeKaikki().size());
        assertEquals("Aino Uusi", Asiakas.haeKaikki().getFirst().getNimi());
    }

    @Test
    void haeTietytPitääJärjestyksenJaPuuttuvatOvatNull() {
        int a = tallennettuAsiakas("A", 0, 0).getId();
        int b = tallennettuAsiakas("B", 0, 0).getId();

        // 999 is no saved id and b appears twice: the result has one entry per requested id, in
        // that order, with null for the missing one.
        var haetut = Asiakas.haeTietyt(new int[]{b, 999, a, b});
        assertEquals(Arrays.asList("B", null, "A", "B"), haetut.stream().map(x -> x == null ? null : x.getNimi()).toList());
    }

    @Test
    void päivänMäärätViikonpäivänMukaan() {
        Asiakas asiakas = new Asiakas("Eero");
        asiakas.setKeskiviikkoKpl(2);
        asiakas.setSunnuntaiKpl(1);
        asiakas.setSalaatit(3);
        asiakas.setPääruoat(1);
        asiakas.setJälkiruoat(2);

        LocalDate keskiviikko = LocalDate.of(2026, 12, 16);
        // 2026-12-16 is a Wednesday: count 2 times salads 3 gives 6, mains 2 and desserts 4; four
        // days on is Sunday with count 1, giving 2 desserts, and Thursday's count 0 gives 0.
        assertEquals(6, asiakas.getPäivänSalaatit(keskiviikko));
        assertEquals(2, asiakas.getPäivänPääruoat(keskiviikko));
        assertEquals(4, asiakas.getPäivänJälkiruoat(keskiviikko));
        assertEquals(2, asiakas.getPäivänJälkiruoat(keskiviikko.plusDays(4)));
        assertEquals(0, asiakas.getPäivänSalaatit(keskiviikko.plusDays(1)));
    }
}
