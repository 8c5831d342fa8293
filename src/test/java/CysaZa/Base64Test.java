/*
 * Checks encoding against known pairs, decodes each result back to its input, and checks that
 * decoding skips characters outside the alphabet.
 */
package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Base64Test {
    @Test
    void encodesKnownValuesWithPadding() {
        // 0xFB 0xFF encodes to "+/8=", reaching the last two alphabet characters and one pad.
        String[][] known = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foobar", "Zm9vYmFy"},
                {"\u00fb\u00ff", "+/8="}};
        for (int i = 0; i < known.length; i++) {
            // ISO-8859-1 keeps each char below 256 as a single byte.
            byte[] raw = known[i][0].getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            assertEquals(known[i][1], new String(Base64.encodeBytes(raw, false)));
            byte[] text = known[i][1].getBytes();
            assertArrayEquals(raw, Base64.decode(text, 0, text.length, 0));
        }
    }

    @Test
    void decodeSkipsLineBreaksAndSpaces() {
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        String encoded = new String(Base64.encodeBytes(data, false));
        assertEquals(-1, encoded.indexOf('\n'));
        String broken = encoded.substring(0, 50) + "\r\n" + encoded.substring(50, 120) + " \n" + encoded.substring(120) + "\n";
        // Starting at offset 2, with the length two shorter, passes over the "xx" prefix; the
        // breaks and spaces inside are skipped.
        byte[] text = ("xx" + broken).getBytes();
        assertArrayEquals(data, Base64.decode(text, 2, text.length - 2, 0));
    }
}
