/*
 * Builds delivery report rows with one query that joins kuljetukset to asiakkaat on asiakasID, so
 * deliveries whose customer row no longer exists drop out. haeRaportti picks the detailed or the
 * summed SQL. Both return the same column names, which lets one loop fill the fields. Billing and
 * contact fields always come from the current customer row, while the detailed form takes the name
 * and notes from the delivery snapshot. Errors show a SiirtoVirhe dialog and return null.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * One row of the delivery report, read from the stored deliveries and their customers. Only
 * deliveries with some amount above zero are counted.
 */
public class RaporttiRivi {
    private String nimi;
    private LocalDate pvm;
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String lisätiedot;
    private String yhteyshenkilönNimi;
    private String laskutusOsoite;
    private String yhteyshenkilönPuhelinnumero;
    private String yhteyshenkilönSähköposti;

    //tarkka: rivi per kuljetus päivämäärineen ja kuljetuksen lisätietoineen
    private static final String TARKKA_SQL = "select k.nimi, k.kuljetusPäivämäärä as pvm, k.salaatit, k.pääruoat, k.jälkiruoat, k.lisätieto as lisätiedot, a.yhteyshenkilönNimi, a.laskutusOsoite, a.yhteyshenkilönPuhelinnumero, a.yhteyshenkilönSähköposti from kuljetukset k join asiakkaat a on a.id = k.asiakasID where k.kuljetusPäivämäärä between ? and ? and (k.salaatit > 0 or k.pääruoat > 0 or k.jälkiruoat > 0) order by k.kuljetusPäivämäärä, k.nimi";
    //koottu: rivi per asiakas, määrät summattuina aikavälille, ilman päivämäärää
    private static final String KOOTTU_SQL = "select a.nimi, null as pvm, sum(k.salaatit) as salaatit, sum(k.pääruoat) as pääruoat, sum(k.jälkiruoat) as jälkiruoat, a.lisätiedot, a.yhteyshenkilönNimi, a.laskutusOsoite, a.yhteyshenkilönPuhelinnumero, a.yhteyshenkilönSähköposti from kuljetukset k join asiakkaat a on a.id = k.asiakasID where k.kuljetusPäivämäärä between ? and ? and (k.salaatit > 0 or k.pääruoat > 0 or k.jälkiruoat > 0) group by a.id order by a.nimi";

    /**
     * Haetaan raportti kuljetuksista päivien alku ja loppu väliltä, molemmat mukaanlukien
     *
     * @param tarkka rivi jokaisesta kuljetuksesta, muuten asiakkaittain summattuna
     */
    public static ArrayList<RaporttiRivi> haeRaportti(LocalDate alku, LocalDate loppu, boolean tarkka) {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Both statements take the same two parameters, the start date and the end date, so
            // the binding below serves either.
            PreparedStatement stmt = tietokanta.prepareStatement(tarkka ? TARKKA_SQL : KOOTTU_SQL);
            // between compares the ISO texts, which sort in the same order as the dates, and it
            // includes both ends: a range from one day to that same day covers exactly that day.
            stmt.setString(1, alku.toString());
            stmt.setString(2, loppu.toString());
            ResultSet rs = stmt.executeQuery();

            ArrayList<RaporttiRivi> raportti = new ArrayList<>();
            while (rs.next()) {
                RaporttiRivi rivi = new RaporttiRivi();
                rivi.nimi = rs.getString("nimi");
                String pvm = rs.getString("pvm");
                // In the summed query pvm is the constant null, so those rows keep a null date,
                // which the report printer and the date cell show as blank.
                rivi.pvm = pvm == null ? null : LocalDate.parse(pvm);
                // In the summed form these are totals over the range: deliveries of 2, 0, 1 and 1,
                // 1, 0 for one customer give 3, 1, 1. Rows with every amount at zero are excluded
                // before summing.
                rivi.salaatit = rs.getInt("salaatit");
                rivi.pääruoat = rs.getInt("pääruoat");
                rivi.jälkiruoat = rs.getInt("jälkiruoat");
                rivi.lisätiedot = rs.getString("lisätiedot");
                rivi.yhteyshenkilönNimi = rs.getString("yhteyshenkilönNimi");
                rivi.laskutusOsoite = rs.getString("laskutusOsoite");
                rivi.yhteyshenkilönPuhelinnumero = rs.getString("yhteyshenkilönPuhelinnumero");
                rivi.yhteyshenkilönSähköposti = rs.getString("yhteyshenkilönSähköposti");
                raportti.add(rivi);
            }
            return raportti;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }
    }

    /**
     * Getterit
     */

    public String getNimi() {
        return nimi;
    }

    public LocalDate getPvm() {
        return pvm;
    }

    public int getSalaatit() {
        return salaatit;
    }

    public int getPääruoat() {
        return pääruoat;
    }

    public int getJälkiruoat() {
        return jälkiruoat;
    }

    public String getLisätiedot() {
        return lisätiedot;
    }

    public String getYhteyshenkilönNimi() {
        return yhteyshenkilönNimi;
    }

    public String getLaskutusOsoite() {
        return laskutusOsoite;
    }

    public String getYhteyshenkilönPuhelinnumero() {
        return yhteyshenkilönPuhelinnumero;
    }

    public String getYhteyshenkilönSähköposti() {
        return yhteyshenkilönSähköposti;
    }
}
