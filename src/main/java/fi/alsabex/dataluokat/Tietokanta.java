/*
 * Chooses the SQLite file and creates the three tables the data classes use. The address is a
 * static field, so constructing Tietokanta switches every later haeYhteys call, from any class, to
 * the chosen file. Queries made before construction use the default file.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQLite-tietokanta työhakemistossa. Kehitystilassa käytetään omaa tiedostoa, jotta oikea data
 * pysyy koskemattomana. Puuttuvat taulut luodaan käynnistettäessä.
 */
public class Tietokanta {
    private static String osoite = "jdbc:sqlite:ruokamanageri.db";

    public Tietokanta(boolean dev) {
        // Set before the tables are created, so the tables are created in the chosen file.
        osoite = dev ? "jdbc:sqlite:kehitys.db" : "jdbc:sqlite:ruokamanageri.db";

        try (Connection tietokanta = haeYhteys()) {
            Statement stmt = tietokanta.createStatement();
            // IF NOT EXISTS leaves an existing table untouched, so a table created earlier with
            // other columns keeps those columns.
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS asiakkaat (id INTEGER PRIMARY KEY AUTOINCREMENT, nimi TEXT, osoite TEXT, maanantaiKpl INTEGER, tiistaiKpl INTEGER, keskiviikkoKpl INTEGER, torstaiKpl INTEGER, perjantaiKpl INTEGER, lauantaiKpl INTEGER, sunnuntaiKpl INTEGER, salaatit INTEGER, pääruoat INTEGER, jälkiruoat INTEGER, erityisruokavalio TEXT, avainTieto TEXT, lisätiedot TEXT, laskutusOsoite TEXT, yhteyshenkilönNimi TEXT, yhteyshenkilönPuhelinnumero TEXT, yhteyshenkilönSähköposti TEXT)");
            // asiakkaat: asiakkaiden ID:t pilkuilla eroteltuina kuljetusjärjestyksessä
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS kierrokset (id INTEGER PRIMARY KEY AUTOINCREMENT, kierrosNumero INTEGER, asiakkaat TEXT)");
            // kuljetusPäivämäärä tekstinä muodossa yyyy-MM-dd, jolloin päivämäärät vertautuvat oikein
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS kuljetukset (id INTEGER PRIMARY KEY AUTOINCREMENT, asiakasID INTEGER, kuljetusPäivämäärä TEXT, kierros INTEGER, nimi TEXT, osoite TEXT, salaatit INTEGER, pääruoat INTEGER, jälkiruoat INTEGER, ruokarajoite TEXT, lisätieto TEXT, avainTieto TEXT)");
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
    }

    public static Connection haeYhteys() throws SQLException {
        // Opens a new connection on every call; the caller owns it and closes it with
        // try-with-resources.
        return DriverManager.getConnection(osoite);
    }
}
