package CysaZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BlowfishEasyTest {
    @Test
    void roundTripsEveryPaddingLengthAndRejectsShortInput() {
        BlowfishEasy cipher = new BlowfishEasy("secret".toCharArray());
        for (int len = 0; len <= 17; len++) {
            byte[] plain = new byte[len];
            for (int i = 0; i < len; i++) plain[i] = (byte) ('a' + i);
            byte[] sealed = cipher.encryptBytes(plain);
            // 8 IV bytes, then the text padded to whole blocks (a full block when already whole)
            assertEquals(8 + (len / 8 + 1) * 8, sealed.length);
            assertArrayEquals(plain, new BlowfishEasy("secret".toCharArray()).decryptBytes(sealed));
            assertFalse(java.util.Arrays.equals(plain, new BlowfishEasy("Secret".toCharArray()).decryptBytes(sealed)));
        }
        // no cipher text after the IV
        assertNull(cipher.decryptBytes(new byte[8]));
        assertNull(cipher.decryptBytes(new byte[3]));

        // each encryption takes a new IV, however quickly they follow each other
        java.util.Set<String> ivs = new java.util.HashSet<>();
        for (int i = 0; i < 20; i++) ivs.add(java.util.Arrays.toString(java.util.Arrays.copyOf(cipher.encryptBytes(new byte[1]), 8)));
        assertEquals(20, ivs.size());
    }
}
