/*
 * Runs a series of configuration and transfer mistakes in one sequence and checks the alert each
 * one raises. The cases are a missing account, a missing address for export and file import, a
 * wrong server password, a missing file and a malformed address. At the end the single address
 * record added at the start must still be there.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.Test;

class SyncMistakesTest {
    /**
     * Opening with the create flag false makes a missing store throw instead of creating an empty
     * one.
     */
    static int records() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("Address", false);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }

    /**
     * The cast fails the test when a screen other than an alert comes up.
     */
    static String alertText(Displayable d) {
        return ((Alert) d).getString();
    }

    @Test
    void eachMistakeShowsItsAlertAndKeepsTheRecords() throws Exception {
        // a fresh install: server mode without user, password or address
        Screens.menu(2);
        AddressesTest.add("Ann", "Lee", "Acme");
        // Nothing has been configured yet, so import is refused before any connection is tried.
        assertEquals("Error: Please configure User ID, Password and Server.", alertText(Phone.command("Import")));

        // no sync address, for export and for an HTTP file
        Phone.display().setCurrent(Screens.menu(2));
        Displayable alert = SyncStub.export("Book", 0, "");
        assertTrue(alertText(alert).startsWith("Cannot Sync; no Sync Address."), alertText(alert));
        SyncStub.configure("", "", "", false, false);
        Screens.menu(2);
        Phone.command("Import");
        Phone.type("URL to retrieve", "");
        assertTrue(alertText(Phone.command("Sync")).startsWith("Cannot Sync; no Sync Address."));

        // a wrong server password
        SyncStub.configure(SyncStub.url(), "alice", "wrongpw", true, false);
        Displayable list = Screens.menu(2);
        Phone.command("Import");
        // Passing the list makes the wait also cover the time the list stays current before the
        // transfer alert appears.
        alert = SyncStub.await(list);
        assertTrue(alertText(alert).startsWith("Connection Failed."), alertText(alert));

        // a missing file: the warning with the HTTP status
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", false, false);
        Screens.menu(2);
        Phone.command("Import");
        Phone.type("URL to retrieve", SyncStub.fileUrl("Missing"));
        Phone.command("Sync");
        // A 404 from the file server leads to a Warning whose text carries the HTTP status.
        alert = SyncStub.await(null);
        assertEquals("Warning", alert.getTitle());
        assertTrue(alertText(alert).contains("Not Found"), alertText(alert));

        // a mistyped address: a warning, not a transfer that never ends
        Screens.menu(2);
        Phone.command("Import");
        // The missing colon after "http" makes connection setup fail at once, so the transfer
        // ends.
        Phone.type("URL to retrieve", "http//127.0.0.1/sync");
        Phone.command("Sync");
        assertEquals("Could not create connection", alertText(SyncStub.await(null)));

        assertEquals(1, records());
    }
}
