/*
 * Tests importing in server mode under both import policies. Replacing restores exactly the
 * exported records, and records that arrive by import do not count as phone-side additions. Adding
 * or updating replaces the record with the same name and keeps the others. A second test
 * round-trips notes whose description holds a tab, and a password store whose imported entries
 * must not appear as plain text in the record store.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class SyncImportTest {
    @Test
    void addressesReplaceThenAddUpdateByName() throws Exception {
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", true, false);
        RecordsList list = (RecordsList) Screens.menu(2);
        AddressesTest.add("Ann", "Lee", "Acme");
        AddressesTest.add("Bo", "Adams", "");
        SyncStub.export("Book", 0, "filepw");

        // the phone's list changes, then "Replaces Records" brings back the file's records
        Phone.display().setCurrent(list);
        Phone.command("Delete");
        AddressesTest.add("Cy", "Young", "");
        Phone.display().setCurrent(list);
        // A successful import ends on the main menu, not on the list it started from.
        assertSame(Screens.app().get_MainMenu(), SyncStub.importFile("Book", "filepw"));
        list = (RecordsList) Screens.menu(2);
        // Rows sort by last name; "Young, Cy", added after the export, is gone because the replace
        // policy discards the phone's records.
        assertEquals("Adams, Bo|Lee, Ann, Acme", Screens.rows(list));

        // imported records were not added on the phone: "Records Added/Edited" holds Cy alone
        AddressesTest.add("Cy", "Young", "");
        Phone.display().setCurrent(list);
        // Mode 1 exports only the records added or edited on the phone, so the two imported ones
        // are left out.
        SyncStub.export("Added", 1, "");
        assertEquals("MUADDYCy\7Young\7\7\7\7\7\7\t", SyncExportTest.decode(SyncStub.stored("Added"), ""));

        // "Adds/Updates Records": the record of the same name is replaced, the others added
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", true, true);
        list = (RecordsList) Screens.menu(2);
        // Select opens the first row, "Adams, Bo", whose address is edited so the import can be
        // seen overwriting it.
        Phone.command("Select");
        Phone.type("Address", "old street");
        Phone.command("Back");
        Phone.display().setCurrent(list);
        SyncStub.importFile("Book", "filepw");
        list = (RecordsList) Screens.menu(2);
        // Three rows: Adams and Lee are matched by name and are not duplicated, and "Young, Cy",
        // absent from the file, stays.
        assertEquals("Adams, Bo|Lee, Ann, Acme|Young, Cy", Screens.rows(list));
        Phone.command("Select");
        // The file's empty address replaced the edited "old street", so a match takes the file's
        // fields.
        assertEquals("", Phone.field("Address").getString());
    }

    @Test
    void notesAndPasswordsRoundTrip() throws Exception {
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", true, false);
        RecordsList notes = (RecordsList) NoteSetsTest.create("Trip");
        NotesTest.add("Pack", "socks\tand shoes");
        NotesTest.add("Book hotel", "");
        SyncStub.export("TripNotes", 0, "");
        Phone.display().setCurrent(notes);
        Phone.command("Delete");
        Phone.command("Delete");
        // Both notes are deleted, so anything listed after the import must come from the file.
        assertEquals(0, notes.size());
        SyncStub.importFile("TripNotes", "");
        Screens.menu(1);
        notes = (RecordsList) Phone.select(1);
        assertEquals("Book hotel|Pack", Screens.rows(notes));
        // Key 8 moves the selection from "Book hotel" to "Pack", the note that is opened next.
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Select");
        // The tab typed into the description comes back as a line break.
        assertEquals("socks\nand shoes", Phone.field("Description").getString());

        PasswordsTest.createStore();
        PasswordsTest.add("Bank", "alice", "pin1234", "");
        PasswordsTest.add("Mail", "bob", "hunter22", "");
        SyncStub.export("Keys", 0, "filepw");
        Phone.display().setCurrent(PasswordsTest.openStore("secret"));
        Phone.command("Delete");
        Phone.command("Delete");
        SyncStub.importFile("Keys", "filepw");
        // ISO-8859-1 maps each stored byte to one character, so indexOf searches the raw bytes.
        String stored = new String(Screens.storeBytes("Passwords"), "ISO-8859-1");
        assertEquals(-1, stored.indexOf("Bank"));
        // Neither name nor password shows up in the stored bytes, so imported entries are written
        // encrypted with the store's password.
        assertEquals(-1, stored.indexOf("pin1234"));
        RecordsList passwords = PasswordsTest.openStore("secret");
        assertEquals("Bank|Mail", Screens.rows(passwords));
        Phone.command("Select");
        assertEquals("pin1234", Phone.field("Password").getString());
    }
}
