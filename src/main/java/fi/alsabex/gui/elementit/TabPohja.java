/*
 * Shared look for the GUI: the padding, border and fonts are public constants that other windows
 * reuse, for example the changelog window. Each new TabPohja gets a light gray background, 5-point
 * padding and the rounded black border.
 */
package fi.alsabex.gui.elementit;

import javafx.geometry.Insets;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * Pohja-luokka javafx Stackpanelille.
 */
public class TabPohja extends StackPane {
    public static final Insets oletusInsets = new Insets(5);     // marginaali laatikon sisärajalla
    /**
     * Inline JavaFX CSS, applied with setStyle in the constructor.
     */
    public static final String oletusStyle = "-fx-background-color: lightgray;"; // oletustausta

    public static final Font buttonFont = Font.font("Open Sans", FontWeight.BOLD, 16);
    public static final Font tekstiFont = Font.font("Open Sans", FontWeight.NORMAL, 16);

    /**
     * A solid black line of default width with corners rounded to a radius of 5.
     */
    public static final Border oletusBorder = new Border(
            new BorderStroke(Color.BLACK,
                    BorderStrokeStyle.SOLID,
                    new CornerRadii(5),
                    BorderWidths.DEFAULT));

    public TabPohja() {
        setStyle(oletusStyle);
        setPadding(oletusInsets);

        setBorder(oletusBorder);
    }
}
