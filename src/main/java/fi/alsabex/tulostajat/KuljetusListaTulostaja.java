/*
 * Writes one delivery round onto PDF pages and sends them to the printer. A header line holds the
 * first delivery's date and the round number. Each delivery marked for transport then takes three
 * text lines and an underline, and the rest are skipped. The method runs tulosta(), so one
 * instance prints a single list.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.dataluokat.Kuljetus;

import java.io.IOException;
import java.time.format.DateTimeFormatter;

import javafx.collections.ObservableList;

/**
 * Luokka tulostaa kuljetuslistat PDF -muodossa
 */
public class KuljetusListaTulostaja extends Tulostaja {
    final float NIMEN_LEVEYS = 200;
    final float OSOITTEEN_LEVEYS = 200;

    public void luoKuljetusLista(ObservableList<Kuljetus> kuljetukset, int kierrosnumero) {
        try {
            // An empty list makes getFirst throw NoSuchElementException, which the IOException
            // handler does not catch.
            sisältö.showText(kuljetukset
                    .getFirst()
                    .getKuljetusPäivämäärä()
                    .format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ", kierros: " + kierrosnumero
            );
            uusiRivi();

            // Each printed record moves down 3 × 15.6 + 1.56 = 48.36 points. A page break happens
            // when the baseline drops below 50 + 62.4 = 112.4.
            for (Kuljetus kuljetus : kuljetukset) {
                // ei tulosteta jos ei olla kuljettamassa
                if (!kuljetus.kuljetetaan()) continue;

                // Breaks the page when the baseline is below the bottom margin plus four lines.
                if (yOffset - MARGINAALI < 4 * RIVI_KORKEUS) uusiSivu();

                uusiRivi();
                sisältö.showText(kuljetus.getNimi());
                // Three columns: the name at the left margin, the address 200 points in and the
                // key data 400 points in.
                siirräOsoitinta(NIMEN_LEVEYS);
                sisältö.showText(kuljetus.getOsoite());
                siirräOsoitinta(OSOITTEEN_LEVEYS);
                sisältö.showText(kuljetus.getAvainTieto());

                uusiRivi();
                sisältö.showText("Sal: " + kuljetus.getSalaatit() + "   Pr: " + kuljetus.getPääruoat() + "   Jr: " + kuljetus.getJälkiruoat());
                siirräOsoitinta(OSOITTEEN_LEVEYS);
                sisältö.showText(kuljetus.getRuokarajoite());

                uusiRivi();
                // Only a jump to the second column is needed here, since uusiRivi has already
                // returned the cursor to the margin.
                siirräOsoitinta(OSOITTEEN_LEVEYS);
                sisältö.showText(kuljetus.getLisätieto());

                // The underline sits just 1.56 points below the last text line.
                uusiRivi(0.1f * RIVI_KORKEUS);
                sisältö.showText("___________________________________________________________________");
            }
            tulosta();
        } catch (IOException e) {
            handleIOException(e);
        }
    }
}
