package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class ListKeysTest {
    static void jump(String prefix) throws Exception {
        Phone.command("Jump");
        Phone.type("Jump To...", prefix);
        Phone.command("Jump");
    }

    @Test
    void jumpAndKeys() throws Exception {
        RecordsList list = (RecordsList) NoteSetsTest.create("Keys");
        String[] titles = {"apple", "banana", "cherry", "date", "egg", "fig", "grape"};
        for (int i = 0; i < titles.length; i++) NotesTest.add(titles[i], "");
        // more rows than a screen holds
        for (int i = 10; i < 40; i++) NotesTest.add("kiwi" + i, "");
        assertTrue(Screens.rows(list).startsWith(String.join("|", titles) + "|kiwi10|"));
        assertTrue(list.size() > list.getLinesPerScreen());

        // Jump goes to the first row at or after the prefix, without case
        jump("CH");
        assertEquals(2, list.getSelectedIndex());
        // a prefix longer than a row compares that row whole; past every row is the last row
        jump("eggs");
        assertEquals(5, list.getSelectedIndex());
        jump("zzz");
        assertEquals(list.size() - 1, list.getSelectedIndex());
        jump("dz");
        assertEquals(4, list.getSelectedIndex());

        Phone.key(Canvas.KEY_NUM8);
        assertEquals(5, list.getSelectedIndex());
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(4, list.getSelectedIndex());
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(0, list.getSelectedIndex());
        Phone.key(Canvas.KEY_NUM7);
        // 7 shows the last page, with the selection on its top row
        assertEquals(list.size() - list.getLinesPerScreen() + 1, list.getSelectedIndex());

        // 9 and 3 page down and up, keeping one row of the page before in view
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(list.getLinesPerScreen() - 1, list.getSelectedIndex());
        Phone.key(Canvas.KEY_NUM3);
        assertEquals(0, list.getSelectedIndex());
        // * toggles full screen
        Phone.key(Canvas.KEY_STAR);
        assertTrue(list.bFullScreen);
        Phone.key(Canvas.KEY_STAR);
        assertFalse(list.bFullScreen);

        // # switches to jump-by-letter: 3 selects the first row from "d" on, 9 past every row the last
        Phone.key(Canvas.KEY_POUND);
        Phone.key(Canvas.KEY_NUM3);
        assertEquals(3, list.getSelectedIndex());
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(list.size() - 1, list.getSelectedIndex());
        Phone.key(Canvas.KEY_POUND);

        // 0 opens the list help, a text without a label
        CanvasForm help = (CanvasForm) Phone.key(Canvas.KEY_NUM0);
        assertEquals("Help With Lists", help.getTitle());
        assertNull(help.getElementText("Controls"));

        // Jump in an empty list keeps it; Down stops on the last row of a short list
        list = (RecordsList) NoteSetsTest.create("Short");
        jump("a");
        assertSame(list, Phone.current());
        NotesTest.add("one", "");
        NotesTest.add("two", "");
        for (int i = 0; i < 5; i++) Phone.key(Canvas.KEY_NUM8);
        assertEquals(1, list.getSelectedIndex());

        // a row appended and selected before the list is painted again
        CanvasList fresh = new CanvasList("Fresh", 8);
        fresh.append("a", null);
        fresh.append("b", null);
        fresh.setSelectedIndex(1, true);
        assertEquals(1, fresh.getSelectedIndex());
    }
}
