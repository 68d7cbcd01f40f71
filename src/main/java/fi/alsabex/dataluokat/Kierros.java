/*
 * Loads and stores delivery rounds, opening a short-lived SQLite connection from
 * Tietokanta.haeYhteys for each call. Reads go through the private hae, which runs a prepared
 * query, splits each row's id text and resolves the ids with Asiakas.haeTietyt. Writes turn the
 * customer list back into that text with asiakasIDt. tallenna picks insert or update from the id,
 * and an insert stores the generated key so that later saves update the same row. Every database
 * method shows a SiirtoVirhe dialog on SQLException and then returns null or false instead of
 * throwing.
 */
package fi.alsabex.dataluokat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * One row of the kierrokset table: a delivery round and its customers in delivery order. The
 * customers are stored as their ids, comma separated, in one text column. An id of -1 means the
 * round has not been inserted yet.
 */
public class Kierros implements TietokantaOlio {
    /**
     * Written only by hae, from the row, and by tallennaUusi, from the generated key; no public
     * setter changes it.
     */
    private int id = -1;
    private int kierrosNumero;
    /**
     * The list order is the delivery order: asiakasIDt writes the ids in list order, and hae adds
     * customers in the order haeTietyt returns them.
     */
    private ObservableList<Asiakas> asiakkaat;

    public Kierros(int kierrosNumero, ObservableList<Asiakas> asiakkaat) {
        this.kierrosNumero = kierrosNumero;
        this.asiakkaat = asiakkaat;
    }

    /**
     * Haetaan kaikki kierrokset numerojärjestyksessä
     */
    public static ArrayList<Kierros> haeKaikki() {
        return hae("select * from kierrokset order by kierrosNumero");
    }

    /**
     * Haetaan kierros numeron perusteella, null jos sitä ei ole
     */
    public static Kierros haeKierros(int kierrosNumero) {
        ArrayList<Kierros> kierrokset = hae("select * from kierrokset where kierrosNumero = ?", kierrosNumero);
        // hae returns null after a database error and an empty list when no row matches; both
        // become null here. If several rows share the number, the first one returned wins.
        return (kierrokset == null || kierrokset.isEmpty()) ? null : kierrokset.getFirst();
    }

    /**
     * Tallennettujen kierrosten numerot järjestyksessä
     */
    public static ArrayList<Integer> haeKierrosNumerot() {
        // Vain numerot: kierrosten asiakkaita ei tarvitse hakea
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            ResultSet rs = tietokanta.createStatement().executeQuery("select kierrosNumero from kierrokset order by kierrosNumero");
            ArrayList<Integer> numerot = new ArrayList<>();
            while (rs.next()) {
                numerot.add(rs.getInt("kierrosNumero"));
            }
            return numerot;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }
    }

    /**
     * Shared reader for the lookups: each int in parametrit is bound in turn to placeholders 1, 2,
     * and so on, so the number of values must match the question marks in sql. It returns an empty
     * list when nothing matches and null after an SQLException.
     */
    private static ArrayList<Kierros> hae(String sql, int... parametrit) {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            PreparedStatement stmt = tietokanta.prepareStatement(sql);
            for (int i = 0; i < parametrit.length; i++) {
                stmt.setInt(i + 1, parametrit[i]);
            }
            ResultSet rs = stmt.executeQuery();
            ArrayList<Kierros> kierrokset = new ArrayList<>();
            while (rs.next()) {
                ObservableList<Asiakas> asiakkaat = FXCollections.observableArrayList();
                String IDt = rs.getString("asiakkaat");
                // haeTietyt tarvitsee vähintään yhden ID:n. Poistetut asiakkaat (null) jätetään pois.
                if (IDt != null && !IDt.isBlank()) {
                    // Example: the text "4,9,2" becomes the array {4, 9, 2}. A token that is not a
                    // plain integer, such as " 9" with a space, throws NumberFormatException,
                    // which the SQLException handler does not catch.
                    int[] taulukko = Arrays.stream(IDt.split(",")).mapToInt(Integer::parseInt).toArray();
                    // requireNonNull turns a null result from haeTietyt into a
                    // NullPointerException instead of an empty round.
                    Objects.requireNonNull(Asiakas.haeTietyt(taulukko)).stream().filter(Objects::nonNull).forEach(asiakkaat::add);
                }
                Kierros kierros = new Kierros(rs.getInt("kierrosNumero"), asiakkaat);
                // id has no setter, so it is written directly after construction; the constructor
                // leaves it at -1.
                kierros.id = rs.getInt("id");
                kierrokset.add(kierros);
            }
            return kierrokset;
        } catch (SQLException e) {
            SiirtoVirhe alert = new SiirtoVirhe(e);
            alert.showAndWait();
            return null;
        }
    }

    /**
     * Inverse of the parsing in hae: customers with ids 4, 9 and 2 give "4,9,2". An empty list
     * gives "", which hae reads back as a round with no customers.
     */
    private String asiakasIDt() {
        return asiakkaat.stream().map(asiakas -> String.valueOf(asiakas.getId())).collect(Collectors.joining(","));
    }

    /**
     * Tallennetaan uusi kierros tietokantaan
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean tallennaUusi() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below can return the
            // AUTOINCREMENT id.
            PreparedStatement stmt = tietokanta.prepareStatement("INSERT INTO kierrokset (kierrosNumero, asiakkaat) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setInt(1, kierrosNumero);
            stmt.setString(2, asiakasIDt());
            stmt.executeUpdate();

            try (ResultSet generatedKeys = stmt.getGeneratedKeys()) {
                if (generatedKeys.next()) {
                    // Storing the key makes the next tallenna call take the update path instead of
                    // inserting a second row.
                    id = generatedKeys.getInt(1);
                } else {
                    // Thrown inside the try so that the same catch shows it in the dialog and
                    // returns false.
                    throw new SQLException("Kierroksen luominen epäonnistui, id:tä ei saatu");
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
     * Päivitetään olemassaoleva kierros
     * <br>Huom! Älä kutsu itse. Käytä tallenna()
     */
    @Override
    public boolean päivitäTietokantaan() {
        try (Connection tietokanta = Tietokanta.haeYhteys()) {
            // Both columns are rewritten, so a reordered or emptied list is saved as a whole. The
            // row is matched by id, not by kierrosNumero, so renumbering a round keeps its row.
            PreparedStatement stmt = tietokanta.prepareStatement("UPDATE kierrokset set kierrosNumero = ?, asiakkaat = ? WHERE id = ?");
            stmt.setInt(1, kierrosNumero);
            stmt.setString(2, asiakasIDt());
            stmt.setInt(3, id);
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
            // Deletes by id. The object keeps its id afterwards, so a later tallenna on it takes
            // the update path.
            PreparedStatement stmt = tietokanta.prepareStatement("DELETE FROM kierrokset WHERE id = ?");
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
        // tallennaUusi inserts on every call, so saving through this method is what keeps one
        // object from creating two rows.
        if (id == -1) return tallennaUusi();
        else return päivitäTietokantaan();
    }

    /**
     * Getterit ja setterit
     */

    public int getId() {
        return id;
    }

    public int getKierrosNumero() {
        return kierrosNumero;
    }

    public void setKierrosNumero(int kierrosNumero) {
        this.kierrosNumero = kierrosNumero;
    }

    public ObservableList<Asiakas> getAsiakkaat() {
        return asiakkaat;
    }

    public void setAsiakkaat(ObservableList<Asiakas> asiakkaat) {
        // Replaces the list reference; the new list is the one asiakasIDt serializes on the next
        // save.
        this.asiakkaat = asiakkaat;
    }
}
