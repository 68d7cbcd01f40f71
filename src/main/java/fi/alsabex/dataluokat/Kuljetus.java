/*
 * Holds one customer's delivery for a given date and round, and moves it to and from the
 * kuljetukset table. A new delivery copies the customer's name, address, diet, notes and key info,
 * and takes the day's amounts from the customer, so the stored row is a snapshot that later
 * customer edits do not change. Saved rows are read back per date and round into objects built
 * with the private no-argument constructor. asetaParametrit binds the same eleven columns for both
 * insert and update, and tallenna chooses between the two from the id. Database errors show a
 * SiirtoVirhe dialog and yield null or false.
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

/**
 * One row of the kuljetukset table: what is delivered to one customer on one date and round. The
 * date is stored as ISO text (yyyy-MM-dd) so that dates compare as text. An id of -1 means the
 * delivery has not been inserted yet.
 */
public class Kuljetus implements TietokantaOlio {
    //muuttujat riveille
    private int id = -1;
    /**
     * Refers to asiakkaat.id; RaporttiRivi joins the two tables on this column.
     */
    private int asiakasID;
    /**
     * Must be set before palautaMäärät runs, because that method looks up the amounts for this
     * date.
     */
    private LocalDate kuljetusPäivämäärä;
    private int kierros;
    private String nimi;
    private String osoite;
    private int salaatit;
    private int pääruoat;
    private int jälkiruoat;
    private String ruokarajoite;
    private String lisätieto;
    private String avainTieto;

    /**
     * Used only by haePäivänKuljetuksetKierroksella, which fills every field from a result row.
     */
    private Kuljetus() {
    }

    /**
     * Uusi kuljetus asiakkaalle: määrät asiakkaan kyseisen viikonpäivän mukaan
     */
    public Kuljetus(Asiakas asiakas, LocalDate päivä, int kierros) {
        // The text fields are copied now rather than looked up later, so the delivery keeps the
        // values the customer had when it was created.
        this.asiakasID = asiakas.getId();
        this.kuljetusPäivämäärä = päivä;
        this.kierros = kierros;
        this.nimi = asiakas.getNimi();
        this.osoite = asiakas.getOsoite();
        this.ruokarajoite = asiakas.getErityisruokavalio();
        this.lisätieto = asiakas.getLisätiedot();
        this.avainTieto = asiakas.getAvainTieto();
        // Called last because it reads kuljetusPäivämäärä, which must already be assigned.
        palautaMäärät(asiakas);
    }

    /**
     * Kopio annetusta kuljetuksesta, ID mukaanlukien
     */
    public Kuljetus(Kuljetus kuljetus) {
        // Copying id means that tallenna on the copy updates the original's row instead of
        // inserting a new one.
        this.id = kuljetus.id;
        this.asiakasID = kuljetus.asiakasID;
        this.kuljetusPäivämäärä = kuljetus.kuljetusPäivämäärä;
        this.kierros = kuljetus.kierros;
        this.nimi = kuljetus.nimi;
        this.osoite = kuljetus.osoite;
        this.salaatit = kuljetus.salaatit;
        this.pääruoat = kuljetus.pääruoat;
        this.jälkiruoat = kuljetus.jälkiruoat;
        this.ruokarajoite = kuljetus.ruokarajoite;
        this.lisätieto = kuljetus.lisätieto;
        this.avainTieto = kuljetus.avainTieto;
    }

    public boolean kuljetetaan() {
        // True when any amount is positive: 0, 1, 0 gives true and 0, 0, 0 gives false. Negative
        // amounts count as nothing delivered.
        return salaatit > 0 || pääruoat > 0 || jälkiruoat > 0;
    }

    /**
     * After this, kuljetetaan returns false. Once the row is saved, the report queries skip it,
     * because they only count rows with some amount above zero.
     */
    public void nollaa() {
        salaatit = 0;
        pääruoat = 0;
        jälkiruoat = 0;
    }

    /**
     * Asettaa määrät asiakkaan määriksi kuljetuksen päivälle
     */
    public void palautaMäärät(Asiakas asiakas) {
        // The amounts depend on the date held in the object, so the same customer can give
        // different amounts for a delivery on another day.
        salaatit = asiakas.getPäivänSalaatit(kuljetusPäivämäärä);
        pääruoat = asiakas.getPäivänPääruoat(kuljetusPäivämäärä);
        jälkiruoat = asiakas.getPäivänJälkiruoat(kuljetusPäivämäärä);
    }

