package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Phone;
import org.junit.jupiter.api.Test;

class ExitTest {
    @Test
    void exitEndsTheMidlet() throws Exception {
        Screens.app();
        assertTrue(Phone.running());
        Phone.command("Exit");
        assertFalse(Phone.running());
    }
}
