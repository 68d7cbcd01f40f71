package fi.alsabex.dataluokat;

/**
 * Tietokantaan tallennettava olio. tallenna() valitsee uuden tallennuksen ja päivityksen
 * välillä; onnistuminen palautetaan totuusarvona.
 */
public interface TietokantaOlio {
    boolean tallennaUusi();

    boolean päivitäTietokantaan();

    boolean poista();

    boolean tallenna();
}
