/*
 * Opens a fixed-size window that renders the bundled CHANGELOG.md as Markdown, cut down to its
 * newest entries, with an OK button that closes it. Building the window also copies the property
 * "version" into "viimeisinVersio" in Main.properties.
 */
package fi.alsabex.gui.elementit;

import fi.alsabex.Main;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import one.jpro.platform.mdfx.MarkdownView;

public class MuutosIlmoitus extends Stage {
    public MuutosIlmoitus() {
        VBox root = new VBox();
        root.setBorder(TabPohja.oletusBorder);
        root.setPadding(TabPohja.oletusInsets);
        root.setAlignment(Pos.CENTER);
        root.setSpacing(10);

        // Lue changeLog sisään
        String md;
        // A missing resource makes requireNonNull throw NullPointerException, which the
        // IOException handler below does not catch.
        try (InputStreamReader isr = new InputStreamReader(Objects.requireNonNull(
                Main.class.getClassLoader().getResourceAsStream("CHANGELOG.md")))) {
            md = isr.readAllAsString();

            // indexOf also matches the "# " inside "## ". Searching from index 1 skips a heading
            // at index 0, so with headings at 0, 40, 90 and 150 the marks are 40, 90 and 150, and
            // the text is cut at 150.
            int toinenMerkintä = md.indexOf("# ", 1);
            int kolmasMerkintä = md.indexOf("# ", toinenMerkintä + 1);
            int endIndex = md.indexOf("# ", kolmasMerkintä + 1);

            // näytetään vain kaksi uusinta merkintää, jos niitä on enemmän
            if (kolmasMerkintä != -1 && endIndex != -1) {
                md = md.substring(0, endIndex);
            }

        } catch (IOException e) {
            e.printStackTrace();
            md = "# Virhe versiolokin haussa";
        }


        MarkdownView markdownView = new MarkdownView(md);
        root.getChildren().add(markdownView);

        Button ok = new Button("OK");
        ok.setFont(TabPohja.buttonFont);

        ok.setOnAction(e -> close());
        root.getChildren().add(ok);

        Scene scene = new Scene(root);
        setScene(scene);
        setTitle("Uusi versio, katso muutokset alta!");
        setResizable(false);
        show();

        // show() does not block, so the property is set as soon as the window opens, not when OK
        // is pressed.
        Main.properties.setProperty("viimeisinVersio", Main.properties.getProperty("version"));
    }
}
