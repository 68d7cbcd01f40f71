/*
 * Shared base for the UI tests. Before any test runs, it starts the JavaFX runtime once and points
 * Tietokanta at the development file. Before each test it hides all open windows and empties all
 * three tables. The helpers run work on the FX thread and wait for it, or start modal work without
 * waiting. They then poll for the resulting window or dialog, so a test can read it and press its
 * buttons.
 */
package fi.alsabex;

import fi.alsabex.dataluokat.Asiakas;
import fi.alsabex.dataluokat.Tietokanta;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Testien pohja: käynnistää JavaFX:n, käyttää kehitystietokantaa (tyhjennetään ennen jokaista
 * testiä) ja ajaa käyttöliittymän toimet JavaFX-säikeessä.
 */
public abstract class FxTesti {
    @BeforeAll
    static void käynnistä() {
        try {
            // startup throws IllegalStateException if the platform is already running, as happens
            // when several test classes share the JVM.
            Platform.startup(() -> {});
        } catch (IllegalStateException e) {
            // jo käynnissä
        }
        // Keeps the FX thread alive when a test closes its last window, so later runLater calls
        // still run.
        Platform.setImplicitExit(false);
        // Switches the static connection address to the development file and creates any missing
        // tables.
        new Tietokanta(true);
    }

    @BeforeEach
    void tyhjennä() throws Exception {
        // The window list is copied first, because hiding a window removes it from
        // Window.getWindows() while the loop is running.
        fx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
        try (Connection yhteys = Tietokanta.haeYhteys()) {
            for (String taulu : new String[]{"asiakkaat", "kierrokset", "kuljetukset"}) {
                yhteys.createStatement().executeUpdate("delete from " + taulu);
            }
        }
    }

    public static Asiakas tallennettuAsiakas(String nimi, int maanantaiKpl, int salaatit) {
        Asiakas asiakas = new Asiakas(nimi);
        asiakas.setOsoite(nimi + "n katu");
        asiakas.setMaanantaiKpl(maanantaiKpl);
        asiakas.setSalaatit(salaatit);
        asiakas.setYhteyshenkilönSähköposti(nimi + "@posti.fi");
        asiakas.tallenna();
        return asiakas;
    }

    /** Ajaa toimen JavaFX-säikeessä ja odottaa sen valmistumista. */
    public static <T> T fx(Callable<T> toimi) throws Exception {
        FutureTask<T> tehtävä = new FutureTask<>(toimi);
        Platform.runLater(tehtävä);
        // Waits at most 20 seconds; an exception thrown by toimi comes back wrapped in an
        // ExecutionException.
        return tehtävä.get(20, TimeUnit.SECONDS);
    }

    public static void fx(Runnable toimi) throws Exception {
        fx(() -> { toimi.run(); return null; });
    }

    /** Ajaa toimen, joka avaa modaalin ikkunan, jäämättä odottamaan sitä. */
    public static CompletableFuture<Void> fxTaustalla(Runnable toimi) {
        // Returns at once, because a dialog shown with showAndWait blocks until it closes. The
        // test finds the dialog with ikkuna and answers it, and then the future completes.
        CompletableFuture<Void> valmis = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                toimi.run();
                valmis.complete(null);
            } catch (Throwable t) {
                valmis.completeExceptionally(t);
            }
        });
        return valmis;
    }

    /** Odottaa näkyvää ikkunaa, joka täyttää ehdon. */
    public static Stage ikkuna(Predicate<Stage> ehto) throws Exception {
        // Polls up to 200 times with 50 ms pauses, about ten seconds in all, checking the windows
        // on the FX thread each time.
        for (int i = 0; i < 200; i++) {
            Stage löydetty = fx(() -> Window.getWindows().stream().filter(w -> w instanceof Stage s && s.isShowing() && ehto.test(s))
                    .map(w -> (Stage) w).findFirst().orElse(null));
            if (löydetty != null) return löydetty;
            Thread.sleep(50);
        }
        throw new AssertionError("ikkuna ei auennut");
    }

    public static Stage ikkuna(String otsikko) throws Exception {
        return ikkuna(s -> otsikko.equals(s.getTitle()));
    }

    public static DialogPane dialogi() throws Exception {
        // Picks the first showing window whose scene contains a node with the dialog-pane style
        // class.
        return (DialogPane) ikkuna(s -> s.getScene().getRoot().lookup(".dialog-pane") != null).getScene().getRoot().lookup(".dialog-pane");
    }

    /** Painaa dialogin nappia ja palauttaa dialogin tekstin. */
    public static String vastaa(ButtonType nappi) throws Exception {
        DialogPane dialogi = dialogi();
        // The text is read before firing, because pressing the button closes the dialog.
        String teksti = dialogi.getContentText();
        fx(() -> ((Button) dialogi.lookupButton(nappi)).fire());
        return teksti;
    }

    public static Button nappi(Node juuri, String teksti) {
        // lookupAll only finds the buttons after CSS has been applied. orElseThrow raises
        // NoSuchElementException when no button has this text.
        return (Button) juuri.lookupAll(".button").stream().filter(n -> n instanceof Button b && teksti.equals(b.getText())).findFirst().orElseThrow();
    }

    public static Stage näytä(Parent juuri) throws Exception {
        return fx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(juuri, 1400, 800));
            stage.show();
            // CSS and layout are applied at once, so nappi and other lookups work on the new scene
            // without waiting for a pulse.
            juuri.applyCss();
            juuri.layout();
            return stage;
        });
    }
}
