package fi.alsabex.gui;

import com.dlsc.gemsfx.MultiColumnListView;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Kierros;
import fi.alsabex.gui.elementit.AsiakasListCell;
import fi.alsabex.gui.elementit.TabPohja;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * Round planning tab. The first columns are the rounds in number order. The last column holds
 * customers who are not on any round.
 */
public class Kierroshallinta extends TabPohja {

    //MClV on gemsfx-kirjastossa oleva custom-elementti, joka pohjautuu JavaFX:n ListView-elementtiin,
    //mutta jossa on mahdollisuus lisätä useita saraketta, linkittää itsensä muiden samanlaisten elementtien
    //kanssa jolloin sarakkeiden välillä voi siirtää dataa.
    private final MultiColumnListView <Asiakas> mclv = new MultiColumnListView<>();

    //Säilöö listaa kierroksita ja niiden asiakkaista
    private final ArrayList<Kierros> kierrokset = Kierros.haeKaikki();

    //Säilöö listaa kaikista asiakkaista
    private final ArrayList<Asiakas> kaikkiAsiakkaat = Asiakas.haeKaikki();

    public Kierroshallinta() {
        final BorderPane root = new BorderPane();
        this.getChildren().add(root);
        root.setPadding(this.oletusInsets);

        //Asetetaan mclv keskelle.
        root.setCenter(mclv);

        //Määritetään ne arvot, mitä luodaan, kun raahaa asiakkaan FROM-sarakkeen ulkopuolelle (siirtää lopulliseen kierrokseen)
        mclv.setCellFactory(view -> new AsiakasListCell(mclv));
        mclv.setPlaceholderFrom(new Asiakas(""));
        mclv.setPlaceholderTo(new Asiakas(""));

        rakennaSarakkeet();

        BorderPane yläpalkki = new BorderPane();
        root.setTop(yläpalkki);
        Label infoTeksti = new Label(
            """
            Siirrä asiakkaat haluamallesi kierrokselle. Kierroksia voit lisätä painamalla lisää uusi kierros painiketta.
            Kierrosnumerot päivittyvät, sekä tyhjät poistuvat kierroksia tallentaessa."""
        );
        infoTeksti.setFont(TabPohja.tekstiFont);
        yläpalkki.setLeft(infoTeksti);

        HBox yläpalkinNapit = new HBox();
        yläpalkinNapit.setSpacing(5.0);
        yläpalkki.setRight(yläpalkinNapit);

        Button lisääKierros = new Button("Lisää uusi kierros");
        lisääKierros.setOnAction(event -> {
            // The column count includes the unassigned column. With 3 rounds there are 4 columns,
            // so the new round gets number 4 and lands just before the unassigned column.
            int uudenKierroksenNumero = mclv.getColumns().size();
            lisaaKierros(new Kierros(uudenKierroksenNumero, FXCollections.observableArrayList()));
        });
        lisääKierros.setFont(TabPohja.buttonFont);
        yläpalkinNapit.getChildren().add(lisääKierros);

        Button tallenna = new Button("Tallenna kierrokset");
        tallenna.setFont(TabPohja.buttonFont);
        tallenna.setOnAction(event -> tallennaKierrokset());
        yläpalkinNapit.getChildren().add(tallenna);
    }

