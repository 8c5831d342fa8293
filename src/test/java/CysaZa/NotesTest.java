/*
 * Tests the notes list, the record form, and the zoom view that a long description opens. Edits
 * are checked in the list rows, in the Done image on each row, and in what a reopened set reads
 * back.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class NotesTest {
    /**
     * Types the title and description into the open note form; Back saves it and returns to the
     * list.
     */
    static void add(String title, String description) throws Exception {
        Phone.command("Add");
        Phone.type("Title", title);
        Phone.type("Description", description);
        Phone.command("Back");
    }

    @Test
    void addEditDoneAndDelete() throws Exception {
        Screens.menu(1);
        RecordsList list = (RecordsList) Phone.select(0);
        add("Buy milk", "two litres");
        // A one-letter title is not kept, so only two rows follow.
        add("B", "too short");
        add("Call mum", "");
        assertEquals("Buy milk|Call mum", Screens.rows(list));
        // A new note shows the unchecked image until Complete is ticked.
        assertSame(cacheItem.unchecked, Screens.image(list, 0));

        // edit and tick Done on the first note
        Phone.command("Select");
        assertEquals("two litres", Phone.field("Description").getString());
        Phone.type("Description", "three litres");
        Phone.choose("Complete", 0);
        list = (RecordsList) Phone.command("Back");
        assertSame(cacheItem.checked, Screens.image(list, 0));
        Phone.command("Select");
        assertEquals("three litres", Phone.field("Description").getString());
        // The third form item is the Complete choice, and its first entry holds the Done state.
        assertTrue(((ChoiceGroup) ((Form) Phone.current()).get(2)).isSelected(0));
        Phone.command("Back");

        // delete with the Warning
        Phone.command("Select");
        Phone.command("Del");
        // YES on the Warning deletes the note and returns the list.
        list = (RecordsList) Phone.command("YES");
        assertEquals("Call mum", Screens.rows(list));
    }

    @Test
    void longNoteOpensZoomViewWhereOkSavesTitleAndCompletion() throws Exception {
        RecordsList list = (RecordsList) NoteSetsTest.create("Zoom");
        // Longer than eighty characters, so Select opens a CanvasForm instead of the plain form.
        String longText = "This description runs well past eighty characters, so the note opens in the zoom view.";
        add("Long note", longText);

        CanvasForm zoom = (CanvasForm) Phone.command("Select");
        // 5 on the first line (the title) opens its edit form; OK stores the text and saves the note
        Phone.key(Canvas.KEY_NUM5);
        assertEquals("Title", ((Form) Phone.current()).get(0).getLabel());
        Phone.type("Title", "Renamed note");
        Phone.command("OK");
        assertEquals("Renamed note", Screens.rows(list));

        // down to the last line, "Complete": tick Done there
        Phone.display().setCurrent(zoom);
        // lineIndex is private, so reflection reads how many lines the zoom view holds; pressing 8
        // one time fewer than that reaches the last line.
        java.lang.reflect.Field lines = CanvasForm.class.getDeclaredField("lineIndex");
        lines.setAccessible(true);
        for (int i = ((java.util.Vector) lines.get(zoom)).size(); i > 1; i--) Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals("Complete", ((Form) Phone.current()).get(0).getLabel());
        Phone.choose("Complete", 0);
        Phone.command("OK");
        assertSame(cacheItem.checked, Screens.image(list, 0));

        // a restarted list reads the saved note back
        Screens.menu(1);
        list = (RecordsList) Phone.select(1);
        assertEquals("Renamed note", Screens.rows(list));
        Phone.command("Select");
        assertEquals(longText, ((CanvasForm) Phone.current()).getElementText("Description"));

        // lines broken at commas and dashes keep every character
        Phone.command("Exit");
        String items = "red,green,blue,cyan,magenta,yellow-orange,black,white,purple,brown,pink,grey,navy,teal,lime";
        add("Colours", items);
        // Key 1 moves to the first row, which "Colours" takes in the sorted list.
        Phone.key(Canvas.KEY_NUM1);
        zoom = (CanvasForm) Phone.command("Select");
        // Rebuilds the lines of text; joined back, they must hold the whole list, so breaking at
        // commas and dashes drops no character.
        zoom.indexLinesOfText();
        StringBuilder shown = new StringBuilder();
        for (Object line : (java.util.Vector) lines.get(zoom)) shown.append(((CanvasForm.LineRefs) line).text);
        assertTrue(shown.toString().contains(items), shown.toString());
    }
}
