/*
 * Drives the Addresses screens through the simulated phone: entries are added, listed, edited and
 * deleted, and the list rows are checked after each step.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class AddressesTest {
    /**
     * Each field is typed into the open entry form, and Back saves it and returns to the list.
     */
    static void add(String first, String last, String company) throws Exception {
        Phone.command("Add");
        Phone.type("First Name", first);
        Phone.type("Last Name", last);
        Phone.type("Company", company);
        Phone.command("Back");
    }

    @Test
    void addEditAndDelete() throws Exception {
        RecordsList list = (RecordsList) Screens.menu(2);
        add("Ann", "lee", "Acme");
        add("", "", "Zed Corp");
        add("Bo", "Adams", "");
        add("A", "Nobody", "X");
        // Rows sort by last name without regard to case, so "lee" falls between "Adams" and "Zed
        // Corp". An entry with only a company shows just that, and the one-letter first name "A"
        // leaves no row.
        assertEquals("Adams, Bo|lee, Ann, Acme|Zed Corp", Screens.rows(list));

        // edit saves
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Select");
        assertEquals("Ann", Phone.field("First Name").getString());
        Phone.type("Address", "1 Main St");
        Phone.command("Back");
        Phone.command("Select");
        assertEquals("1 Main St", Phone.field("Address").getString());
        Phone.type("Last Name", "Murray");
        Phone.command("Back");
        assertEquals("Adams, Bo|Murray, Ann, Acme|Zed Corp", Screens.rows(list));

        // delete from the record, then from the list
        Phone.command("Select");
        Phone.command("Del");
        list = (RecordsList) Phone.command("YES");
        assertEquals("Adams, Bo|Zed Corp", Screens.rows(list));
        // Deletes the selected row, now Zed Corp.
        Phone.command("Delete");
        assertEquals("Adams, Bo", Screens.rows(list));
        // Reopening the screen reads the store again, so the deletes reached storage.
        assertEquals("Adams, Bo", Screens.rows((RecordsList) Screens.menu(2)));
    }
}
