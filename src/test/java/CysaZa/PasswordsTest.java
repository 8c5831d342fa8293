/*
 * Tests the password store: creating it under a password, then adding, editing, renaming and
 * deleting entries. The sorted rows are checked after each step, and at the end the record count
 * in the "Passwords" store.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class PasswordsTest {
    /**
     * Fills the four fields of the open entry form; Back saves it and returns to the list.
     */
    static void add(String name, String user, String password, String notes) throws Exception {
        Phone.command("Add");
        Phone.type("Name", name);
        Phone.type("UserID", user);
        Phone.type("Password", password);
        Phone.type("Notes", notes);
        Phone.command("Back");
    }

    /**
     * The first main menu item opens the "Open Passwords" screen; typing a password and pressing
     * Create gives the new store's empty list.
     */
    static RecordsList createStore() throws Exception {
        assertEquals("Open Passwords", Screens.menu(0).getTitle());
        Phone.find(Phone.current(), "Create");
        Phone.type("Password", "secret");
        return (RecordsList) Phone.command("Create");
    }

    /**
     * Types the password into the open screen and returns the list that Open shows.
     */
    static RecordsList openStore(String password) throws Exception {
        Screens.menu(0);
        Phone.type("Password", password);
        return (RecordsList) Phone.command("Open");
    }

    @Test
    void createAddEditRenameAndDelete() throws Exception {
        RecordsList list = createStore();
        assertEquals(0, list.size());

        add("Bank", "alice", "pin1234", "main account");
        add("Mail", "alice@x", "pw", "");
        // The one-letter name "X" leaves no row.
        add("X", "short", "name", "");
        list = (RecordsList) Phone.current();
        assertEquals("Bank|Mail", Screens.rows(list));

        // select shows the entry; an edited field is saved on Back
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Select");
        assertEquals("Mail", Phone.field("Name").getString());
        assertEquals("alice@x", Phone.field("UserID").getString());
        Phone.type("Password", "newpw");
        Phone.command("Back");
        // a rename re-sorts the list
        Phone.command("Select");
        assertEquals("newpw", Phone.field("Password").getString());
        // Renaming Mail to Apple moves it ahead of Bank once Back saves it.
        Phone.type("Name", "Apple");
        list = (RecordsList) Phone.command("Back");
        assertEquals("Apple|Bank", Screens.rows(list));

        // Del on the entry asks: NO keeps it, YES deletes it (the selection stayed on row 1)
        Phone.command("Select");
        assertEquals("Bank", Phone.field("Name").getString());
        assertEquals("Warning", Phone.command("Del").getTitle());
        // NO keeps the entry and returns to the list.
        Phone.command("NO");
        assertEquals("Apple|Bank", Screens.rows((RecordsList) Phone.current()));
        Phone.command("Select");
        Phone.command("Del");
        list = (RecordsList) Phone.command("YES");
        assertEquals("Apple", Screens.rows(list));

        // Delete on the list removes the selected entry
        add("Zoo", "z", "zz", "");
        assertEquals("Apple|Zoo", Screens.rows(list));
        // Delete on the list removes the selected row, Zoo.
        Phone.command("Delete");
        assertEquals("Apple", Screens.rows(list));
        // One record is left in the store, so each delete reached storage.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("Passwords", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }
}
