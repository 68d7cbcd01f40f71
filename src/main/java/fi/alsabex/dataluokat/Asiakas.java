/*
 * A customer record that maps field for field onto the asiakkaat table. The static queries build
 * instances from result sets, and the instance methods insert, update or delete that customer's
 * row. An id of -1 marks a customer that is not yet stored: tallenna then inserts and writes back
 * the generated key, and after that it updates. Each day's item totals are the delivery count for
 * that weekday times the per-delivery item counts. Every SQLException is shown in a SiirtoVirhe
 * dialog and reported by a null or false return instead of being thrown.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

public class Asiakas implements TietokantaOlio {
    //muuttujat riveille
    private int id = -1;
    private String nimi;
    private String osoite;
    /**
     * Delivery counts per weekday; getKuljetusKerroin picks one of these as the multiplier for the
     * day's item totals.
     */
    private int maanantaiKpl;
    private int tiistaiKpl;
    private int keskiviikkoKpl;
    private int torstaiKpl;
    private int perjantaiKpl;
    private int lauantaiKpl;
    private int sunnuntaiKpl;
    /**
     * Items per delivery, multiplied by the weekday count in the getPäivän methods.
     */
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String erityisruokavalio;
    private String avainTieto;
    private String lisätiedot;
    private String laskutusOsoite;
    private String yhteyshenkilönNimi;
    private String yhteyshenkilönPuhelinnumero;
    private String yhteyshenkilönSähköposti;

    /**
     * Leaves id at -1 and every count at 0, so the first tallenna call inserts a new row.
     */
    public Asiakas() {
    }

    /**
     * Konstruktori josta annaan vaan nimi
     */
    public Asiakas(String nimi) {
        this.nimi = nimi;

    }

    /**
     * Privaatti konstruktori ResultSetistä muodostamiseen
     */
    private Asiakas(int id, String nimi, String osoite, int maanantaiKpl, int tiistaiKpl, int keskiviikkoKpl, int torstaiKpl, int perjantaiKpl, int lauantaiKpl, int sunnuntaiKpl, int salaatit, int pääruoat, int jälkiruoat, String erityisruokavalio, String avainTieto, String lisätiedot, String laskutusOsoite, String yhteyshenkilönNimi, String yhteyshenkilönPuhelinnumero, String yhteyshenkilönSähköposti) {
        this.id = id;
        this.nimi = nimi;
        this.osoite = osoite;
        this.maanantaiKpl = maanantaiKpl;
        this.tiistaiKpl = tiistaiKpl;
        this.keskiviikkoKpl = keskiviikkoKpl;
        this.torstaiKpl = torstaiKpl;
        this.perjantaiKpl = perjantaiKpl;
        this.lauantaiKpl = lauantaiKpl;
        this.sunnuntaiKpl = sunnuntaiKpl;
        this.salaatit = salaatit;
        this.pääruoat = pääruoat;
        this.jälkiruoat = jälkiruoat;
        this.erityisruokavalio = erityisruokavalio;
        this.avainTieto = avainTieto;
        this.lisätiedot = lisätiedot;
        this.laskutusOsoite = laskutusOsoite;
        this.yhteyshenkilönNimi = yhteyshenkilönNimi;
        this.yhteyshenkilönPuhelinnumero = yhteyshenkilönPuhelinnumero;
        this.yhteyshenkilönSähköposti = yhteyshenkilönSähköposti;

    }

    /**
     * Haetaan kaikki asiakkaat
     */
    public static ArrayList<Asiakas> haeKaikki() {
        // The result set is read completely inside the try block, before the connection is closed.
        // A failed query returns null, so callers must handle null; a failure partway through
        // reading is handled in parsiResultSet and yields a partial list instead.
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery("select * from asiakkaat");
            return parsiResultSet(rs);
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }

    }

    /**
     * Haetaan tietyt asiakkaat annettujen ID:iden perusteella
     *
     * @param IDt taulukko ID:istä avainmuodossa
     * @return ArrayList annettujen ID:iden mukaisista asiakkaistaa
     */
    public static ArrayList<Asiakas> haeTietyt(int[] IDt) {
        //muuta IDt pilkoilla eritellyiksi
        StringBuilder sbIDt = new StringBuilder();
        // Requires at least one ID: an empty array makes IDt[0] throw
        // ArrayIndexOutOfBoundsException before any query is sent. For example, {7, 3, 7} becomes
        // "7, 3, 7".
        sbIDt.append(IDt[0]);
        for (int i = 1; i < IDt.length; i++) {
            sbIDt.append(", ").append(IDt[i]);
        }

        //lähetä hakupyyntö tietokantaan
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            String sql = "select * from asiakkaat where id in (" + sbIDt + ")";
            Statement stmt = tietokanta.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            //muodosta ResultSetistä kaikki aussiakkaat ja lisää muuttujaan
            HashMap<Integer, Asiakas> asiakkaat = new HashMap<>(IDt.length);
            // Keyed by id, so a row is found by ID no matter what order the database returns it
            // in.
            parsiResultSet(rs).forEach(asiakas -> asiakkaat.put(asiakas.getId(), asiakas));

            //palauta asiakkaat annettujen ID:iden järjestyksessä
            ArrayList<Asiakas> järjestetyt = new ArrayList<>(asiakkaat.size());
            // The result follows the order of IDt, not the database order. An ID with no row
            // yields null at its position, and a repeated ID yields the same object again. For
            // example, {7, 3, 7} where only 7 exists gives [customer 7, null, customer 7].
            for (int id : IDt) {
                järjestetyt.add(asiakkaat.get(id));
            }

            return järjestetyt;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }
    }

    /**
     * parsii annetusta ResultSetistä ArrayListin
     */
    private static ArrayList<Asiakas> parsiResultSet(ResultSet rs) {
        // Reads every remaining row using the table's column names, so a renamed column must be
        // renamed here as well. On a read error it shows the dialog and returns the rows parsed so
        // far, possibly an empty list, and never null.
        ArrayList<Asiakas> asiakkaat = new ArrayList<>();
        try {
            while (rs.next()) {
                Asiakas uusi = new Asiakas(rs.getInt("id"), rs.getString("nimi"), rs.getString("osoite"), rs.getInt("maanantaiKpl"), rs.getInt("tiistaiKpl"), rs.getInt("keskiviikkoKpl"), rs.getInt("torstaiKpl"), rs.getInt("perjantaiKpl"), rs.getInt("lauantaiKpl"), rs.getInt("sunnuntaiKpl"), rs.getInt("salaatit"), rs.getInt("pääruoat"), rs.getInt("jälkiruoat"), rs.getString("erityisruokavalio"), rs.getString("avainTieto"), rs.getString("lisätiedot"), rs.getString("laskutusOsoite"), rs.getString("yhteyshenkilönNimi"), rs.getString("yhteyshenkilönPuhelinnumero"), rs.getString("yhteyshenkilönSähköposti"));
                asiakkaat.add(uusi);
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
        }
        return asiakkaat;
    }

    /**
     * Tallennetaan uusi asiakas tietokantaan
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean tallennaUusi() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // RETURN_GENERATED_KEYS lets the database-assigned id be read back below. The column
            // list must stay in the same order as the setter calls that follow.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO asiakkaat (nimi, osoite, maanantaiKpl, tiistaiKpl, keskiviikkoKpl, torstaiKpl, perjantaiKpl, lauantaiKpl, sunnuntaiKpl, salaatit, pääruoat, jälkiruoat, erityisruokavalio, avainTieto, lisätiedot, laskutusosoite, yhteyshenkilönNimi, yhteyshenkilönPuhelinnumero, yhteyshenkilönSähköposti) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            // Placeholder index, running from 1 to 19 in the same order as the column list; a new
            // column needs its setter at the matching position.
            int i = 1;

            stmt.setString(i++, nimi);
            stmt.setString(i++, osoite);
            stmt.setInt(i++, maanantaiKpl);
            stmt.setInt(i++, tiistaiKpl);
            stmt.setInt(i++, keskiviikkoKpl);
            stmt.setInt(i++, torstaiKpl);
            stmt.setInt(i++, perjantaiKpl);
            stmt.setInt(i++, lauantaiKpl);
            stmt.setInt(i++, sunnuntaiKpl);
            stmt.setInt(i++, salaatit);
            stmt.setInt(i++, pääruoat);
            stmt.setInt(i++, jälkiruoat);
            stmt.setString(i++, erityisruokavalio);
            stmt.setString(i++, avainTieto);
            stmt.setString(i++, lisätiedot);
            stmt.setString(i++, laskutusOsoite);
            stmt.setString(i++, yhteyshenkilönNimi);
            stmt.setString(i++, yhteyshenkilönPuhelinnumero);
            stmt.setString(i++, yhteyshenkilönSähköposti);

            int muokatutRivit = stmt.executeUpdate();

            // Zero affected rows is treated as failure by throwing into this method's own catch,
            // which shows the dialog and returns false.
            if (muokatutRivit == 0) {
                throw new SQLException("Käyttäjän luominen epäonnistui, rivejä ei muokattu");
            }

            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    // From here on the object has a real id, so later tallenna calls update this
                    // row instead of inserting again.
                    setId(generatedKeys.getInt(1));
                } else {
                    throw new SQLException("Käyttäjän luominen epäonnistui, id:tä ei saatu");
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }

        // Reached only once the insert succeeded and its id was stored.
        return true;
    }

    /**
     * Päivitetään olemassaoleva asiakas
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean päivitäTietokantaan() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Same 19 columns in the same order as the insert, with id as the 20th placeholder in
            // the WHERE clause.
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE asiakkaat set nimi = ?, osoite = ?, maanantaiKpl = ?, tiistaiKpl = ?, keskiviikkoKpl = ?, torstaiKpl = ?, perjantaiKpl = ?, lauantaiKpl = ?, sunnuntaiKpl = ?, salaatit = ?, pääruoat = ?, jälkiruoat = ?, erityisruokavalio = ?, avainTieto = ?, lisätiedot = ?, laskutusosoite = ?, yhteyshenkilönNimi = ?, yhteyshenkilönPuhelinnumero = ?, yhteyshenkilönSähköposti = ? WHERE id = ?");

            int i = 1;

            stmt.setString(i++, nimi);
            stmt.setString(i++, osoite);
            stmt.setInt(i++, maanantaiKpl);
            stmt.setInt(i++, tiistaiKpl);
            stmt.setInt(i++, keskiviikkoKpl);
            stmt.setInt(i++, torstaiKpl);
            stmt.setInt(i++, perjantaiKpl);
            stmt.setInt(i++, lauantaiKpl);
            stmt.setInt(i++, sunnuntaiKpl);
            stmt.setInt(i++, salaatit);
            stmt.setInt(i++, pääruoat);
            stmt.setInt(i++, jälkiruoat);
            stmt.setString(i++, erityisruokavalio);
            stmt.setString(i++, avainTieto);
            stmt.setString(i++, lisätiedot);
            stmt.setString(i++, laskutusOsoite);
            stmt.setString(i++, yhteyshenkilönNimi);
            stmt.setString(i++, yhteyshenkilönPuhelinnumero);
            stmt.setString(i++, yhteyshenkilönSähköposti);

            stmt.setInt(i++, id);
            // The updated-row count is not checked, so true means only that no SQLException
            // occurred.
            stmt.executeUpdate();

        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    @Override
    public boolean poista() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Deletes by the current id; the object keeps its id afterwards.
            String sql = "DELETE FROM asiakkaat WHERE id = " + id;
            Statement stmt = tietokanta.createStatement();
            stmt.executeUpdate(sql);

        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }

        return true;
    }

    @Override
    public boolean tallenna() {
        // The -1 sentinel decides between insert and update; setting id back to -1 makes the next
        // call insert a new row.
        if (id == -1) return tallennaUusi();
        else return päivitäTietokantaan();
    }

    @Override
    public String toString() {
        // Returns nimi, which is null for a customer built with the no-argument constructor.
        return getNimi();
    }



    /**
     * For example, a customer with maanantaiKpl 2 and salaatit 3 gets 2 × 3 = 6 salads on any
     * Monday, and 0 on a day whose count is 0.
     */
    public int getPäivänSalaatit(LocalDate päivä) {
        int kerroin = getKuljetusKerroin(päivä);

        return kerroin * getSalaatit();
    }

    public int getPäivänPääruoat(LocalDate päivä) {
        int kerroin = getKuljetusKerroin(päivä);

        return kerroin * getPääruoat();

    }

    public int getPäivänJälkiruoat(LocalDate päivä) {
        int kerroin = getKuljetusKerroin(päivä);

        return kerroin * getJälkiruoat();
    }

    /**
     * Returns the delivery count stored for the weekday of päivä, shared as the multiplier by the
     * three getPäivän methods; for example, a Wednesday date returns keskiviikkoKpl.
     */
    private int getKuljetusKerroin(LocalDate päivä) {
        // päivä must not be null. The switch covers all seven DayOfWeek values, so it needs no
        // default.
        return switch (päivä.getDayOfWeek()) {
            case MONDAY -> getMaanantaiKpl();
            case TUESDAY -> getTiistaiKpl();
            case WEDNESDAY -> getKeskiviikkoKpl();
            case THURSDAY -> getTorstaiKpl();
            case FRIDAY -> getPerjantaiKpl();
            case SATURDAY -> getLauantaiKpl();
            case SUNDAY -> getSunnuntaiKpl();
        };
    }


    /**
     * Getterit ja setterit
     */

    public int getId() {
        return id;
    }

    /**
     * Also sets by itself whether tallenna inserts (id -1) or updates the row with this id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getNimi() {
        return nimi;
    }

    public void setNimi(String nimi) {
        this.nimi = nimi;
    }

    public String getOsoite() {
        return osoite;
    }

    public void setOsoite(String osoite) {
        this.osoite = osoite;
    }

    public int getMaanantaiKpl() {
        return maanantaiKpl;
    }

    public void setMaanantaiKpl(int maanantaiKpl) {
        this.maanantaiKpl = maanantaiKpl;
    }

    public int getTiistaiKpl() {
        return tiistaiKpl;
    }

    public void setTiistaiKpl(int tiistaiKpl) {
        this.tiistaiKpl = tiistaiKpl;
    }

    public int getKeskiviikkoKpl() {
        return keskiviikkoKpl;
    }

    public void setKeskiviikkoKpl(int keskiviikkoKpl) {
        this.keskiviikkoKpl = keskiviikkoKpl;
    }

    public int getTorstaiKpl() {
        return torstaiKpl;
    }

    public void setTorstaiKpl(int torstaiKpl) {
        this.torstaiKpl = torstaiKpl;
    }

    public int getPerjantaiKpl() {
        return perjantaiKpl;
    }

    public void setPerjantaiKpl(int perjantaiKpl) {
        this.perjantaiKpl = perjantaiKpl;
    }

    public int getLauantaiKpl() {
        return lauantaiKpl;
    }

    public void setLauantaiKpl(int lauantaiKpl) {
        this.lauantaiKpl = lauantaiKpl;
    }

    public int getSunnuntaiKpl() {
        return sunnuntaiKpl;
    }

    public void setSunnuntaiKpl(int sunnuntaiKpl) {
        this.sunnuntaiKpl = sunnuntaiKpl;
    }

    public int getSalaatit() {
        return salaatit;
    }

    public void setSalaatit(int salaatit) {
        this.salaatit = salaatit;
    }

    public int getPääruoat() {
        return pääruoat;
    }

    public void setPääruoat(int pääruoat) {
        this.pääruoat = pääruoat;
    }

    public int getJälkiruoat() {
        return jälkiruoat;
    }

    public void setJälkiruoat(int jälkiruoat) {
        this.jälkiruoat = jälkiruoat;
    }

    public String getErityisruokavalio() {
        return erityisruokavalio;
    }

    public void setErityisruokavalio(String erityisruokavalio) {
        this.erityisruokavalio = erityisruokavalio;
    }

    public String getAvainTieto() {
        return avainTieto;
    }

    public void setAvainTieto(String avainTieto) {
        this.avainTieto = avainTieto;
    }

    public String getLisätiedot() {
        return lisätiedot;
    }

    public void setLisätiedot(String lisätiedot) {
        this.lisätiedot = lisätiedot;
    }

    public String getLaskutusOsoite() {
        return laskutusOsoite;
    }

    public void setLaskutusOsoite(String laskutusOsoite) {
        this.laskutusOsoite = laskutusOsoite;
    }

    public String getYhteyshenkilönNimi() {
        return yhteyshenkilönNimi;
    }

    public void setYhteyshenkilönNimi(String yhteyshenkilönNimi) {
        this.yhteyshenkilönNimi = yhteyshenkilönNimi;
    }

    public String getYhteyshenkilönPuhelinnumero() {return yhteyshenkilönPuhelinnumero;}

    public void setYhteyshenkilönPuhelinnumero(String yhteyshenkilönPuhelinnumero) {this.yhteyshenkilönPuhelinnumero = yhteyshenkilönPuhelinnumero;}

    public String getYhteyshenkilönSähköposti() {return yhteyshenkilönSähköposti;}

    public void setYhteyshenkilönSähköposti(String yhteyshenkilönSähköposti) {this.yhteyshenkilönSähköposti = yhteyshenkilönSähköposti;}
}
