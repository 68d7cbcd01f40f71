/*
 * Subclasses draw text with sisältö.showText, moving between calls with uusiRivi and
 * siirräOsoitinta. One text object stays open on the current page. PDFBox newLineAtOffset moves
 * relative to the start of the current line, so xOffset holds the distance from the left margin
 * and yOffset holds the absolute baseline. The constructor opens the first page, and every
 * IOException is shown in a dialog instead of being thrown.
 */
package fi.alsabex.tulostajat;

import fi.alsabex.gui.virheDialogit.SiirtoVirhe;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * Writes PDF text line by line onto A4 pages and sends the document to the printer; tulosta()
 * closes the content stream and the document, so an instance prints once.
 */
public abstract class Tulostaja {
    final PDRectangle SIVUKOKO;
    final PDFont FONTTI;
    final float FONTTI_KOKO;
    final float MARGINAALI;     // sivun reunasta
    /**
     * 15.6 = 1.2 × 13.
     */
    final float RIVI_KORKEUS;   // 1.2 × fonttikoko

    final PDDocument dokumentti;
    PDPage nykyinenSivu;
    PDPageContentStream sisältö;

    // Alueen koko kun huomioidaan marginaalit
    final float sivunLeveys;
    final float startX;
    final float startY;

    float yOffset;
    float xOffset;

    public Tulostaja() {
        SIVUKOKO = PDRectangle.A4;
        FONTTI = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        FONTTI_KOKO = 13;
        MARGINAALI = 50;
        RIVI_KORKEUS = 15.6f;
        nykyinenSivu = null;
        sisältö = null;

        dokumentti = new PDDocument();
        // 595.28 − 2 × 50 = 495.28 points on A4.
        sivunLeveys = SIVUKOKO.getWidth() - 2 * MARGINAALI;
        startX = SIVUKOKO.getLowerLeftX() + MARGINAALI;
        // 841.89 − 50 = 791.89, the first baseline on each page.
        startY = SIVUKOKO.getUpperRightY() - MARGINAALI;
        yOffset = startY;
        xOffset = 0;

        uusiSivu();
    }

    void uusiSivu() {
        try {
            // Null only on the first call, made by the constructor. Otherwise the old page's text
            // object must end before its stream is closed.
            if (sisältö != null) {
                sisältö.endText();
                sisältö.close();
            }

            PDPage uusiSivu = new PDPage(SIVUKOKO);
            dokumentti.addPage(uusiSivu);
            nykyinenSivu = uusiSivu;
            sisältö = new PDPageContentStream(dokumentti, uusiSivu);
            sisältö.setFont(FONTTI, FONTTI_KOKO);
            sisältö.beginText();
            // In a fresh text object the first offset is measured from the page origin, so this
            // puts the cursor at the top-left margin.
            sisältö.newLineAtOffset(startX, startY);
            // xOffset is not reset here. It is zero when this runs right after uusiRivi.
            yOffset = startY;
        } catch (IOException e) {
            handleIOException(e);
        }
    }

    void uusiRivi(float tY) {
        try {
            // After two 200-point moves xOffset is 400, so this calls newLineAtOffset(−400,
            // −15.6), which goes back to the margin one line down.
            sisältö.newLineAtOffset(-xOffset, -tY);
            xOffset = 0;
            yOffset -= tY;
        } catch (IOException e) {
            handleIOException(e);
        }
    }

    void uusiRivi() {
        uusiRivi(RIVI_KORKEUS);
    }

    void siirräOsoitinta(float tX) {
        try {
            // A zero y offset keeps the baseline, so the next showText lands tX points further
            // right.
            sisältö.newLineAtOffset(tX, 0);
            xOffset += tX;
        } catch (IOException e) {
            handleIOException(e);
        }
    }

    void tulosta() {
        try {
            // The text object must end before the stream closes, or the page content is left
            // unfinished.
            sisältö.endText();
            sisältö.close();

            PrinterJob tuloste = PrinterJob.getPrinterJob();
            tuloste.setPageable(new PDFPageable(dokumentti));
            // If the dialog is cancelled nothing is printed, but the finally block still closes
            // the document.
            if (tuloste.printDialog()) tuloste.print();
        } catch (PrinterException ex) {
            new SiirtoVirhe(ex).showAndWait();
        } catch (IOException ex) {
            handleIOException(ex);
        } finally {
            try {
                dokumentti.close();
            } catch (IOException ex) {
                handleIOException(ex);
            }
        }
    }

    void handleIOException(IOException e) {
        SiirtoVirhe virhe = new SiirtoVirhe(e);
        // Waits until the user closes the dialog, then returns, so the caller carries on after the
        // failed step.
        virhe.showAndWait();
    }
}
