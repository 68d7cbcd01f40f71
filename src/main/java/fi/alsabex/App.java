/*
 * Builds and shows the main JavaFX window, which has four tabs along its left side. Tietokanta is
 * constructed with the Main.dev flag before the first view is created. Each tab's view is rebuilt
 * from scratch every time that tab is selected. The window title is made from the version
 * property, with KEHITYS appended in dev mode, and a MuutosIlmoitus is created when that version
 * differs from viimeisinVersio.
 */
package fi.alsabex;

import fi.alsabex.dataluokat.Tietokanta;
import fi.alsabex.gui.Asiakashallinta;
import fi.alsabex.gui.Kierroshallinta;
import fi.alsabex.gui.KuljetusListat;
import fi.alsabex.gui.KuljetusRaportit;
import fi.alsabex.gui.elementit.MuutosIlmoitus;

import java.util.Objects;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class App extends Application {
    static void main() {
        launch();
    }


    @Override
    public void start(Stage primaryStage) {
        new Tietokanta(Main.dev);
        TabPane root = new TabPane();
        root.setSide(Side.LEFT); // Tabs vasemmalle
        root.setTabMinWidth(50);
        root.setTabMinHeight(35);
        root.setTabMaxHeight(50);

        // Only this tab gets its content here. Adding tabs to an empty TabPane selects the first
        // one before the listener below is attached, so the listener never builds this tab at
        // startup.
        Tab asiakasHallinta = new Tab("Asiakashallinta", new Asiakashallinta());
        Tab kierrostenHallinta = new Tab("Kierrostenhallinta");
        Tab kuljetusListat = new Tab("Kuljetuslistat");
        Tab kuljetetut = new Tab("Kuljetetut");
        root.getTabs().addAll(asiakasHallinta, kierrostenHallinta, kuljetusListat, kuljetetut);

        // Tabs are matched by their label text, so renaming a tab also means changing its case
        // here. Each selection replaces the tab's content with a new view instance and drops the
        // previous one, and a label with no case keeps its current content.
        root.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            switch (newValue.getText()) {
                case "Asiakashallinta" -> newValue.setContent(new Asiakashallinta());
                case "Kierrostenhallinta" -> newValue.setContent(new Kierroshallinta());
                case "Kuljetuslistat" -> newValue.setContent(new KuljetusListat());
                case "Kuljetetut" -> newValue.setContent(new KuljetusRaportit());
                default -> {
                }
            }
        });

        // Runs after all four tabs are added, so every tab gets the same style and none can be
        // closed.
        for (Tab tab : root.getTabs()) {
            tab.setClosable(false);
            tab.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-font-family: Open Sans");
        }

        Scene scene = new Scene(root);
        primaryStage.setScene(scene);

        StringBuilder title = new StringBuilder();
        title.append("Ruokamanageri");
        title.append(" v").append(Main.properties.getProperty("version"));
        if (Main.dev) title.append(" KEHITYS");

        primaryStage.setTitle(title.toString());
        primaryStage.setMaximized(true);
        primaryStage.show();

        // Määritä sovelluksen ikoni
        primaryStage.getIcons().add(new Image(Objects.requireNonNull(Main.class.getClassLoader().getResourceAsStream("kuljetusruokalaatikko.jpg"))));

        if (!Main.properties.getProperty("version").equals(Main.properties.getProperty("viimeisinVersio"))) {
            new MuutosIlmoitus();
        }
    }

}
