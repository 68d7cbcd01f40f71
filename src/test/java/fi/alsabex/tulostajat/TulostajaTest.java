/*
 * Builds delivery-list and report PDFs with the printing step overridden, extracts their text with
 * PDFBox and compares it line by line. Each test subclasses the printer anonymously and overrides
 * tulosta() to store the text in a one-element array, because an anonymous class can only capture
 * effectively final locals, not assign them.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.FxTesti;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.dataluokat.RaporttiRivi;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;

import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Tulosteiden PDF-teksti. Tulostusikkunan sijaan dokumentin teksti luetaan talteen.
 */
class TulostajaTest extends FxTesti {
    static final LocalDate PÄIVÄ = LocalDate.of(2026, 12, 14);

    static String teksti(Tulostaja tulostaja) {
        try {
            // The open text block and the content stream are closed first so that their drawing is
            // part of the document before PDFTextStripper reads it.
            tulostaja.sisältö.endText();
            tulostaja.sisältö.close();
            return new PDFTextStripper().getText(tulostaja.dokumentti);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static Asiakas asiakas(String nimi) {
        Asiakas asiakas = new Asiakas(nimi);
        asiakas.setOsoite(nimi + "n katu");
        asiakas.setMaanantaiKpl(1);
        asiakas.setSalaatit(2);
        asiakas.setErityisruokavalio("laktoositon");
        asiakas.setLisätiedot("soita ovikelloa");
        asiakas.setAvainTieto("avain " + nimi);
        // The id is the name's length, so Aino gets 4 and Bertta 6.
        asiakas.setId(nimi.length());
        return asiakas;
    }

    @Test
    void kuljetuslistaJättääKuljettamattomatPois() {
        String[] pdf = new String[1];
        Kuljetus eiKuljeteta = new Kuljetus(asiakas("Bertta"), PÄIVÄ, 3);
        // A delivery reset by nollaa() must not appear in the list at all.
        eiKuljeteta.nollaa();
        new KuljetusListaTulostaja() {
            @Override
            void tulosta() {
                pdf[0] = teksti(this);
            }
        }.luoKuljetusLista(FXCollections.observableArrayList(new Kuljetus(asiakas("Aino"), PÄIVÄ, 3), eiKuljeteta), 3);

        // Underscores are dropped and lines stripped; the header shows the date and the round
        // number 3 passed to luoKuljetusLista.
        List<String> rivit = pdf[0].lines().map(r -> r.replace("_", "").strip()).toList();
        assertEquals(List.of("14/12/2026, kierros: 3", "Aino Ainon katu avain Aino", "Sal: 2   Pr: 0   Jr: 0 laktoositon", "soita ovikelloa"), rivit);
    }

    @Test
    void raporttiSisältääRivienTiedot() {
        Asiakas aino = asiakas("Aino");
        aino.setId(-1);
        aino.setLaskutusOsoite("Laskutie 5");
        aino.setYhteyshenkilönNimi("Maija");
        aino.setYhteyshenkilönPuhelinnumero("040 1");
        aino.setYhteyshenkilönSähköposti("maija@posti.fi");
        aino.tallenna();
        Kuljetus kuljetus = new Kuljetus(aino, PÄIVÄ, 1);
        kuljetus.setLisätieto("ovikoodi 14");
        kuljetus.tallenna();
        String[] pdf = new String[1];
        ArrayList<RaporttiRivi> raportti = RaporttiRivi.haeRaportti(PÄIVÄ, PÄIVÄ, true);
        // Detailed rows come first and summary rows after: the detailed row has its date and the
        // delivery note, the summary row only the name and the customer's own notes, and both
        // repeat the contact line.
        raportti.addAll(RaporttiRivi.haeRaportti(PÄIVÄ, PÄIVÄ, false));
        new KuljetusRaporttiTulostaja() {
            @Override
            void tulosta() {
                pdf[0] = teksti(this);
            }
        }.luoRaportti(raportti, PÄIVÄ, PÄIVÄ.plusDays(6));

        List<String> rivit = pdf[0].lines().map(r -> r.replace("_", "").strip()).toList();
        String yhteystiedot = "Sal: 2   Pr: 0   Jr: 0 Maija  040 1  maija@posti.fi";
        assertEquals(List.of("Kuljetukset 14/12/2026 - 20/12/2026", "Aino 14/12/2026", yhteystiedot, "ovikoodi 14 Laskutie 5",
                "Aino", yhteystiedot, "soita ovikelloa Laskutie 5"), rivit);
    }
}
