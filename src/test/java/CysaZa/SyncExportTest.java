/*
 * Exports the Addresses store through SyncStub in three ways and decodes each stored file: Base64
 * always, then the cipher when a file password was given.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class SyncExportTest {
    /**
     * With an empty password the Base64 output is the text itself; ISO-8859-1 maps each byte to
     * one char.
     */
    static String decode(byte[] file, String password) throws Exception {
        byte[] raw = Base64.decode(file, 0, file.length, 0);
        if (password.length() > 0) raw = new BlowfishEasy(password.toCharArray()).decryptBytes(raw);
        return new String(raw, "ISO-8859-1");
    }

    @Test
    void exportAllEditedAndThisRecordWithAndWithoutPassword() throws Exception {
        SyncStub.configure(SyncStub.url(), "alice", "serverpw", true, false);
        RecordsList list = (RecordsList) Screens.menu(2);
        AddressesTest.add("Ann", "Lee", "Acme");
        AddressesTest.add("Bo", "Adams", "");
        // edit Ann (row 1); both records were added on the phone
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Select");
        Phone.type("Notes", "met 2006");
        Phone.command("Back");
        // Each record's fields are separated by \7, and each record ends with a tab; Bo's empty
        // fields still get their separators.
        String bo = "Bo\7Adams\7\7\7\7\7\7\t";
        String ann = "Ann\7Lee\7Acme\7\7\7\7\7met 2006\t";

        // Option 0 exports every record and returns to the main menu.
        assertSame(Screens.app().get_MainMenu(), SyncStub.export("All", 0, ""));
        assertEquals("MFADDY" + bo + ann, decode(SyncStub.stored("All"), ""));

        Phone.display().setCurrent(list);
        SyncStub.export("Edited", 1, "filepw");
        assertEquals("MUADDY" + bo + ann, decode(SyncStub.stored("Edited"), "filepw"));
        // The encrypted file is still Base64 text, and Ann's name does not appear in it.
        assertEquals(-1, new String(SyncStub.stored("Edited"), "ISO-8859-1").indexOf("Ann"));

        Phone.display().setCurrent(list);
        // Option 2 exports only the selected record, Ann.
        SyncStub.export("One", 2, "");
        assertEquals("MSADDY" + ann, decode(SyncStub.stored("One"), ""));

        // Abort leaves the export settings for the list
        Phone.display().setCurrent(list);
        Phone.command("Export");
        // Abort returns to the list.
        assertSame(list, Phone.command("Abort"));
    }
}
