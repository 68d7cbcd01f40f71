package fi.alsabex;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;

/**
 * Käynnistysluokka. App perii Applicationin, joten se ei voi olla luokkapolulta käynnistettävä
 * pääluokka. Lukee version ja asetukset, käynnistää käyttöliittymän ja tallentaa asetukset kun
 * ikkuna on suljettu.
 */
public class Main {
    public static boolean dev = false;
    public static Properties properties = new Properties();

    //asetustiedosto työhakemistossa, säilöö viimeisimmän version jonka muutokset näytettiin
    static final String ASETUKSET = "ruokamanageri.properties";

    public static void main(String[] args) throws IOException {
        dev = Arrays.asList(args).contains("--dev");
        lueAsetukset();
        App.main();
        tallennaAsetukset();
    }

    /**
     * Lukee version Mavenin suodattamasta resurssista ja viimeisimmän näytetyn version
     * asetustiedostosta, jos sellainen on.
     */
    static void lueAsetukset() throws IOException {
        properties = new Properties();
        try (InputStreamReader isr = new InputStreamReader(Objects.requireNonNull(
                Main.class.getClassLoader().getResourceAsStream("versio.properties")))) {
            properties.load(isr);
        }
        try (FileReader fr = new FileReader(ASETUKSET)) {
            Properties asetukset = new Properties();
            asetukset.load(fr);
            properties.setProperty("viimeisinVersio", asetukset.getProperty("viimeisinVersio", ""));
        } catch (IOException e) {
            // ensimmäisellä käynnistyksellä asetustiedostoa ei vielä ole
        }
    }

    static void tallennaAsetukset() throws IOException {
        Properties asetukset = new Properties();
        asetukset.setProperty("viimeisinVersio", properties.getProperty("viimeisinVersio", ""));
        try (FileWriter fw = new FileWriter(ASETUKSET)) {
            asetukset.store(fw, "Ruokamanageri");
        }
    }
}
