/*
 * Builds stacked labels from markdown: bold headings sized 22, 18, then 14 by "#" count, "-" or
 * "*" bullet items, and other lines joined into wrapped paragraphs split by blank lines.
 */
package one.jpro.platform.mdfx;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * Stand-in for JPro's MarkdownView, which no reachable registry serves. It renders the small part
 * of markdown that the change notice uses: "#" headings, "-" or "*" list items and paragraphs.
 */
public class MarkdownView extends VBox {
    private final StringBuilder kappale = new StringBuilder();

    public MarkdownView(String markdown) {
        setSpacing(6);
        for (String rivi : markdown.split("\\R")) {
            String teksti = rivi.strip();
            if (teksti.startsWith("#")) {
                lopetaKappale();
                int taso = teksti.length() - teksti.replaceFirst("^#+", "").length();
                Label otsikko = new Label(teksti.substring(taso).strip());
                otsikko.setFont(Font.font(null, FontWeight.BOLD, Math.max(14, 26 - 4 * taso)));
                getChildren().add(otsikko);
            } else if (teksti.startsWith("- ") || teksti.startsWith("* ")) {
                lopetaKappale();
                getChildren().add(new Label("  \u2022 " + teksti.substring(2).strip()));
            } else if (teksti.isEmpty()) {
                lopetaKappale();
            } else {
                kappale.append(kappale.isEmpty() ? "" : " ").append(teksti);
            }
        }
        lopetaKappale();
    }

    private void lopetaKappale() {
        if (kappale.isEmpty()) return;
        Label label = new Label(kappale.toString());
        label.setWrapText(true);
        getChildren().add(label);
        kappale.setLength(0);
    }
}
