/*
 * Builds a customer-management tab: a read-only table of Asiakas rows, loaded once from
 * Asiakas.haeKaikki() when the tab is constructed, with a toolbar to open a changelog page in the
 * system browser and to delete, edit or create customers. Creating and editing go through a modal
 * AsiakasIkkuna that receives an Asiakas object and changes it in place. Afterwards the tab only
 * adjusts its own item list and calls refresh; it never reloads the customer list. Double-clicking
 * the table, pressing Enter on a selected row and the Muokkaa button all lead to the same edit
 * method.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.gui.elementit.MaaraTableColumn;
import fi.alsabex.gui.elementit.TabPohja;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class Asiakashallinta extends TabPohja {
    /**
     * The table's item list is the only in-memory copy of the customers shown here. uusiAsiakas
     * and poistaValittu add to or remove from it directly, and all three action methods refresh
     * it.
     */
    final TableView<Asiakas> tvAsiakkaat = new TableView<>();

    public Asiakashallinta() {
        BorderPane root = new BorderPane();
        this.getChildren().add(root);
        root.setPadding(this.oletusInsets);

        BorderPane yläpalkki = new BorderPane();
        root.setTop(yläpalkki);

        final Label otsikko = new Label("Asiakashallinta");
        otsikko.setFont(TabPohja.tekstiFont);
        yläpalkki.setLeft(otsikko);

        HBox yläpalkinNapit = new HBox();
        yläpalkinNapit.setSpacing(5);
        yläpalkki.setRight(yläpalkinNapit);

        final Button avaaVersioloki = new Button("VERSIOLOKI");
        avaaVersioloki.setFont(TabPohja.buttonFont);
        // The browse call runs on a new plain thread, so the JavaFX application thread does not
        // wait while the desktop opens the browser. Each click starts a fresh thread, and any
        // IOException or URISyntaxException is only printed to standard output.
        avaaVersioloki.setOnAction(event -> new Thread(() -> {
            try {
                Desktop.getDesktop().browse(new URI("https://git.example/kehittaja/Ruokamanageri/src/branch/master/CHANGELOG.md"));
            } catch (IOException | URISyntaxException e) {
                System.out.println(e.getMessage());
            }
        }).start());
        yläpalkinNapit.getChildren().add(avaaVersioloki);

        final Button poistaValittu = new Button("Poista");
        poistaValittu.setOnAction(event -> poistaValittu());
        poistaValittu.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(poistaValittu);

        final Button muokkaaAsiakasta = new Button("Muokkaa");
        muokkaaAsiakasta.setOnAction(event -> muokkaaValittua());
        muokkaaAsiakasta.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(muokkaaAsiakasta);

        final Button uusiAsiakas = new Button("Uusi asiakas");
        uusiAsiakas.setOnAction(event -> uusiAsiakas());
        uusiAsiakas.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(uusiAsiakas);

        tvAsiakkaat.setEditable(false);
        tvAsiakkaat.setPlaceholder(new Label("Ei vielä tietoja"));
        // Any double-click on the table calls muokkaaValittua, which returns without opening a
        // dialog when no row is selected.
        tvAsiakkaat.setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getClickCount() == 2) {
                muokkaaValittua();
            }
        });
        // Enter opens the editor only when a row is selected; muokkaaValittua checks for null
        // again itself.
        tvAsiakkaat.setOnKeyPressed(e -> {
            if(tvAsiakkaat.getSelectionModel().getSelectedItem() != null)
                if(e.getCode() == KeyCode.ENTER) {
                    muokkaaValittua();
                }
        });
        root.setCenter(tvAsiakkaat);

        TableColumn<Asiakas, String> tcId = new TableColumn<>("Id");
        tcId.setCellValueFactory(new PropertyValueFactory<>("id"));

        TableColumn<Asiakas, String> tcNimi = new TableColumn<>("Nimi");
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));

        TableColumn<Asiakas, String> tcOsoite = new TableColumn<>("Osoite");
        tcOsoite.setCellValueFactory(new PropertyValueFactory<>("osoite"));

        // This is the shared minimum width for all ten quantity columns. The three meal columns
        // also pass a further constructor argument of 150 to MaaraTableColumn.
        final int minWidth = 40;

        // This parent column has no cell value factory, so its value type is never used. It only
        // groups the seven day columns under one header.
        TableColumn<Asiakas, MaaraTableColumn<Asiakas, Integer>> tcKuljetuspäivät = new TableColumn<>("Kuljetukset per päivä");
        //Luodaan sarakkeet kuljetettaville pv:ille
        MaaraTableColumn<Asiakas, Integer> tcMaanantaiKpl = new MaaraTableColumn<>("MA", minWidth);
        // PropertyValueFactory finds "maanantaiKpl" by reflection, through a matching property
        // method or getter on Asiakas. A misspelled name leaves the cells empty instead of failing
        // at compile time.
        tcMaanantaiKpl.setCellValueFactory(new PropertyValueFactory<>("maanantaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcTiistaiKpl = new MaaraTableColumn<>("TI", minWidth);
        tcTiistaiKpl.setCellValueFactory(new PropertyValueFactory<>("tiistaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcKeskiviikkoKpl = new MaaraTableColumn<>("KE", minWidth);
        tcKeskiviikkoKpl.setCellValueFactory(new PropertyValueFactory<>("keskiviikkoKpl"));
        MaaraTableColumn<Asiakas, Integer> tcTorstaiKpl = new MaaraTableColumn<>("TO", minWidth);
        tcTorstaiKpl.setCellValueFactory(new PropertyValueFactory<>("torstaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcPerjantaiKpl = new MaaraTableColumn<>("PE", minWidth);
        tcPerjantaiKpl.setCellValueFactory(new PropertyValueFactory<>("perjantaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcLauantaiKpl = new MaaraTableColumn<>("LA", minWidth);
        tcLauantaiKpl.setCellValueFactory(new PropertyValueFactory<>("lauantaiKpl"));
        MaaraTableColumn<Asiakas, Integer> tcSunnuntaiKpl = new MaaraTableColumn<>("SU", minWidth);
        tcSunnuntaiKpl.setCellValueFactory(new PropertyValueFactory<>("sunnuntaiKpl"));
        tcKuljetuspäivät.getColumns().addAll(
                tcMaanantaiKpl,
                tcTiistaiKpl,
                tcKeskiviikkoKpl,
                tcTorstaiKpl,
                tcPerjantaiKpl,
                tcLauantaiKpl,
                tcSunnuntaiKpl
        );

        TableColumn<Asiakas, MaaraTableColumn<Asiakas, Integer>> tcKuljetusmäärät = new TableColumn<>("Määrät per kuljetus");
        MaaraTableColumn<Asiakas, Integer> tcSalaatit = new MaaraTableColumn<>("Salaatit", minWidth, 150);
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));
        MaaraTableColumn<Asiakas, Integer> tcPääruoat = new MaaraTableColumn<>("Pääruoat", minWidth, 150);
        // Names with ä, such as "pääruoat", are looked up the same way, so the Asiakas accessor
        // must use exactly the same spelling.
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));
        MaaraTableColumn<Asiakas, Integer> tcJälkiruoat = new MaaraTableColumn<>("Jälkiruoat", minWidth, 150);
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));
        tcKuljetusmäärät.getColumns().addAll(
                tcSalaatit,
                tcPääruoat,
                tcJälkiruoat
        );

        TableColumn<Asiakas, String> tcErityisruokavalio = new TableColumn<>("Ruokarajoitteet");
        tcErityisruokavalio.setCellValueFactory(new PropertyValueFactory<>("erityisruokavalio"));

        TableColumn<Asiakas, String> tcAvainTieto = new TableColumn<>("Avaintieto");
        tcAvainTieto.setCellValueFactory(new PropertyValueFactory<>("avainTieto"));

        TableColumn<Asiakas, String> tcLisätiedot = new TableColumn<>("Lisätieto kuljetukselle");
        tcLisätiedot.setCellValueFactory(new PropertyValueFactory<>("lisätiedot"));

        TableColumn<Asiakas, String> tcYhteyshenkilönNimi = new TableColumn<>("Yhteyshenkilö");
        tcYhteyshenkilönNimi.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönNimi"));

        TableColumn<Asiakas, String> tcLaskutusOsoite = new TableColumn<>("Laskutusosoite");
        tcLaskutusOsoite.setCellValueFactory(new PropertyValueFactory<>("laskutusOsoite"));

        TableColumn<Asiakas, String> tcYhteyshenkilönPuhelinnumero = new TableColumn<>("Yhteyshenkilön puhelinnumero");
        tcYhteyshenkilönPuhelinnumero.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönPuhelinnumero"));

        TableColumn<Asiakas, String> tcYhteyshenkilönSähköposti = new TableColumn<>("Yhteyshenkilön sähköposti");
        tcYhteyshenkilönSähköposti.setCellValueFactory(new PropertyValueFactory<>("yhteyshenkilönSähköposti"));

        tvAsiakkaat.getColumns().addAll(
                tcId,
                tcNimi,
                tcOsoite,
                tcKuljetuspäivät,
                tcKuljetusmäärät,
                tcErityisruokavalio,
                tcAvainTieto,
                tcLisätiedot,
                tcYhteyshenkilönNimi,
                tcLaskutusOsoite,
                tcYhteyshenkilönPuhelinnumero,
                tcYhteyshenkilönSähköposti
        );

        // tvAsiakkaat.getColumns() holds only the twelve top-level columns, so this loop does not
        // reach the nested day and meal columns directly. They keep whatever settings
        // MaaraTableColumn gives them.
        for(TableColumn<Asiakas, ?> column : tvAsiakkaat.getColumns()) {
            column.setEditable(false);
            column.setReorderable(false);
            column.setResizable(true);
            column.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }

        // Because of requireNonNull, a null result from haeKaikki throws NullPointerException and
        // the tab is never built. The rows are copied into a new observable list that the table
        // owns.
        tvAsiakkaat.setItems(
                FXCollections.observableArrayList(
                        Objects.requireNonNull(Asiakas.haeKaikki())
                )
        );
    }

    /**
     * The new Asiakas is handed to the dialog empty, and it is added to the table only if its id
     * is no longer -1 once the dialog has closed.
     */
    private void uusiAsiakas() {
        Asiakas luotavaAsiakas = new Asiakas();
        AsiakasIkkuna asiakasIkkuna = new AsiakasIkkuna(luotavaAsiakas);
        // showAndWait blocks until the dialog closes, so the id check below sees whatever the
        // dialog did to the object.
        asiakasIkkuna.showAndWait();

        // If the id is still -1, the object is dropped and the table is left unchanged.
        if(luotavaAsiakas.getId() != -1) {
            tvAsiakkaat.getItems().add(luotavaAsiakas);
            tvAsiakkaat.refresh();
        }
    }

    /**
     * Edits are made to the selected object itself, so no row is replaced. The refresh afterwards
     * makes the cells read the values again, and it runs whether or not anything was changed.
     */
    private void muokkaaValittua() {
        Asiakas muokattavaAsiakas = tvAsiakkaat.getSelectionModel().getSelectedItem();
        if (muokattavaAsiakas == null) {
            return;
        }

        AsiakasIkkuna asiakasIkkuna = new AsiakasIkkuna(muokattavaAsiakas);
        asiakasIkkuna.showAndWait();
        tvAsiakkaat.refresh();
    }

    /**
     * Deleting needs both a selection and an OK in the confirmation dialog. Closing the dialog or
     * pressing Cancel gives an empty Optional or a different ButtonType, which leaves läpi false.
     */
    private void poistaValittu() {
        Asiakas valittuAsiakas = tvAsiakkaat.getSelectionModel().getSelectedItem();
        boolean läpi = false;

        if (valittuAsiakas != null) {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Oletko varma?");
            alert.setHeaderText("Poistetaanko valittu asiakas?");
            // The dialog shows the customer's name so the user can check which row is about to be
            // removed.
            alert.setContentText(valittuAsiakas.getNimi());

            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK){
                // poista() runs only after confirmation, and its boolean result decides the next
                // step.
                läpi = valittuAsiakas.poista();
            }

            // The row leaves the table only when poista() returned true; if deletion fails, the
            // row stays visible.
            if(läpi) {
                tvAsiakkaat.getItems().remove(valittuAsiakas);
                tvAsiakkaat.refresh();
            }
        }
    }
}
