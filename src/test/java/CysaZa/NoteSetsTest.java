/*
 * Creates, lists and deletes note sets. Each set is a record store named "Notes" plus its name,
 * and the sets menu keeps "(default)" first and the create row last.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.Test;

class NoteSetsTest {
    /**
     * Picks the last row of the sets menu, which is the create row, and types the name. It returns
     * the screen that Select leads to: the new set's list, or the main menu when nothing was
     * created.
     */
    static Displayable create(String name) throws Exception {
        List sets = (List) Screens.menu(1);
        Phone.select(sets.size() - 1);
        assertEquals("Create Note Set", Phone.current().getTitle());
        Phone.type("Note Set Name", name);
        return Phone.command("Select");
    }

    @Test
    void createListAndDeleteSets() throws Exception {
        List sets = (List) Screens.menu(1);
        assertEquals("(default)|- Create New Notes Set", Screens.rows(sets));

        assertTrue(create("Work") instanceof RecordsList);
        assertTrue(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("NotesWork"));
        // a one-character name creates nothing
        assertSame(Screens.app().get_MainMenu(), create("W"));
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("NotesW"));
        create("Home");

        sets = (List) Screens.menu(1);
        // Saved sets are listed in name order between the two fixed rows.
        assertEquals("(default)|Home|Work|- Create New Notes Set", Screens.rows(sets));
        // Delete keeps "(default)", and removes a saved set
        sets.setSelectedIndex(0, true);
        // Delete on "(default)" leaves the menu as it was.
        Phone.command("Delete");
        assertEquals("(default)|Home|Work|- Create New Notes Set", Screens.rows(sets));
        sets.setSelectedIndex(1, true);
        Phone.command("Delete");
        assertEquals("(default)|Work|- Create New Notes Set", Screens.rows((List) Phone.current()));
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("NotesHome"));
        // a set opened before the last one is deleted too
        ((List) Phone.current()).setSelectedIndex(1, true);
        Phone.command("Delete");
        assertEquals("(default)|- Create New Notes Set", Screens.rows((List) Phone.current()));
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("NotesWork"));
    }
}
