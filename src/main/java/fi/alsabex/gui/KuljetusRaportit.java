/*
 * Shows a read-only delivery report for a date range and prints the report that was last fetched.
 * The fetch button calls haeRaportti, which loads RaporttiRivi rows for the two picker dates and
 * the checkbox flag, puts them in the table, and keeps the list and the dates in fields. The print
 * button hands those kept values to KuljetusRaporttiTulostaja, independent of the pickers' current
 * values. By default the range runs from the first day of the current month through today.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.RaporttiRivi;
import fi.alsabex.gui.elementit.TabPohja;
import fi.alsabex.gui.tableCell.PaivamaaraTableCell;
import fi.alsabex.tulostajat.KuljetusRaporttiTulostaja;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

//TODO: Optimoi koodi
//TODO: Lisää mahdollisuus muokata lisätietoja

public class KuljetusRaportit extends TabPohja {
    final private TableView<RaporttiRivi> tableView = new TableView<>();
    /**
     * The pickers are read only when fetching; changing them does not touch the table.
     */
    final private DatePicker alkuPvm;
    final private DatePicker loppuPvm;
    //Lista, jota käytetään uudelleen tulostamisessa
    private ArrayList<RaporttiRivi> raportti;
    //Haetun raportin aikaväli, joka tulostetaan listan kanssa
    private LocalDate raportinAlku;
    private LocalDate raportinLoppu;
    /**
     * Its state is passed as the third argument of the report query; the info text advises against
     * printing reports made with it.
     */
    final private CheckBox tarkka;

    //Hakee raportin tietokannasta
    //Lisää tänne mahdolliset tarkistukset
    void haeRaportti() {
        // If the query returns null, raportti and both dates are already replaced when
        // requireNonNull throws, and the table keeps its old items.
        raportti = RaporttiRivi.haeRaportti(alkuPvm.getValue(), loppuPvm.getValue(), tarkka.isSelected());
        raportinAlku = alkuPvm.getValue();
        raportinLoppu = loppuPvm.getValue();
        // observableArrayList copies the rows into a new list, so the table and raportti are
        // separate lists holding the same rows.
        tableView.setItems(FXCollections.observableArrayList(Objects.requireNonNull(raportti)));
        tableView.refresh();
    }

    //Tulostaa haetun raportin
    void tulostaRaportti() {
        // A new printer is created on every press.
        var tulostaja = new KuljetusRaporttiTulostaja();
        // Prints the list from the last fetch with the dates it was fetched for, even if the
        // pickers were changed afterwards. Before the first fetch raportti is null.
        tulostaja.luoRaportti(raportti, raportinAlku, raportinLoppu);
    }

    public KuljetusRaportit() {
        /*
        Asettelu:
        Yläpalkissa infoteksti, hakuvalinnat ja painikkeet
        CheckBox(Tarkka) - DatePicker - DatePicker - Button(Hae) - Button(Tulosta raportti)
        Center: TableView
         */
        BorderPane root = new BorderPane();
        root.setPadding(oletusInsets);
        getChildren().add(root);

        //Luodaan yläpalkki
        BorderPane yläpalkki = new BorderPane();
        root.setTop(yläpalkki);

        //Lisätään yläpalkkiin infoteksti
        Label infoTeksti = new Label("Kuljetusraportit. \nTarkka-valinnalla koostetun raportin tulostaminen paperille ei suositeltua.");
        infoTeksti.setFont(tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        HBox yläpalkinNapit = new HBox();
        yläpalkinNapit.setAlignment(Pos.CENTER);
        yläpalkinNapit.setSpacing(5);
        yläpalkki.setRight(yläpalkinNapit);

        //Luodaan valinnat
        tarkka = new CheckBox("Tarkka");
        // Subtracting day-of-month minus one lands on the first of the month: on the 17th, 16 days
        // are subtracted, giving the 1st.
        alkuPvm = new DatePicker(LocalDate.now().minusDays(LocalDate.now().getDayOfMonth()-1));
        loppuPvm = new DatePicker(LocalDate.now());

        Button haeKuljetukset = new Button("Hae");
        haeKuljetukset.setFont(buttonFont);
        // This button is the only thing that refreshes the table, because the pickers and the
        // checkbox have no listeners.
        haeKuljetukset.setOnAction(event -> haeRaportti());

        Button tulostaRaportti = new Button("Tulosta raportti");
        tulostaRaportti.setFont(buttonFont);
        tulostaRaportti.setOnAction(event -> tulostaRaportti());

        //Lisätää elementit yn ylavalikkoon
        yläpalkinNapit.getChildren().addAll(tarkka,new Label("Hae kuljetukset välillä:"),alkuPvm
                ,new Label("-"),loppuPvm,haeKuljetukset,tulostaRaportti);

        //Lisätään TableView
        root.setCenter(tableView);

        TableColumn<RaporttiRivi, String> tcNimi = new TableColumn<>("Nimi");
        tcNimi.setMinWidth(200);
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));

        TableColumn<RaporttiRivi, LocalDate> tcPvm = new TableColumn<>("Päivämäärä");
        tcPvm.setMinWidth(150);
        // Dates are drawn by PaivamaaraTableCell; the other columns use the default cell.
        tcPvm.setCellFactory(column -> new PaivamaaraTableCell());
        tcPvm.setCellValueFactory(new PropertyValueFactory<>("pvm"));

        TableColumn<RaporttiRivi, Integer> tcSalaatit = new TableColumn<>("Salaatit");
        tcSalaatit.setMinWidth(100);
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));

        TableColumn<RaporttiRivi, Integer> tcPääruoat = new TableColumn<>("Pääruoat");
        tcPääruoat.setMinWidth(100);
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));

        TableColumn<RaporttiRivi, Integer> tcJälkiruoat = new TableColumn<>("Jälkiruoat");
        tcJälkiruoat.setMinWidth(100);
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));


        TableColumn<RaporttiRivi, String> tcLisätiedot = new TableColumn<>("Lisätiedot");
        tcLisätiedot.setMinWidth(300);
        tcLisätiedot.setCellValueFactory(new PropertyValueFactory<>("lisätiedot"));


        //Yhteystiedot
        TableColumn<RaporttiRivi, String> tcYhteyshenkilönNimi = new TableColumn<>("Yhteyshenkilön nimi");
        tcYhteyshenkilönNimi.setMinWidth(200);
        tcYhteyshenkilönNimi.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönNimi"));

        TableColumn<RaporttiRivi, String> tcLaskutusOsoite = new TableColumn<>("Laskutusosoite");
        tcLaskutusOsoite.setMinWidth(200);
        tcLaskutusOsoite.setCellValueFactory(new PropertyValueFactory<>("laskutusOsoite"));

        TableColumn<RaporttiRivi, String> tcYhteyshenkilönPuhelinnumero = new TableColumn<>("Puhelinnumero");
        tcYhteyshenkilönPuhelinnumero.setMinWidth(200);
        tcYhteyshenkilönPuhelinnumero.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönPuhelinnumero"));

        TableColumn<RaporttiRivi, String> tcYhteyshenkilönSähköposti = new TableColumn<>("Sähköposti");
        tcYhteyshenkilönSähköposti.setMinWidth(200);
        tcYhteyshenkilönSähköposti.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönSähköposti"));
        //Yhteystiedot loppuvat

        tableView.getColumns().addAll(
                tcNimi
                ,tcPvm,
                tcSalaatit,tcPääruoat,tcJälkiruoat,
                tcLisätiedot,
                tcYhteyshenkilönNimi,tcLaskutusOsoite,tcYhteyshenkilönPuhelinnumero,tcYhteyshenkilönSähköposti);

        // Shown until the first fetch, and again whenever a fetch returns no rows.
        tableView.setPlaceholder(new Label("Hae raportti"));

        // Every column is made non-sortable and non-editable, so the rows stay in the order the
        // query returned.
        for (TableColumn<RaporttiRivi,?> sarake : tableView.getColumns()) {
            sarake.setSortable(false);
            sarake.setEditable(false);
            sarake.setResizable(true);
            sarake.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }
    }
}
