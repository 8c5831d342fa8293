package CysaZa;

/**
 * Base64 with the standard alphabet and '=' padding, for the sync files.
 */
public class Base64 {
    static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Encodes all of source. breakLines is accepted for the callers; no line breaks are written.
     */
    public static byte[] encodeBytes(byte[] source, boolean breakLines) {
        byte[] retval = new byte[(source.length + 2) / 3 * 4];
        int out = 0;
        for (int i = 0; i < source.length; i += 3) {
            int bits = (source[i] & 0xFF) << 16;
            if (i + 1 < source.length) bits |= (source[i + 1] & 0xFF) << 8;
            if (i + 2 < source.length) bits |= source[i + 2] & 0xFF;
            retval[out++] = ALPHABET[(bits >> 18) & 0x3F];
            retval[out++] = ALPHABET[(bits >> 12) & 0x3F];
            retval[out++] = (i + 1 < source.length) ? ALPHABET[(bits >> 6) & 0x3F] : (byte)'=';
            retval[out++] = (i + 2 < source.length) ? ALPHABET[bits & 0x3F] : (byte)'=';
        }
        return retval;
    }

    /**
     * Decodes len bytes of source from off. Characters outside the alphabet are skipped, and
     * decoding stops at the first '='. options is accepted for the callers.
     */
    public static byte[] decode(byte[] source, int off, int len, int options) {
        byte[] buffer = new byte[len * 3 / 4 + 3];
        int out = 0;
        int bits = 0;
        int count = 0;
        for (int i = off; i < off + len && source[i] != '='; i++) {
            int value = indexOf(source[i]);
            if (value < 0) continue;
            bits = (bits << 6) | value;
            if (++count == 4) {
                buffer[out++] = (byte)(bits >> 16);
                buffer[out++] = (byte)(bits >> 8);
                buffer[out++] = (byte)bits;
                bits = 0;
                count = 0;
            }
        }
        if (count == 3) {
            buffer[out++] = (byte)(bits >> 10);
            buffer[out++] = (byte)(bits >> 2);
        } else if (count == 2) {
            buffer[out++] = (byte)(bits >> 4);
        }
        byte[] retval = new byte[out];
        System.arraycopy(buffer, 0, retval, 0, out);
        return retval;
    }

    static int indexOf(byte b) {
        for (int i = 0; i < ALPHABET.length; i++) {
            if (ALPHABET[i] == b) return i;
        }
        return -1;
    }
}