    /**
     * Haetaan tallennetut kuljetukset päivälle ja kierrokselle
     */
    public static ArrayList<Kuljetus> haePäivänKuljetuksetKierroksella(LocalDate päivä, int kierros) {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Dates are matched as text, so the parameter must use the same ISO form that
            // asetaParametrit writes.
            PreparedStatement stmt = tietokanta.prepareStatement("select * from kuljetukset where kuljetusPäivämäärä = ? and kierros = ?");
            stmt.setString(1, päivä.toString());
            stmt.setInt(2, kierros);
            ResultSet rs = stmt.executeQuery();

            // An empty list means nothing is saved for that date and round; null means the query
            // failed.
            ArrayList<Kuljetus> kuljetukset = new ArrayList<>();
            while (rs.next()) {
                Kuljetus kuljetus = new Kuljetus();
                kuljetus.id = rs.getInt("id");
                kuljetus.asiakasID = rs.getInt("asiakasID");
                // LocalDate.parse expects ISO text. A stored value in any other form throws
                // DateTimeParseException, which is not caught here.
                kuljetus.kuljetusPäivämäärä = LocalDate.parse(rs.getString("kuljetusPäivämäärä"));
                kuljetus.kierros = rs.getInt("kierros");
                kuljetus.nimi = rs.getString("nimi");
                kuljetus.osoite = rs.getString("osoite");
                kuljetus.salaatit = rs.getInt("salaatit");
                kuljetus.pääruoat = rs.getInt("pääruoat");
                kuljetus.jälkiruoat = rs.getInt("jälkiruoat");
                kuljetus.ruokarajoite = rs.getString("ruokarajoite");
                kuljetus.lisätieto = rs.getString("lisätieto");
                kuljetus.avainTieto = rs.getString("avainTieto");
                kuljetukset.add(kuljetus);
            }
            return kuljetukset;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }
    }

    /**
     * Asettaa kentät lauseen parametreiksi 1-11 sarakkeiden järjestyksessä
     */
    private void asetaParametrit(PreparedStatement stmt) throws SQLException {
        // Both the INSERT and the UPDATE statement list their columns in this order, so changing a
        // column in either SQL string means changing the order here as well.
        int i = 1;
        stmt.setInt(i++, asiakasID);
        stmt.setString(i++, kuljetusPäivämäärä.toString());
        stmt.setInt(i++, kierros);
        stmt.setString(i++, nimi);
        stmt.setString(i++, osoite);
        stmt.setInt(i++, salaatit);
        stmt.setInt(i++, pääruoat);
        stmt.setInt(i++, jälkiruoat);
        stmt.setString(i++, ruokarajoite);
        stmt.setString(i++, lisätieto);
        // There is no increment on the last call: i ends at 11, and päivitäTietokantaan binds the
        // id as parameter 12.
        stmt.setString(i, avainTieto);
    }

    /**
     * Tallennetaan uusi kuljetus tietokantaan
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean tallennaUusi() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Generated keys are requested so that the new id can be read back below.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO kuljetukset (asiakasID, kuljetusPäivämäärä, kierros, nimi, osoite, salaatit, pääruoat, jälkiruoat, ruokarajoite, lisätieto, avainTieto) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            asetaParametrit(stmt);
            stmt.executeUpdate();

            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    // With the id set, the next tallenna call updates this row instead of
                    // inserting another.
                    setId(generatedKeys.getInt(1));
                } else {
                    throw new SQLException("Kuljetuksen luominen epäonnistui, id:tä ei saatu");
                }
            }
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    /**
     * Päivitetään olemassaoleva kuljetus
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean päivitäTietokantaan() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE kuljetukset set asiakasID = ?, kuljetusPäivämäärä = ?, kierros = ?, nimi = ?, osoite = ?, salaatit = ?, pääruoat = ?, jälkiruoat = ?, ruokarajoite = ?, lisätieto = ?, avainTieto = ? WHERE id = ?");
            asetaParametrit(stmt);
            // Placeholder 12 is the WHERE id, after the eleven parameters bound by
            // asetaParametrit.
            stmt.setInt(12, id);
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
            PreparedStatement stmt = tietokanta.prepareStatement("DELETE FROM kuljetukset WHERE id = ?");
            // Only the row with this id is removed; the object keeps its id and its values.
            stmt.setInt(1, id);
            stmt.executeUpdate();
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return false;
        }
        return true;
    }

    @Override
    public boolean tallenna() {
        // tallennaUusi inserts on every call, so saving through this method is what prevents a
        // second row for the same delivery.
        if (id == -1) return tallennaUusi();
        else return päivitäTietokantaan();
    }

    /**
     * Getterit ja setterit
     */

    public int getId() {
        return id;
    }

    /**
     * Changing the id redirects later updates and deletes to another row, and setting it to -1
     * makes tallenna insert again.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getAsiakasID() {
        return asiakasID;
    }

    public LocalDate getKuljetusPäivämäärä() {
        return kuljetusPäivämäärä;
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

    public String getRuokarajoite() {
        return ruokarajoite;
    }

    public void setRuokarajoite(String ruokarajoite) {
        this.ruokarajoite = ruokarajoite;
    }

    public String getLisätieto() {
        return lisätieto;
    }

    public void setLisätieto(String lisätieto) {
        this.lisätieto = lisätieto;
    }

    public String getAvainTieto() {
        return avainTieto;
    }

    public void setAvainTieto(String avainTieto) {
        this.avainTieto = avainTieto;
    }
}
