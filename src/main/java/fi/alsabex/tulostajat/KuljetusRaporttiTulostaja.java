/*
 * Writes a delivery report through the page, cursor and text helpers inherited from Tulostaja. It
 * prints a title with the date range, then each RaporttiRivi as three text lines and a separator
 * line. The page-break check runs before each row, so a row is not split across pages.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.dataluokat.RaporttiRivi;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * Luokka tulostaa kuljetusraportit PDF -muodossa
 */
public class KuljetusRaporttiTulostaja extends Tulostaja {
    /**
     * Offset passed to siirräOsoitinta so that the second column starts at the same place on each
     * line.
     */
    final float NIMEN_LEVEYS = 200;
    final DateTimeFormatter PVM_MUOTO = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public void luoRaportti(ArrayList<RaporttiRivi> raportti, LocalDate alku, LocalDate loppu) {
        try {
            sisältö.showText("Kuljetukset " + alku.format(PVM_MUOTO) + " - " + loppu.format(PVM_MUOTO));
            uusiRivi();

            for (RaporttiRivi rivi : raportti) {
                // Sama sivunvaihto kuin kuljetuslistalla: tilaa neljälle riville alamarginaalin yllä.
                if (yOffset - MARGINAALI < 4 * RIVI_KORKEUS) uusiSivu();

                uusiRivi();
                sisältö.showText(rivi.getNimi());
                siirräOsoitinta(NIMEN_LEVEYS);
                // Summed reports have no date, so the date is left out for them.
                if (rivi.getPvm() != null) sisältö.showText(rivi.getPvm().format(PVM_MUOTO));

                uusiRivi();
                sisältö.showText("Sal: " + rivi.getSalaatit() + "   Pr: " + rivi.getPääruoat() + "   Jr: " + rivi.getJälkiruoat());
                siirräOsoitinta(NIMEN_LEVEYS);
                sisältö.showText(rivi.getYhteyshenkilönNimi() + "  " + rivi.getYhteyshenkilönPuhelinnumero() + "  " + rivi.getYhteyshenkilönSähköposti());

                uusiRivi();
                sisältö.showText(rivi.getLisätiedot());
                siirräOsoitinta(NIMEN_LEVEYS);
                sisältö.showText(rivi.getLaskutusOsoite());

                uusiRivi(0.1f * RIVI_KORKEUS);
                sisältö.showText("___________________________________________________________________");
            }
            // Reached only if every write succeeded; an IOException skips it and goes to
            // handleIOException.
            tulosta();
        } catch (IOException e) {
            handleIOException(e);
        }
    }
}
