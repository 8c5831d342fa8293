/*
 * Static helpers that read and write big-endian integers in byte arrays. readInt assembles four
 * bytes into an int, and writeLong splits a long into its high and low 32-bit halves and writes
 * each as four bytes, high half first.
 */
package unnamed;

public final class ByteUtil {
    
    private static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    public static final int readInt(byte[] arr, int offset) {
        // The first byte needs no mask because shifting it by 24 pushes its sign-extended bits out
        // of the int. For example, bytes 0x80, 0, 0, 1 give 0x80000001.
        return (arr[offset] << 24) | ((arr[offset+1] &0xFF) << 16) |
                ((arr[offset+2] &0xFF) << 8) | (arr[offset+3] & 0xFF);
    }
    
    // Writes the value big-endian into eight bytes
    public static final void writeLong(long value, byte[] arr, int offset) {
        int word = high32(value);
        arr[offset] = (byte)(word >>> 24);
        arr[offset+1] = (byte)((word >>> 16) & 0xFF);
        arr[offset+2] = (byte)((word >>> 8) & 0xFF);
        arr[offset+3] = (byte)word;
        
        word = low32(value);
        arr[offset+4] = (byte)(word >>> 24);
        arr[offset+5] = (byte)((word >>> 16) & 0xFF);
        arr[offset+6] = (byte)((word >>> 8) & 0xFF);
        arr[offset+7] = (byte)word;
    }
    
    public static final int low32(long value) {
        return (int)value;
    }
    
    public static final int high32(long value) {
        return (int)(value >>> 32);
    }
}
