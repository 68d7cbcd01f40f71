/*
 * Builds a delivery list for one date and one round, edits it in a table, saves it and prints it.
 * Changing the date picker or the round box, or pressing the select button, rebuilds the rows from
 * the round's customers merged with the deliveries already stored for that day. Cell edits write
 * straight into the Kuljetus objects and mark the static status label unsaved. Saving writes every
 * row by update or insert and only then enables printing, and any reload disables printing again.
 */
package fi.alsabex.gui;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;
import fi.alsabex.dataluokat.Kuljetus;
import fi.alsabex.gui.elementit.MaaraTableColumn;
import fi.alsabex.gui.elementit.TabPohja;
import fi.alsabex.gui.tableCell.IntegerFieldTableCellFactory;
import fi.alsabex.gui.tableCell.KuljetaTableCell;
import fi.alsabex.tulostajat.KuljetusListaTulostaja;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class KuljetusListat extends TabPohja {

    /**
     * Its items are replaced wholesale by päivitäListanäkymä; removal and saving work on whatever
     * list it currently holds.
     */
    final private TableView<Kuljetus> tableView = new TableView<>();
    final private DatePicker datePicker = new DatePicker(LocalDate.now());
    /**
     * The round numbers are fetched once here, so the box shows the rounds that existed when this
     * tab was built.
     */
    final private ComboBox<Integer> kierrosValinta = new ComboBox<>(FXCollections.observableArrayList(Kierros.haeKierrosNumerot()));
    /**
     * Static and reassigned by every constructor, so if several instances exist, all of them write
     * to the label of the last one created.
     */
    public static Label tallennusStatus;
    /**
     * Disabled until tallennaKierros succeeds and disabled again on every reload, so a printout
     * always follows a successful save of the rows shown.
     */
    final private Button btnTulosta;
    /**
     * Customer id to Asiakas, filled once in the constructor and handed to every KuljetaTableCell;
     * if two customers share an id, the later one overwrites the earlier.
     */
    final private HashMap<Integer,Asiakas> asiakkaat = new HashMap<>();

    public KuljetusListat() {
        ObservableList<Integer> määräVaihtoehdot = FXCollections.observableArrayList();
        for (int i = 0; i <= 10; i++) {
            määräVaihtoehdot.add(i);
        }

        // requireNonNull makes construction fail with a NullPointerException if the customer
        // lookup returns null.
        for (Asiakas asiakas : Objects.requireNonNull(Asiakas.haeKaikki())) {
            asiakkaat.put(asiakas.getId(),asiakas);
        }

        BorderPane root = new BorderPane();
        root.setPadding(oletusInsets);
        getChildren().add(root);

        BorderPane yläpalkki = new BorderPane();

        Label infoTeksti = new Label("Kuljetuslistojen luonti");
        infoTeksti.setFont(tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        HBox kierroksenValintaLaatikko = new HBox();
        kierroksenValintaLaatikko.setSpacing(5);
        kierroksenValintaLaatikko.setAlignment(Pos.CENTER);

        Button valitse = new Button("Valitse");
        valitse.setFont(buttonFont);
        valitse.setOnAction(event -> päivitäListanäkymä());

        // Starts as saved because the table is empty; the first reload switches it to unsaved.
        tallennusStatus = new Label("Tallennettu: Kyllä");
        tallennusStatus.setFont(tekstiFont);

        // Both listeners reload on every value change, and a reload replaces the items, so unsaved
        // edits are dropped when the date or round changes.
        datePicker.valueProperty().addListener(observable -> päivitäListanäkymä());
        kierrosValinta.valueProperty().addListener(observable -> päivitäListanäkymä());

        kierroksenValintaLaatikko.getChildren().addAll(new Label("Valitse päivämäärä:"), datePicker,new Label("Valitse kierros:"), kierrosValinta, tallennusStatus);

        yläpalkki.setCenter(kierroksenValintaLaatikko);

        HBox napit = new HBox();
        napit.setSpacing(5);

        Button poista = new Button("Poista kuljetusrivi");
        poista.setOnAction(event -> poistaRivi());
        poista.setFont(buttonFont);

        Button tallenna = new Button("Tallenna");
        tallenna.setFont(buttonFont);
        tallenna.setOnAction(event -> tallennaKierros());

        btnTulosta = new Button("Tulosta lista");
        btnTulosta.setDisable(true);
        btnTulosta.setFont(buttonFont);
        btnTulosta.setOnAction(event -> tulostaLista());

        napit.getChildren().addAll(poista,tallenna,btnTulosta);

        yläpalkki.setRight(napit);

        root.setTop(yläpalkki);

        tableView.setEditable(true);
        tableView.setPlaceholder(new Label("Valitse kierros aloittaaksesi"));

        root.setCenter(tableView);

        TableColumn<Kuljetus,Boolean> tcNappi = new TableColumn<>("Kuljeta");
        tcNappi.setMinWidth(100);
        tcNappi.setCellFactory(column -> new KuljetaTableCell(asiakkaat));
        // The cell value only says whether the row holds a Kuljetus; the cell itself works from
        // the row and the customer map.
        tcNappi.setCellValueFactory(features -> new SimpleBooleanProperty(features.getValue() != null));

        TableColumn<Kuljetus,String> tcNimi = new TableColumn<>("Nimi");
        tcNimi.setMinWidth(150);
        tcNimi.setCellFactory(TextFieldTableCell.forTableColumn());
        tcNimi.setCellValueFactory(new PropertyValueFactory<>("nimi"));
        // Setting an edit-commit handler replaces the column's default one, so the edited text
        // reaches the model only through this setter. Every edit, even one that leaves the value
        // unchanged, marks the list unsaved.
        tcNimi.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setNimi(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,String> tcOsoite = new TableColumn<>("Osoite");
        tcOsoite.setMinWidth(250);
        tcOsoite.setCellFactory(TextFieldTableCell.forTableColumn());
        tcOsoite.setCellValueFactory(new PropertyValueFactory<>("osoite"));
        tcOsoite.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setOsoite(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,Integer> tcSalaatit = new MaaraTableColumn<>("Salaatit",100);
        tcSalaatit.setCellFactory(new IntegerFieldTableCellFactory<>());
        tcSalaatit.setCellValueFactory(new PropertyValueFactory<>("salaatit"));
        tcSalaatit.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setSalaatit(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,Integer> tcPääruoat = new MaaraTableColumn<>("Pääruoat",100);
        tcPääruoat.setCellFactory(new IntegerFieldTableCellFactory<>());
        tcPääruoat.setCellValueFactory(new PropertyValueFactory<>("pääruoat"));
        tcPääruoat.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setPääruoat(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,Integer> tcJälkiruoat = new MaaraTableColumn<>("Jälkiruoat",100);
        tcJälkiruoat.setCellFactory(new IntegerFieldTableCellFactory<>());
        tcJälkiruoat.setCellValueFactory(new PropertyValueFactory<>("jälkiruoat"));
        tcJälkiruoat.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setJälkiruoat(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,String> tcRuokarajoite = new TableColumn<>("Ruokarajoite");
        tcRuokarajoite.setMinWidth(200);
        tcRuokarajoite.setCellFactory(TextFieldTableCell.forTableColumn());
        tcRuokarajoite.setCellValueFactory(new PropertyValueFactory<>("ruokarajoite"));
        tcRuokarajoite.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setRuokarajoite(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,String> tcLisätieto = new TableColumn<>("Lisätieto kuljetukselle");
        tcLisätieto.setMinWidth(200);
        tcLisätieto.setCellFactory(TextFieldTableCell.forTableColumn());
        tcLisätieto.setCellValueFactory(new PropertyValueFactory<>("lisätieto"));
        tcLisätieto.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setLisätieto(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        TableColumn<Kuljetus,String> tcAvainTieto = new TableColumn<>("Avaintieto");
        tcAvainTieto.setMinWidth(200);
        tcAvainTieto.setCellFactory(TextFieldTableCell.forTableColumn());
        tcAvainTieto.setCellValueFactory(new PropertyValueFactory<>("avainTieto"));
        tcAvainTieto.setOnEditCommit(event -> {
            event.getTableView().getItems().get(event.getTablePosition().getRow()).setAvainTieto(event.getNewValue());
            tallennusStatus.setText("Tallennettu: Ei");
        });

        tableView.getColumns().addAll(tcNappi,tcNimi,tcOsoite,tcSalaatit,tcPääruoat,tcJälkiruoat,tcRuokarajoite,tcLisätieto,tcAvainTieto);

        // Sorting is turned off for all nine columns, so the rows keep the order
        // päivitäListanäkymä built.
        for (TableColumn<Kuljetus,?> sarake : tableView.getColumns()) {
            sarake.setSortable(false);
            sarake.setEditable(true);
            sarake.setResizable(true);
            sarake.setStyle("-fx-alignment: CENTER; -fx-font-size: 16px;");
        }

        // This comes after the loop because the loop has just made every column editable and
        // resizable; the name column is switched back here.
        tcNimi.setEditable(false);
        tcNimi.setResizable(false);
    }

    //Metodi listanäkymän päivittämistä varten
    private void päivitäListanäkymä() {
        LocalDate valittuPäivä = datePicker.getValue();
        // Nothing happens until a round is chosen, so a date change made before that leaves the
        // placeholder in place.
        if (kierrosValinta.getValue() == null) return;
        int valittuKierros = kierrosValinta.getValue();

        var luetutKuljetuksetKierrokselle = Kuljetus.haePäivänKuljetuksetKierroksella(valittuPäivä, valittuKierros);
        // If no round is found for the number, requireNonNull throws and the table keeps its
        // previous rows.
        var kierroksenAsiakkaat = Objects.requireNonNull(Kierros.haeKierros(valittuKierros)).getAsiakkaat();
        var näytettävätKuljetukset = new ArrayList<Kuljetus>();

        //Generoidaan näytettävät kuljetukset asiakkaista
        var näytettävätAsiakasIDt = new HashSet<Integer>();
        // The list starts with one new Kuljetus per customer of the round, for the chosen date, in
        // the order the round returns its customers.
        for (Asiakas asiakas:kierroksenAsiakkaat) {
            näytettävätKuljetukset.add(new Kuljetus(
                    asiakas,
                    valittuPäivä,
                    valittuKierros));
            näytettävätAsiakasIDt.add(asiakas.getId());
        }

        //Korvataan näytettävät kuljetukset kuljetuksilla, jos niiden asiakkailla on kuljetus
        for (Kuljetus luettuKuljetus : Objects.requireNonNull(luetutKuljetuksetKierrokselle)) {
            // A stored delivery replaces the generated row for the same customer id, and a stored
            // delivery whose customer is no longer in the round is appended. Example: customers 3,
            // 5, 8 and stored rows for 5 and 9 give [new 3, stored 5, new 8, stored 9]. If two
            // stored rows share a customer id, the later one stays. Using set inside the for-each
            // is allowed because it does not change the list's size.
            if (näytettävätAsiakasIDt.contains(luettuKuljetus.getAsiakasID())) {
                for (Kuljetus näytettäväKuljetus : näytettävätKuljetukset) {
                    if (näytettäväKuljetus.getAsiakasID() == luettuKuljetus.getAsiakasID()) {
                        näytettävätKuljetukset.set(näytettävätKuljetukset.indexOf(näytettäväKuljetus),luettuKuljetus);
                    }
                }
            } else {
                näytettävätKuljetukset.add(luettuKuljetus);
            }
        }

        // A fresh observable list is used, so earlier unsaved edits and removals are gone.
        tableView.setItems(FXCollections.observableArrayList(näytettävätKuljetukset));

        // Even a plain reload counts as unsaved, which forces a save before printing.
        tallennusStatus.setText("Tallennettu: Ei");
        btnTulosta.setDisable(true);
    }

    private void poistaRivi() {
        Kuljetus valittu = tableView.getSelectionModel().getSelectedItem();
        if (valittu == null) return;
        // The row leaves the table first; only a row with a positive id is deleted from storage,
        // and a row without one simply disappears until the next reload regenerates it.
        tableView.getItems().remove(valittu);

        //Koodi poistaa kuljetuksen tietokannasta vain, jos sillä on ID.
        //TODO: virheidenkäsittely
        if (valittu.getId() > 0) valittu.poista();
        tableView.refresh();

        tallennusStatus.setText("Tallennettu: Ei");
    }

    private void tallennaKierros() {
        try {
            // A positive id means the row already exists and is updated; any other id is inserted.
            // If one row throws, the loop stops, rows before it stay written, and the status and
            // print button keep their previous state.
            for (Kuljetus kuljetus:tableView.getItems()) {
                if (kuljetus.getId() > 0) {
                    kuljetus.päivitäTietokantaan();
                } else {
                    kuljetus.tallennaUusi();
                }
            }
            tallennusStatus.setText("Tallennettu: Kyllä");
            btnTulosta.setDisable(false);
        } catch (Exception e) {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Virhe");
            alert.setHeaderText("Tallennus epäonnistui");
            alert.setContentText(e.getMessage());
            alert.showAndWait();
        }
    }

    private void tulostaLista() {
        // The round box still matches the rows, because changing it would have reloaded the table
        // and disabled this button.
        new KuljetusListaTulostaja().luoKuljetusLista(tableView.getItems(),kierrosValinta.getValue());
    }
}
