/*
 * Builds TextFieldTableCell cells whose converter parses integers and whose commitEdit refuses a
 * failed parse.
 */
package fi.alsabex.gui.tableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Tekstinä muokattavat solut kokonaisluvuille. Muu syöte (tyhjä, kirjaimet) peruu muokkauksen ja
 * vanha arvo jää voimaan.
 */
public class IntegerFieldTableCellFactory<S> implements Callback<TableColumn<S, Integer>, TableCell<S, Integer>> {
    @Override
    public TableCell<S, Integer> call(TableColumn<S, Integer> sarake) {
        return new TextFieldTableCell<>(new StringConverter<>() {
            @Override
            public String toString(Integer luku) {
                // A null value shows as an empty field.
                return luku == null ? "" : luku.toString();
            }

            @Override
            public Integer fromString(String teksti) {
                try {
                    // strip lets padded input such as " 12 " parse as 12; "abc" or "" throws and
                    // yields null.
                    return Integer.valueOf(teksti.strip());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }) {
            @Override
            public void commitEdit(Integer uusiArvo) {
                // null only comes from a failed parse, so cancelling keeps null out of the row's
                // value.
                if (uusiArvo == null) cancelEdit();
                else super.commitEdit(uusiArvo);
            }
        };
    }
}
