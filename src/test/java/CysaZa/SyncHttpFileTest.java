/*
 * Checks importing through the HTTP File mode, where the phone fetches a plain file address
 * instead of using the server's upload protocol. A record is first exported to the sync server in
 * server mode and deleted on the phone. The configuration then switches to file mode and the
 * record is imported back. Two hand-written files follow, and after each import the records list
 * must show only that file's record.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class SyncHttpFileTest {
    @Test
    void importsTheFileAtTheUrl() throws Exception {
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", true, false);
        RecordsList list = (RecordsList) Screens.menu(2);
        AddressesTest.add("Ann", "Lee", "Acme");
        // Export mode 0 with password "webpw" stores the file that is later fetched by its plain
        // address, so the same password must be typed at import.
        SyncStub.export("Web", 0, "webpw");
        // Export leaves another screen current, so the list is shown again before Delete can find
        // its command.
        Phone.display().setCurrent(list);
        Phone.command("Delete");

        // Empty user and password with server mode off: the URL stays set, which is why the import
        // form comes up holding it.
        SyncStub.configure(SyncStub.url(), "", "", false, false);
        Screens.menu(2);
        Form form = (Form) Phone.command("Import");
        assertEquals("Sync Password", form.getTitle());
        assertEquals(SyncStub.url(), Phone.field("URL to retrieve").getString());
        Phone.type("URL to retrieve", SyncStub.fileUrl("Web"));
        Phone.type("Sync Data Password", "webpw");
        Phone.command("Sync");
        SyncStub.await(null);
        assertEquals("Lee, Ann, Acme", Screens.rows((RecordsList) Screens.menu(2)));

        // a file served after a header line: only what follows the header is imported
        String file = java.util.Base64.getEncoder().withoutPadding().encodeToString("AFADDYCy\7Young\7Co\7\7\7\7\7\t".getBytes());
        // The Content-length given equals the Base64 text's length, so everything after the blank
        // line is exactly the encoded file.
        SyncStub.serve("Relayed", "X-Relay: 1\r\nContent-length: " + file.length() + "\r\n\r\n" + file);
        Phone.command("Delete");
        Phone.command("Import");
        Phone.type("URL to retrieve", SyncStub.fileUrl("Relayed"));
        Phone.command("Sync");
        SyncStub.await(null);
        assertEquals("Young, Cy, Co", Screens.rows((RecordsList) Screens.menu(2)));

        // a file whose last record has no record end
        SyncStub.serve("Desktop", java.util.Base64.getEncoder().encodeToString("AFADDYDi\7Xu\7\7\7\7\7\7".getBytes()));
        // No Delete comes first: the replace policy set earlier drops "Young, Cy", so only the
        // file's record is left.
        Phone.command("Import");
        Phone.type("URL to retrieve", SyncStub.fileUrl("Desktop"));
        Phone.command("Sync");
        SyncStub.await(null);
        assertEquals("Xu, Di", Screens.rows((RecordsList) Screens.menu(2)));
    }
}
