/*
 * Compares ChainedBlockCipher with the JDK's Blowfish in CBC mode without padding. The same key
 * and IV must give the same ciphertext, and decrypting from the same IV must restore the
 * plaintext.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherBaseTest {
    @Test
    void chainedBlockCipherMatchesJdkBlowfishCbcAndDecrypts() throws Exception {
        byte[] key = "a twenty byte key!!!".getBytes();
        byte[] iv = {1, 2, 3, 4, 5, 6, 7, (byte) 0x88};
        byte[] plain = "Blowfish in CBC mode, four blocks".getBytes();
        // The 33-byte text is cut to 32 bytes, four 8-byte blocks, because NoPadding accepts only
        // whole blocks.
        plain = java.util.Arrays.copyOf(plain, 32);

        Cipher jdk = Cipher.getInstance("Blowfish/CBC/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
        byte[] expected = jdk.doFinal(plain);

        ChainedBlockCipher cipher = new ChainedBlockCipher(key, 0, key.length, 0);
        cipher.setCounterFromBytes(iv, 0);
        byte[] out = new byte[32];
        cipher.encrypt(plain, 0, out, 0, 32);
        assertArrayEquals(expected, out);

        // The IV is set again so that decryption starts from the same chaining value that
        // encryption used.
        cipher.setCounterFromBytes(iv, 0);
        byte[] back = new byte[32];
        cipher.decrypt(out, 0, back, 0, 32);
        assertArrayEquals(plain, back);
    }
}
