/*
 * Encrypts and decrypts byte arrays under a key made from a password. The constructor hashes the
 * password into a 20-byte key for a ChainedBlockCipher. encryptBytes pads the input to whole
 * 8-byte blocks and prefixes an 8-byte counter value drawn from the shared TRandom. decryptBytes
 * reads that prefix back to set the counter, then undoes the cipher and strips the padding. Both
 * methods set the engine's counter before using it, so each call stands apart from earlier ones on
 * the same engine.
 */
package CysaZa;

import unnamed.ByteUtil;
import unnamed.ChainedBlockCipher;
import unnamed.Sha1Digest;

public final class BlowfishEasy
{

    public ChainedBlockCipher engine;
    /**
     * Created by the first constructor call and shared by every instance; encryptBytes locks on it
     * while drawing a counter value.
     */
    public static TRandom rng = null;

    public BlowfishEasy(char[] password)
    {
        if (BlowfishEasy.rng == null)
        {
            BlowfishEasy.rng = new TRandom();
        }
        Sha1Digest hash = new Sha1Digest();
        // Each char is hashed as two bytes, high then low, so characters above 0xFF still change
        // the key.
        for (int i=0, max=password.length; i<max; i++)
        {
            hash.writeByte((byte)((password[i] >> 8) & 0x000000FF));
            hash.writeByte((byte)(password[i] & 0x000000FF));
        }
        hash.finish();
        byte[] key = new byte[20];
        hash.copyDigest(key, 0);
        this.engine = new ChainedBlockCipher(key, 0, key.length, 0x0000000000000000);
    }

    /*
        encryptBytes
        @param byte[] source to be encrypted
        @return byte[] the encrypted copy
     */
    public final byte[] encryptBytes(byte[] in)
    {
        // generate 8 byte iv; this gets prepended to the rest of
        // the bytes output
        long random;
        synchronized (BlowfishEasy.rng)
        {
            random = TRandom.nextLong();
        }
        // Rounds down to a multiple of 8 and adds one block: 5 bytes give 8 with pad value 3, and
        // 8 bytes give 16 with pad value 8, so the pad value is always 1 to 8.
        byte[] padded = new byte[(in.length & 0xfffffff8) + 8];
        byte padValue = (byte)(padded.length - in.length);
        int i = 0;
        for (int j = in.length; i < j; i++)
        {
            padded[i] = in[i];
        }
        while (i < padded.length)
        {
            padded[i++] = padValue;
        }
        // now re-init cipher
        this.engine.setCounter(random);
        this.engine.encrypt(padded, 0, padded, 0, padded.length);
        byte[] iv = new byte[8];
        // decryptBytes sets the counter from these same 8 bytes, which lead the output.
        ByteUtil.writeLong(random, iv, 0);
        byte[] allEncrypted = new byte[iv.length + padded.length];
        i = 0;
        for (int j = iv.length; i < j; i++)
        {
            allEncrypted[i] = iv[i];
        }
        i = 0;
        for (int j = padded.length; i < j; i++)
        {
            allEncrypted[i + iv.length] = padded[i];
        }
        return allEncrypted;
    }

    /*
        decryptBytes
        @param byte[] encrypted
        @return byte[] plain text
     */
    public final byte[] decryptBytes(byte[] encrypted)
    {
        int len = encrypted.length;
        // first 8 bytes are the iv
        if (8 > len)
        {
            // Fewer than 8 bytes cannot hold the counter prefix.
            return null;
        }
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            iv[i] = encrypted[i];
        }
        if (len < 8)
        {
            return null;
        }
        this.engine.setCounterFromBytes(iv, 0);
        len = len - 8;
        if (len == 0)
        {
            // Only the counter prefix and no cipher text after it.
            return null;
        }
        byte[] ciphertext = new byte[len];
        this.engine.decrypt(encrypted, 8, ciphertext, 0, ciphertext.length);
        // The last byte is the pad count; a value above 8 cannot be padding, so nothing is
        // removed.
        int n = ciphertext[ciphertext.length - 1] & 0x000000FF;
        if (8 < n)
        {
            n = 0;
        }
        byte[] plaintext = new byte[ciphertext.length - n];
        for (int j = 0; j < plaintext.length; j++)
        {
            plaintext[j] = ciphertext[j];
        }
        return plaintext;        
    }

}
