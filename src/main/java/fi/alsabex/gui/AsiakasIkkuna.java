/*
 * A JavaFX window for creating or editing one customer record. The constructor builds two
 * left-side tabs (per-delivery and per-weekday quantity spinners with food and note fields, then
 * name, address and contact fields) plus Cancel and Save buttons, and prefills the controls when
 * the customer already has a positive id. Saving requires a name and an address. It copies every
 * control into the same Asiakas object and calls the update or insert method, retrying a few
 * times. On success it shows the weekly totals and closes. The window stays on top except while
 * saving and its dialogs are running.
 */
package fi.alsabex.gui;

import fi.alsabex.Main;
import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.gui.elementit.IntegerSpinner;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class AsiakasIkkuna extends Stage {

    /**
     * The customer being edited, which is changed in place. tallenna writes every field into it
     * before the database call, so those values stay set on this object even if saving fails.
     */
    final Asiakas käsiteltäväAsiakas;

    final TextField tfNimi;
    final TextField tfOsoite;

    final TextField tfRuokarajoitteet;
    final TextField tfAvainTieto;
    final TextField tfLisätiedot;

    final TextField tfYhteyshenkilönNimi;
    final TextField tfLaskutusOsoite;
    final TextField tfYhteyshenkilönPuhelinnumero;
    final TextField tfYhteyshenkilönSähköposti;

    /**
     * Deliveries per weekday; their sum is multiplied by the per-delivery amounts in the success
     * message.
     */
    final IntegerSpinner tfMaanantai;
    final IntegerSpinner tfTiistai;
    final IntegerSpinner tfKeskiviikko;
    final IntegerSpinner tfTorstai;
    final IntegerSpinner tfPerjantai;
    final IntegerSpinner tfLauantai;
    final IntegerSpinner tfSunnuntai;


    /**
     * Amounts per single delivery for each dish type.
     */
    final IntegerSpinner tfSalaatit;
    final IntegerSpinner tfPääruoat;
    final IntegerSpinner tfJälkiruoat;



    public AsiakasIkkuna(Asiakas käsiteltäväAsiakas){
        this.käsiteltäväAsiakas = käsiteltäväAsiakas;

        // A new customer whose name is still null gets the generic title instead.
        if(käsiteltäväAsiakas.getNimi() != null) {
            setTitle(käsiteltäväAsiakas.getNimi());
        } else {
            setTitle("Uusi asiakas");
        }

        TabPane tabPane = new TabPane();
        tabPane.setSide(Side.LEFT);

        tabPane.setTabMinWidth(150);
        tabPane.setTabMinHeight(35);
        tabPane.setTabMaxHeight(35);

        // The handler sits on the tab pane, so Enter and Escape work only while focus is on a
        // control inside the tabs. The Cancel and Save buttons live outside the pane in the VBox
        // and do not trigger it.
        tabPane.setOnKeyPressed(e -> {
            switch (e.getCode()) {
                case ENTER: tallenna(); break;
                case ESCAPE: close(); break;
                default: break;
            }
        });

        Tab tabKuljetusTiedot = new Tab("Kuljetustiedot");
        Tab tabAsiakastiedot = new Tab("Asiakastiedot");
        tabPane.getTabs().addAll(tabKuljetusTiedot,tabAsiakastiedot);

        // Tabs are made non-closable so both tabs always stay in the window.
        for(Tab tab : tabPane.getTabs()){
            tab.setClosable(false);
            tab.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-font-family: Open Sans");
        }

        //region Toimitustiedot

        GridPane kuljetusTiedot = new GridPane();
        kuljetusTiedot.setPadding(new Insets(15));
        kuljetusTiedot.setHgap(10);
        kuljetusTiedot.setVgap(10);
        tabKuljetusTiedot.setContent(kuljetusTiedot);

        // Using getRowCount as the row index appends each row below the previous one, so the order
        // of these calls decides the on-screen order.
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), new Label("Määrät per kuljetus"));

        //region Kuljetusten määrät
        Label salaatit = new Label("Salaatit");
        tfSalaatit = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),salaatit,tfSalaatit);

        Label pääruoat = new Label("Pääruoat");
        tfPääruoat = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),pääruoat,tfPääruoat);

        Label jälkiruoat = new Label("Jälkiruoat");
        tfJälkiruoat = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),jälkiruoat,tfJälkiruoat);

        // A heading row separating per-delivery amounts from the weekday counts that follow.
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), new Label("Kuljetukset per päivä"));
        //endregion

        //region Päivät
        Label maanantai = new Label("Maanantai");
        tfMaanantai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),maanantai,tfMaanantai);

        Label tiistai = new Label("Tiistai");
        tfTiistai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),tiistai,tfTiistai);

        Label keskiviikko = new Label("Keskiviikko");
        tfKeskiviikko = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),keskiviikko,tfKeskiviikko);

        Label torstai = new Label("Torstai");
        tfTorstai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),torstai,tfTorstai);

        Label perjantai = new Label("Perjantai");
        tfPerjantai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(),perjantai,tfPerjantai);

        tfLauantai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), new Label("Lauantai"), tfLauantai);

        tfSunnuntai = new IntegerSpinner();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), new Label("Sunnuntai"), tfSunnuntai);
        //endregion

        Label ruokarajoitteet = new Label("Ruokarajoitteet");
        tfRuokarajoitteet = new TextField();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), ruokarajoitteet, tfRuokarajoitteet);

        Label avainTieto = new Label("Avaintieto");
        tfAvainTieto = new TextField();
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), avainTieto, tfAvainTieto);

        Label lisätiedot = new Label("Kuljetuksen lisätiedot");
        tfLisätiedot = new TextField();
        // The prompt text shows only while the field is empty and unfocused.
        tfLisätiedot.setPromptText("Näkyy raporteilla");
        kuljetusTiedot.addRow(kuljetusTiedot.getRowCount(), lisätiedot, tfLisätiedot);

        //endregion

        //region Asiakastiedot
        GridPane asiakasTiedot = new GridPane();
        asiakasTiedot.setPadding(new Insets(15));
        asiakasTiedot.setHgap(10);
        asiakasTiedot.setVgap(10);
        tabAsiakastiedot.setContent(asiakasTiedot);

        Label nimi = new Label("Asiakkaan etu- ja sukunimi");
        // Bold labels mark the two fields that tallenna requires.
        nimi.setStyle("-fx-font-weight: bold;");
        tfNimi = new TextField();
        tfNimi.setPromptText("Pakollinen tieto");
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), nimi, tfNimi);

        Label osoite = new Label("Osoite");
        osoite.setStyle("-fx-font-weight: bold;");
        tfOsoite = new TextField();
        tfOsoite.setPromptText("Pakollinen tieto");
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), osoite, tfOsoite);

        Label yhteyshenkilönNimi = new Label("Yhteyshenkilön etu- ja sukunimi");
        tfYhteyshenkilönNimi = new TextField();
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönNimi,tfYhteyshenkilönNimi);

        Label laskutusOsoite = new Label("Laskutusosoite");
        tfLaskutusOsoite = new TextField();
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), laskutusOsoite,tfLaskutusOsoite);

        Label yhteyshenkilönPuhelinnumero = new Label("Puhelinnumero");
        tfYhteyshenkilönPuhelinnumero = new TextField();
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönPuhelinnumero,tfYhteyshenkilönPuhelinnumero);

        Label yhteyshenkilönSähköposti = new Label("Sähköposti");
        tfYhteyshenkilönSähköposti = new TextField();
        asiakasTiedot.addRow(asiakasTiedot.getRowCount(), yhteyshenkilönSähköposti,tfYhteyshenkilönSähköposti);

        //endregion

        //region Napit
        HBox napit = new HBox();
        Button peruuta = new Button("Peruuta");
        peruuta.setFont(TabPohja.buttonFont);
        // Cancel closes without touching the customer object, so nothing typed into the form is
        // kept.
        peruuta.setOnAction(event->{close();});

        Button tallenna = new Button("Tallenna");
        tallenna.setFont(TabPohja.buttonFont);
        tallenna.setOnAction(event->{tallenna();});

        napit.getChildren().addAll(peruuta,tallenna);
        napit.setAlignment(Pos.CENTER_RIGHT);
        napit.setSpacing(10);
        napit.setPadding(TabPohja.oletusInsets);
        //endregion

        VBox root = new VBox();
        // The buttons are placed below the tab pane rather than in a tab, so they stay visible on
        // both tabs.
        root.getChildren().addAll(tabPane,napit);

        this.setScene(new Scene(root));
        // requireNonNull makes construction fail with a NullPointerException if the icon resource
        // is missing from the classpath.
        this.getIcons().add(new Image(Objects.requireNonNull(Main.class.getClassLoader().getResourceAsStream("kuljetusruokalaatikko.jpg"))));
        this.setAlwaysOnTop(true);
        this.setResizable(false);

        // A positive id marks a stored customer. For any other id, the controls keep their initial
        // empty text and default spinner values.
        if(käsiteltäväAsiakas.getId() > 0){
            näytäAsiakas();
        }
    }

    /**
     * Copies each stored property into its matching control; tallenna later reads the same
     * controls back in the same pairing.
     */
    private void näytäAsiakas(){
        tfNimi.setText(käsiteltäväAsiakas.getNimi());
        tfOsoite.setText(käsiteltäväAsiakas.getOsoite());

        tfMaanantai.getValueFactory().setValue(käsiteltäväAsiakas.getMaanantaiKpl());
        tfTiistai.getValueFactory().setValue(käsiteltäväAsiakas.getTiistaiKpl());
        tfKeskiviikko.getValueFactory().setValue(käsiteltäväAsiakas.getKeskiviikkoKpl());
        tfTorstai.getValueFactory().setValue(käsiteltäväAsiakas.getTorstaiKpl());
        tfPerjantai.getValueFactory().setValue(käsiteltäväAsiakas.getPerjantaiKpl());
        tfLauantai.getValueFactory().setValue(käsiteltäväAsiakas.getLauantaiKpl());
        tfSunnuntai.getValueFactory().setValue(käsiteltäväAsiakas.getSunnuntaiKpl());

        tfSalaatit.getValueFactory().setValue(käsiteltäväAsiakas.getSalaatit());
        tfPääruoat.getValueFactory().setValue(käsiteltäväAsiakas.getPääruoat());
        tfJälkiruoat.getValueFactory().setValue(käsiteltäväAsiakas.getJälkiruoat());

        tfRuokarajoitteet.setText(käsiteltäväAsiakas.getErityisruokavalio());
        tfAvainTieto.setText(käsiteltäväAsiakas.getAvainTieto());
        tfLisätiedot.setText(käsiteltäväAsiakas.getLisätiedot());

        tfYhteyshenkilönNimi.setText(käsiteltäväAsiakas.getYhteyshenkilönNimi());
        tfLaskutusOsoite.setText(käsiteltäväAsiakas.getLaskutusOsoite());
        tfYhteyshenkilönPuhelinnumero.setText(käsiteltäväAsiakas.getYhteyshenkilönPuhelinnumero());
        tfYhteyshenkilönSähköposti.setText(käsiteltäväAsiakas.getYhteyshenkilönSähköposti());
    }

    /**
     * The flow is: validate name and address, copy all controls into the customer, save with
     * retries, then report and close or stay open.
     */
    private void tallenna(){
        // Dropping always-on-top keeps the alert dialogs below from being hidden behind this
        // window. Both branches turn it back on afterwards.
        setAlwaysOnTop(false);

        String nimi = tfNimi.getText();
        String osoite = tfOsoite.getText();

        // Only emptiness is checked, with no trimming, so a name or address made only of spaces
        // passes. The other fields may be empty.
        if(!nimi.isEmpty() && !osoite.isEmpty()){
            käsiteltäväAsiakas.setNimi(nimi);
            käsiteltäväAsiakas.setOsoite(osoite);

            // Spinner values are read through getValue, the value the spinner currently holds.
            käsiteltäväAsiakas.setMaanantaiKpl(tfMaanantai.getValue());
            käsiteltäväAsiakas.setTiistaiKpl(tfTiistai.getValue());
            käsiteltäväAsiakas.setKeskiviikkoKpl(tfKeskiviikko.getValue());
            käsiteltäväAsiakas.setTorstaiKpl(tfTorstai.getValue());
            käsiteltäväAsiakas.setPerjantaiKpl(tfPerjantai.getValue());
            käsiteltäväAsiakas.setLauantaiKpl(tfLauantai.getValue());
            käsiteltäväAsiakas.setSunnuntaiKpl(tfSunnuntai.getValue());

            käsiteltäväAsiakas.setSalaatit(tfSalaatit.getValue());
            käsiteltäväAsiakas.setPääruoat(tfPääruoat.getValue());
            käsiteltäväAsiakas.setJälkiruoat(tfJälkiruoat.getValue());

            käsiteltäväAsiakas.setErityisruokavalio(tfRuokarajoitteet.getText());
            käsiteltäväAsiakas.setAvainTieto(tfAvainTieto.getText());
            käsiteltäväAsiakas.setLisätiedot(tfLisätiedot.getText());

            käsiteltäväAsiakas.setYhteyshenkilönNimi(tfYhteyshenkilönNimi.getText());
            käsiteltäväAsiakas.setLaskutusOsoite(tfLaskutusOsoite.getText());
            käsiteltäväAsiakas.setYhteyshenkilönPuhelinnumero(tfYhteyshenkilönPuhelinnumero.getText());
            käsiteltäväAsiakas.setYhteyshenkilönSähköposti(tfYhteyshenkilönSähköposti.getText());

            // The customer's id picks update versus insert on every pass. The counter is checked
            // after the increment with >, so up to four calls are made: after the fourth failure
            // the count is 4, which exceeds 3, and the loop breaks.
            boolean läpi = false;
            int maxYritykset = 3;
            int yritykset = 0;
            while(!läpi) {
                if(käsiteltäväAsiakas.getId() > 0) {
                    läpi = käsiteltäväAsiakas.päivitäTietokantaan();
                } else {
                    läpi = käsiteltäväAsiakas.tallennaUusi();
                }

                yritykset++;
                if(yritykset > maxYritykset){
                    break;
                }
            }

            // When every attempt fails, no dialog is shown and the window stays open with the
            // entered values, so the user can press Save again.
            if(läpi) {
                // Sum of deliveries over the seven weekdays. For example, one delivery on each of
                // Monday to Friday gives 5.
                int viikonKuljetukset = käsiteltäväAsiakas.getMaanantaiKpl() + käsiteltäväAsiakas.getTiistaiKpl() +
                        käsiteltäväAsiakas.getKeskiviikkoKpl() + käsiteltäväAsiakas.getTorstaiKpl() +
                        käsiteltäväAsiakas.getPerjantaiKpl() + käsiteltäväAsiakas.getLauantaiKpl() +
                        käsiteltäväAsiakas.getSunnuntaiKpl();

                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Onnistuimme!");
                alert.setHeaderText("Asiakkaan tallentaminen onnistui!");
                // Each weekly total is the per-delivery amount times the weekly delivery count.
                // For example, 2 salads per delivery and 5 deliveries give 10 salads.
                alert.setContentText(String.format
                        ("%s saa jatkossa yhteensä \n%s salaattia, %s pääruokaa ja %s jälkiruokaa viikossa",
                                käsiteltäväAsiakas.getNimi(),
                                (käsiteltäväAsiakas.getSalaatit() * viikonKuljetukset),
                                (käsiteltäväAsiakas.getPääruoat() * viikonKuljetukset),
                                (käsiteltäväAsiakas.getJälkiruoat() * viikonKuljetukset)));
                alert.showAndWait();
                // The window closes only after the user dismisses the success dialog, because
                // showAndWait blocks until then.
                close();
            }

            // Restores always-on-top for the failure case where the window stays open; after
            // close() it has no visible effect.
            setAlwaysOnTop(true);
        } else {
            // A validation alert; none of the customer's fields have been changed at this point.
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Tarkista tiedot");
            alert.setHeaderText(null);
            alert.setContentText("Nimi tai osoite ei voi olla tyhjiä");
            alert.showAndWait();
            setAlwaysOnTop(true);
        }
    }

}
