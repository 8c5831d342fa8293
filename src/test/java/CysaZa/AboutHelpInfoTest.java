package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class AboutHelpInfoTest {
    @Test
    void aboutHelpAndStorageInfo() throws Exception {
        assertEquals("About", Screens.menu(4).getTitle());
        assertTrue(((Alert) Phone.current()).getString().startsWith("CysaZa"));
        assertEquals("Help", Screens.menu(5).getTitle());

        // a store with two items shows in Info
        Screens.menu(2);
        AddressesTest.add("Ann", "Lee", "");
        AddressesTest.add("Bo", "Ng", "");
        CanvasForm info = (CanvasForm) Screens.menu(6);
        assertEquals("Storage Info", info.getTitle());
        String text = info.getElementText("");
        assertTrue(text.contains("Set Address\n2 items in "), text);
        assertTrue(text.contains("Set Config\n"), text);
        assertTrue(text.contains("Space Left: "), text);
        assertTrue(text.contains("Total Mem: ") && text.contains("Free Mem: "), text);
    }

    @Test
    void canvasFormShowsEmptyUndatedAndMultipleChoiceForms() throws Exception {
        Screens.app();
        // nothing added yet: an empty screen is painted
        new CanvasForm("Empty", 8, Phone.display(), true).paint(Image.createImage(176, 176).getGraphics());
        // a date not yet set, and every selected entry of a multiple choice group
        ChoiceGroup colours = new ChoiceGroup("Colours", Choice.MULTIPLE, new String[] {"Red", "Green", "Blue"}, null);
        colours.setSelectedFlags(new boolean[] {true, false, true});
        DateField due = new DateField("Due", DateField.DATE);
        due.setLabel("Due"); // the host's DateField drops the label given to its constructor
        CanvasForm shown = new CanvasForm(new Form("Form", new Item[] {colours, due}), 8, Phone.display(), null);
        assertEquals("Colours: Red; Blue", shown.getElementText(colours));
        assertEquals("Due: ", shown.getElementText(due));
        shown.addElement(due, false);
        assertNull(shown.getElementText("Due"));
    }
}
