package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.NoSuchElementException;
import org.junit.jupiter.api.Test;

class CacheItemTest {
    @Test
    void parsesItsOwnBytesAndRejectsWhatCannotBeACache() {
        byte[] one = new cacheItem(258, "Bank").toByte();
        byte[] two = new byte[one.length * 2];
        System.arraycopy(one, 0, two, 0, one.length);
        System.arraycopy(new cacheItem(7, "Mail").toByte(), 0, two, one.length, one.length);
        cacheItem second = new cacheItem(two, one.length);
        assertEquals("Mail", second.key);
        assertEquals(7, second.recNum);
        assertEquals(two.length, second.rawEnd);

        // what a wrong password decrypts to: an entry running past the end, a too-short length,
        // or a tail too short for a header
        byte[] overrun = two.clone();
        overrun[one.length] = (byte) (one.length + 1);
        assertThrows(NoSuchElementException.class, () -> new cacheItem(overrun, one.length));
        byte[] tooShort = two.clone();
        tooShort[0] = 4;
        assertThrows(NoSuchElementException.class, () -> new cacheItem(tooShort, 0));
        assertThrows(NoSuchElementException.class, () -> new cacheItem(two, two.length - 3));
    }
}