    /**
     * Rakentaa sarakkeet näkymään
     */
    private void rakennaSarakkeet() {
        // Rebuilds every column from kierrokset. Columns from an earlier call are removed only after
        // the new ones are added. gemsfx's skin reads column 0 on every change, so the list must
        // never be empty.
        ArrayList<MultiColumnListView.ListViewColumn<Asiakas>> vanhatSarakkeet = new ArrayList<>(mclv.getColumns());
        ObservableList<Asiakas> eiKierroksella = FXCollections.observableArrayList();
        HashSet<Integer> kierroksellaOlevatAsiakasIDt = new HashSet<>();

        //Tarkistetaan onko tietokannassa kierroksia
        if(!kierrokset.isEmpty()) {
            //Käydään läpi kaikki kierrokset
            for (Kierros kierros : kierrokset) {
                //Lisätään kierros riville
                lisaaKierros(kierros);

                //Käydään läpi kierroksen asiakkaat, lisätään ID-numerot HashSetiin
                //Käytetään tarkistamaan, onko asiakasta jo lisätty kierrokselle
                for (Asiakas asiakas : kierros.getAsiakkaat()) {
                    // Ids are collected here so the unassigned check below compares by id, not by
                    // object identity.
                    kierroksellaOlevatAsiakasIDt.add(asiakas.getId());
                }
            }
        }

        for(Asiakas k : Objects.requireNonNull(kaikkiAsiakkaat)) {
            if(!kierroksellaOlevatAsiakasIDt.contains(k.getId())) {
                eiKierroksella.add(k);
            }
        }

        //Lisätään FROM-sarakkeeseen (Ei vielä kierroksella sarakkeeseen) kaikkiAsiakkaista ne asiakkaat, joita ei vielä ole lisätty kierroksille.
        MultiColumnListView.ListViewColumn<Asiakas> colEiKierroksella = new MultiColumnListView.ListViewColumn<>();
        colEiKierroksella.setHeader(new Label("Ei vielä kierroksella"));
        // This column gets its own list. Moving customers out of it does not touch
        // kaikkiAsiakkaat.
        colEiKierroksella.setItems(FXCollections.observableArrayList(eiKierroksella));
        mclv.getColumns().add(colEiKierroksella);
        mclv.getColumns().removeAll(vanhatSarakkeet);
    }

    /**
     * Lisää uuden kierroksen näkymään
     * @param kierros Kierros-luokan objekti
     */
    private void lisaaKierros(Kierros kierros) {
        //Katsotaan onko Kierros-luokalla ID-parametria käytetty
        //Keskeneräiset kierrokset menevät Kierros-luokkaan ID-parametrina -1
        if(kierros.getId() == -1)
            kierrokset.add(kierros);

        //Luodaan uusi sarake ruudulle
        MultiColumnListView.ListViewColumn<Asiakas> uusiSarake = new MultiColumnListView.ListViewColumn<>();
        uusiSarake.setHeader(new Label("Kierros " + kierros.getKierrosNumero()));
        // The column shares the round's own list, so dragging customers changes the round
        // directly.
        uusiSarake.setItems(kierros.getAsiakkaat());
        // Numbers must run 1..n in list order. A number past the current column count throws
        // IndexOutOfBoundsException.
        mclv.getColumns().add(kierros.getKierrosNumero()-1, uusiSarake);
    }

    /**
     * Tallentaa kierrokset taulukosta tietokantaan
     */
    private void tallennaKierrokset() {
        // Column index and list index move apart on purpose. index advances on every pass, while i
        // advances only when a round is kept. With rounds A, B and C where B is empty, A is saved
        // as 1, B is deleted, and C is saved as 2.
        int kierrosNumero = 1;
        int index = 0;

        //i kasvaa vain, kun kierrosta ei poisteta listasta
        for(int i = 0; i < kierrokset.size();) {
            Kierros k = kierrokset.get(i);

            // After this the round holds the column's own item list.
            k.setAsiakkaat(mclv.getColumns().get(index).getItems());
            index += 1;

            if(k.getAsiakkaat().isEmpty()){
                k.poista();
                kierrokset.remove(i);
            } else {
                k.setKierrosNumero(kierrosNumero);
                kierrosNumero += 1;
                k.tallenna();
                i += 1;
            }
        }
        // Rebuilds the columns so the headers show the renumbered rounds and the deleted ones
        // disappear.
        rakennaSarakkeet();

        Alert info = new Alert(Alert.AlertType.INFORMATION);
        info.setTitle("Kierrokset tallennettu");
        info.setHeaderText("Kierrokset tallennettu onnistuneesti");
        info.setContentText(null);
        info.showAndWait();
    }

}
