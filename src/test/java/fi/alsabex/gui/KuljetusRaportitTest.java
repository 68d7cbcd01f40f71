/*
 * Tests the delivery report view, which lists deliveries between two dates either summed per
 * customer or, when the check box is set, one row per delivery. The fixture stores deliveries for
 * Aino and Bertta on days around 2026-12-14, and hae formats each row as name, date, salads,
 * details and contact e-mail.
 */
package fi.alsabex.gui;

import fi.alsabex.FxTesti;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.dataluokat.RaporttiRivi;
import fi.alsabex.tulostajat.KuljetusRaporttiTulostaja;

import java.time.LocalDate;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

class KuljetusRaportitTest extends FxTesti {
    static final LocalDate PÄIVÄ = LocalDate.of(2026, 12, 14);

    static void kuljetus(Asiakas asiakas, LocalDate päivä, int salaatit) {
        Kuljetus kuljetus = new Kuljetus(asiakas, päivä, 1);
        kuljetus.setSalaatit(salaatit);
        kuljetus.setLisätieto("ovikoodi " + päivä.getDayOfMonth());
        kuljetus.tallenna();
    }

    @BeforeEach
    void kuljetukset() {
        Asiakas a = tallennettuAsiakas("Aino", 1, 1);
        Asiakas b = tallennettuAsiakas("Bertta", 1, 1);
        kuljetus(b, PÄIVÄ.plusDays(1), 3);
        kuljetus(a, PÄIVÄ, 2);
        kuljetus(a, PÄIVÄ.plusDays(2), 1);
        kuljetus(a, PÄIVÄ.plusDays(1), 0);
        kuljetus(a, PÄIVÄ.plusDays(3), 4);
        kuljetus(a, PÄIVÄ.minusDays(1), 4);
    }

    @SuppressWarnings("unchecked")
    static List<String> hae(LocalDate alku, LocalDate loppu, boolean tarkka) throws Exception {
        KuljetusRaportit raportit = fx(KuljetusRaportit::new);
        fx(() -> {
            var päivät = raportit.lookupAll(".date-picker").stream().map(p -> (DatePicker) p).toList();
            päivät.get(0).setValue(alku);
            päivät.get(1).setValue(loppu);
            ((CheckBox) raportit.lookup(".check-box")).setSelected(tarkka);
            nappi(raportit, "Hae").fire();
        });
        return ((TableView<RaporttiRivi>) raportit.lookup(".table-view")).getItems().stream()
                .map(r -> r.getNimi() + " " + r.getPvm() + " " + r.getSalaatit() + " " + r.getLisätiedot() + " " + r.getYhteyshenkilönSähköposti()).toList();
    }

    @Test
    void haeSummaaAsiakkaittainAikavälinKuljetukset() throws Exception {
        // For the 14th to the 16th, Aino sums 2 + 0 + 1 = 3 while the 13th and 17th fall outside,
        // so both end dates are included; summary rows carry no date or details, and a range with
        // no deliveries gives no rows.
        assertEquals(List.of("Aino null 3 null Aino@posti.fi", "Bertta null 3 null Bertta@posti.fi"), hae(PÄIVÄ, PÄIVÄ.plusDays(2), false));
        assertEquals(List.of(), hae(PÄIVÄ.plusDays(10), PÄIVÄ.plusDays(20), false));
    }

    @Test
    void tarkkaListaaKuljetuksetPäivittäin() throws Exception {
        // Detailed rows are ordered by date across customers, and Aino's 0-salad delivery on the
        // 15th is left out.
        assertEquals(List.of("Aino 2026-12-14 2 ovikoodi 14 Aino@posti.fi", "Bertta 2026-12-15 3 ovikoodi 15 Bertta@posti.fi",
                "Aino 2026-12-16 1 ovikoodi 16 Aino@posti.fi"), hae(PÄIVÄ, PÄIVÄ.plusDays(2), true));
    }

    @Test
    void tulostaaHaetunRaportinPäivämäärilläVaikkaValintaMuuttuu() throws Exception {
        KuljetusRaportit raportit = fx(KuljetusRaportit::new);
        // Tulostaja korvataan JavaFX-säikeessä, jossa painike sen luo.
        fx(() -> {
            try (MockedConstruction<KuljetusRaporttiTulostaja> tulostajat = mockConstruction(KuljetusRaporttiTulostaja.class)) {
                var päivät = raportit.lookupAll(".date-picker").stream().map(p -> (DatePicker) p).toList();
                päivät.get(0).setValue(PÄIVÄ);
                päivät.get(1).setValue(PÄIVÄ.plusDays(2));
                nappi(raportit, "Hae").fire();
                // The end date is changed after Hae, yet the printer must get the dates of the
                // last search, the 14th to the 16th.
                päivät.get(1).setValue(PÄIVÄ.plusDays(20));
                nappi(raportit, "Tulosta raportti").fire();
                verify(tulostajat.constructed().getFirst()).luoRaportti(any(), eq(PÄIVÄ), eq(PÄIVÄ.plusDays(2)));
            }
        });
    }
}
