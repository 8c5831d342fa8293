package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.*;
import org.junit.jupiter.api.Test;

class ExitTest {
    @Test
    void exitEndsTheMidlet() throws Exception {
        MilliMain app = Screens.app();
        assertTrue(Phone.running());
        List menu = app.get_MainMenu();
        Command exit = Phone.find(menu, "Exit");
        // the host ends the MIDlet on the event thread, so the test waits for it there
        Phone.display().callSerially(() -> app.commandAction(exit, menu));
        for (int i = 0; i < 100 && Phone.running(); i++) Thread.sleep(50);
        assertFalse(Phone.running());
    }
}
