/*
 * Drives the Configuration form: Ok stores every setting, and Back leaves the stored values as
 * they were. After a resume, another Ok still writes one record per setting.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Phone;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.Test;

class ConfigurationTest {
    @Test
    void okSavesEverySettingAndBackKeepsThem() throws Exception {
        Screens.menu(3);
        Phone.type("Sync URL", "http://127.0.0.1:8080/sync");
        Phone.type("Upload UserID", "alice");
        Phone.type("Server Password", "serverpw");
        // Choice index 1 turns each of these settings on, except Sync Server Mode, which then
        // reads back as false.
        Phone.choose("Sync Server Mode", 1);
        Phone.choose("Sync Passwords", 1);
        Phone.choose("Mask Passwords", 1);
        Phone.choose("Synchronization", 1);
        Phone.choose("List Font Size", 1);
        assertSame(Screens.app().get_MainMenu(), Phone.command("Ok"));

        // A fresh Config reads the values back from the record store.
        Config saved = new Config();
        assertEquals("http://127.0.0.1:8080/sync", saved.SyncURL);
        assertEquals("alice", saved.UserID);
        assertEquals("serverpw", saved.SyncPassword);
        assertFalse(saved.ServerMode);
        assertTrue(saved.SyncDifferentPasswords && saved.MaskPass && saved.SyncPartialDB && saved.ListFont);

        Screens.menu(3);
        Phone.type("Upload UserID", "mallory");
        Phone.choose("Sync Server Mode", 0);
        Phone.choose("Mask Passwords", 0);
        // Back drops the edits, so UserID, ServerMode and MaskPass keep the values saved by Ok.
        assertSame(Screens.app().get_MainMenu(), Phone.command("Back"));
        saved = new Config();
        assertEquals("alice", saved.UserID);
        assertFalse(saved.ServerMode);
        assertTrue(saved.MaskPass);

        // after a pause and resume Ok still saves, and each setting stays one record
        Screens.app().startApp();
        Screens.menu(3);
        Phone.type("Upload UserID", "bob");
        assertSame(Screens.app().get_MainMenu(), Phone.command("Ok"));
        assertEquals("bob", new Config().UserID);
        RecordStore rs = RecordStore.openRecordStore("Config", false);
        // Still 9 records after the second save, so saving replaces the records instead of adding
        // new ones.
        assertEquals(9, rs.getNumRecords());
        rs.closeRecordStore();
    }
}
