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
}
