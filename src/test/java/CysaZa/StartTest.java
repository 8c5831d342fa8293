/*
 * Checks the screen the MIDlet starts on: the main menu's items in order, its icons, its ticker
 * and its Exit command.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startShowsMainMenuWithTickerAndIcons() throws Exception {
        // Starting makes the main menu the current screen.
        MilliMain app = (MilliMain) Phone.start();
        List menu = (List) Phone.current();
        String[] items = {"Passwords", "Note Tree", "Addresses", "Configuration", "About", "Help", "Info"};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getString(i));
        }
        // the host's List does not hand its images back, so the icons are checked where the menu takes them
        Object[] icons = {app.get_key(), app.get_doccheck(), app.get_rolodex(), app.get_configImage(), app.get_helpImage(), app.get_info()};
        for (int i = 0; i < icons.length; i++) assertNotNull(icons[i]);
        // Only the start of the ticker text is checked.
        assertTrue(menu.getTicker().getString().startsWith("Select an action"));
        assertNotNull(Phone.find(menu, "Exit"));
    }
}
