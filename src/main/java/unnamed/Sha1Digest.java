/*
 * Computes a SHA-1 digest one byte at a time. writeByte packs bytes into a 16-word block and runs
 * processBlock on every 64th byte. finish appends the padding and the 64-bit length through
 * writeByte, then stores the five state words as 20 big-endian bytes. copyDigest and toString read
 * those bytes. reset is called only from the constructor, so each instance hashes a single message
 * and finish should run once.
 */
package unnamed;

public final class Sha1Digest {
    static {
        byte[] buf = { (byte) 0x84, (byte) 0x98, (byte) 0x3E,
                        0x44, 0x1C, 0x3B, (byte) 0xD2, 0x6E,
                        (byte) 0xBA, (byte) 0xAE, 0x4A, (byte) 0xA1,
                        (byte) 0xF9, 0x51, 0x29, (byte) 0xE5,
                        (byte) 0xE5, 0x46, 0x70, (byte) 0xF1 };
    }
    
    
    /**
     * Holds the chaining values. processBlock adds each block's result to them.
     */
    private int[] state = new int[5];
    /**
     * A 16-word ring that holds the message words of the block and, during processBlock, the
     * expanded schedule words that overwrite them.
     */
    private int[] block = new int[16];
    private byte[] digest;
    
    /**
     * writeByte adds 8 per byte, and finish writes this value as the 64-bit length.
     */
    private long bitCount;
    /**
     * Counts the bytes in the current block, from 0 to 63. It returns to 0 after each
     * processBlock.
     */
    private int blockIndex;


    private static final int DIGEST_LENGTH = 20;
    private static final int BLOCK_LENGTH = 64;
    
    private static final int ROUND_ONE_CONSTANT = 0x5a827999;
    private static final int ROUND_TWO_CONSTANT = 0x6ed9eba1;
    
    
    
    /**
     * This is only called with distances from 1 to 30, so both shifts are valid.
     */
    private static int rotateLeft(int val, int distance) { return (val << distance) | (val >>> (32 - distance)); }
 
    /**
     * writeByte stores the first byte in the low bits, and this swaps the word to big-endian in
     * place. Example: bytes "abcd" stored as 0x64636261 become 0x61626364. Doing this in place is
     * what lets expandWord later read big-endian words.
     */
    private int reverseBlockWord(int t) {
        this.block[t] = (rotateLeft(this.block[t], 24) & 0xff00ff00) |
                        (rotateLeft(this.block[t], 8)  & 0x00ff00ff);
        return this.block[t];
    }
  
    
    /**
     * For step i the slots (i+13), (i+8), (i+2) and i, each masked to 0 to 15, hold W[i-3],
     * W[i-8], W[i-14] and W[i-16]. The result replaces W[i-16], which no later step needs.
     */
    private int expandWord(int i) {
        int v = rotateLeft(((this.block[ (i + 13) & 0x0f ] ^
                             this.block[ (i + 8)  & 0x0f ] ^
                             this.block[ (i + 2)  & 0x0f ] ^ 
                             this.block[  i       & 0x0f ] )), 1);
        this.block[ i & 0x0f ] = v;
        return v;
    }
    
    // SHA-1 round functions
    private void roundOne(int[] s, int u, int v, int w, int x, int y, int t) {
        // u, v, w, x and y name the registers acting as a, b, c, d and e. The new value is added
        // into s[y], which becomes the next step's a. b is rotated by 30. The first term selects
        // bits of c or d by b.
        s[y] += (((( s[v] & (s[w] ^ s[x])) ^ s[x])) + this.reverseBlockWord(t) + ROUND_ONE_CONSTANT + rotateLeft(s[u], 5));
        s[v] = rotateLeft(s[v], 30);
    }
    
    /**
     * This is the same selection function as roundOne, for steps 16 to 19, where the word comes
     * from expansion instead of the block.
     */
    private void roundOneExpanded(int[] s, int u, int v, int w, int x, int y, int t) {
        s[y] += (((( s[v] & (s[w] ^ s[x])) ^ s[x])) + this.expandWord(t) + ROUND_ONE_CONSTANT + rotateLeft(s[u], 5));
        s[v] = rotateLeft(s[v], 30);
    }
    
    
    /**
     * Steps 20 to 39 use the XOR of b, c and d.
     */
    private void roundTwo(int[] s, int u, int v, int w, int x, int y, int t) {
        s[y] += ((s[v] ^ s[w] ^ s[x]) + this.expandWord(t) + ROUND_TWO_CONSTANT + rotateLeft(s[u], 5));
        s[v] = rotateLeft(s[v], 30);
    }
    
    /**
     * Steps 40 to 59 take a bitwise majority of b, c and d.
     */
    private void roundThree(int[] s, int u, int v, int w, int x, int y, int t) {
        s[y] += (((( s[v] | s[w]) & s[x]) | (s[v] & s[w])) + this.expandWord(t) - 0x70e44324 + rotateLeft(s[u], 5));
        s[v] = rotateLeft(s[v], 30);
    }
    
    /**
     * Steps 60 to 79 use XOR again, with their own constant.
     */
    private void roundFour(int[] s, int u, int v, int w, int x, int y, int t) {
        s[y] += ((s[v] ^ s[w] ^ s[x]) + this.expandWord(t) - 0x359d3e2a + rotateLeft(s[u], 5));
        s[v] = rotateLeft(s[v], 30);
    }
    
    
    /**
     * The five registers are not shifted after each step. Instead the index arguments rotate: the
     * register that step t writes, for example s[4] at step 0, acts as a at step t+1. After 80
     * steps the roles are back where they started.
     */
    private void processBlock() {
        int[] s = new int[5];
        s[0] = this.state[0];
        s[1] = this.state[1];
        s[2] = this.state[2];
        s[3] = this.state[3];
        s[4] = this.state[4];

        // Steps 0 to 15 read the block words directly and byte-swap each one in place, so these 16
        // steps must run before any expansion.
        this.roundOne(s,0,1,2,3,4,0);
        this.roundOne(s,4,0,1,2,3,1);
        this.roundOne(s,3,4,0,1,2,2);
        this.roundOne(s,2,3,4,0,1,3);
        this.roundOne(s,1,2,3,4,0,4);
        this.roundOne(s,0,1,2,3,4,5);
        this.roundOne(s,4,0,1,2,3,6);
        this.roundOne(s,3,4,0,1,2,7);
        this.roundOne(s,2,3,4,0,1,8);
        this.roundOne(s,1,2,3,4,0,9);
        this.roundOne(s,0,1,2,3,4,10);
        this.roundOne(s,4,0,1,2,3,11);
        this.roundOne(s,3,4,0,1,2,12);
        this.roundOne(s,2,3,4,0,1,13);
        this.roundOne(s,1,2,3,4,0,14);
        this.roundOne(s,0,1,2,3,4,15);
        this.roundOneExpanded(s,4,0,1,2,3,16);
        this.roundOneExpanded(s,3,4,0,1,2,17);
        this.roundOneExpanded(s,2,3,4,0,1,18);
        this.roundOneExpanded(s,1,2,3,4,0,19);
        this.roundTwo(s,0,1,2,3,4,20);
        this.roundTwo(s,4,0,1,2,3,21);
        this.roundTwo(s,3,4,0,1,2,22);
        this.roundTwo(s,2,3,4,0,1,23);
        this.roundTwo(s,1,2,3,4,0,24);
        this.roundTwo(s,0,1,2,3,4,25);
        this.roundTwo(s,4,0,1,2,3,26);
        this.roundTwo(s,3,4,0,1,2,27);
        this.roundTwo(s,2,3,4,0,1,28);
        this.roundTwo(s,1,2,3,4,0,29);
        this.roundTwo(s,0,1,2,3,4,30);
        this.roundTwo(s,4,0,1,2,3,31);
        this.roundTwo(s,3,4,0,1,2,32);
        this.roundTwo(s,2,3,4,0,1,33);
        this.roundTwo(s,1,2,3,4,0,34);
        this.roundTwo(s,0,1,2,3,4,35);
        this.roundTwo(s,4,0,1,2,3,36);
        this.roundTwo(s,3,4,0,1,2,37);
        this.roundTwo(s,2,3,4,0,1,38);
        this.roundTwo(s,1,2,3,4,0,39);
        this.roundThree(s,0,1,2,3,4,40);
        this.roundThree(s,4,0,1,2,3,41);
        this.roundThree(s,3,4,0,1,2,42);
        this.roundThree(s,2,3,4,0,1,43);
        this.roundThree(s,1,2,3,4,0,44);
        this.roundThree(s,0,1,2,3,4,45);
        this.roundThree(s,4,0,1,2,3,46);
        this.roundThree(s,3,4,0,1,2,47);
        this.roundThree(s,2,3,4,0,1,48);
        this.roundThree(s,1,2,3,4,0,49);
        this.roundThree(s,0,1,2,3,4,50);
        this.roundThree(s,4,0,1,2,3,51);
        this.roundThree(s,3,4,0,1,2,52);
        this.roundThree(s,2,3,4,0,1,53);
        this.roundThree(s,1,2,3,4,0,54);
        this.roundThree(s,0,1,2,3,4,55);
        this.roundThree(s,4,0,1,2,3,56);
        this.roundThree(s,3,4,0,1,2,57);
        this.roundThree(s,2,3,4,0,1,58);
        this.roundThree(s,1,2,3,4,0,59);
        this.roundFour(s,0,1,2,3,4,60);
        this.roundFour(s,4,0,1,2,3,61);
        this.roundFour(s,3,4,0,1,2,62);
        this.roundFour(s,2,3,4,0,1,63);
        this.roundFour(s,1,2,3,4,0,64);
        this.roundFour(s,0,1,2,3,4,65);
        this.roundFour(s,4,0,1,2,3,66);
        this.roundFour(s,3,4,0,1,2,67);
        this.roundFour(s,2,3,4,0,1,68);
        this.roundFour(s,1,2,3,4,0,69);
        this.roundFour(s,0,1,2,3,4,70);
        this.roundFour(s,4,0,1,2,3,71);
        this.roundFour(s,3,4,0,1,2,72);
        this.roundFour(s,2,3,4,0,1,73);
        this.roundFour(s,1,2,3,4,0,74);
        this.roundFour(s,0,1,2,3,4,75);
        this.roundFour(s,4,0,1,2,3,76);
        this.roundFour(s,3,4,0,1,2,77);
        this.roundFour(s,2,3,4,0,1,78);
        this.roundFour(s,1,2,3,4,0,79);
        
        // Feeds the block result into the state. int addition wraps modulo 2^32, as the algorithm
        // requires.
        this.state[0] += s[0];
        this.state[1] += s[1];
        this.state[2] += s[2];
        this.state[3] += s[3];
        this.state[4] += s[4];
    }
    
    private void reset() {
        // These are SHA-1's standard starting values.
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
        this.state[4] = 0xc3d2e1f0;

        this.bitCount = 0;
        this.blockIndex = 0;
    }
    
    
    /**
     * Example: at blockIndex 5 the byte goes into word 1 at shift 8. The slot is cleared first
     * because the block still holds words expanded by the previous processBlock.
     */
    public final void writeByte(byte data) {
        int shift;
        shift = (this.blockIndex & 0x03) << 3;
        
        this.bitCount += 8;
        this.block[this.blockIndex >> 2] &= ~(0xff << shift);
        this.block[this.blockIndex >> 2] |= ((data & 0xff) << shift);
        
        this.blockIndex++;
        if(this.blockIndex == BLOCK_LENGTH) {
            this.processBlock();
            this.blockIndex = 0;
        }
    }
    
    public final void finish() {
        // The length is captured before padding, since the padding bytes also pass through
        // writeByte and raise bitCount.
        byte[] bitCountBuffer = new byte[8];
        
        // Splits bitCount into big-endian bytes. For example, the 3-byte message "abc" gives 24,
        // so the last byte is 0x18.
        for (int i = 0; i < 8; i++) {
            bitCountBuffer[i] =
                (byte) ((this.bitCount >>> ((7 - i) << 3)) & 0xff);
        }
        
        /*******
         * Padding convention is to have 0x80 right after the last data
         * byte, and then fill with 0x00 until the point is reached where
         * the following 8 bytes are the bit count in big-endian format.
         * If fewer than eight bytes remain in the current block, an
         * additional block is processed, so that the next eight bytes
         * are correct.
         */
        
        byte B_80 = (byte) 0x80;
        
        // The do-while always writes 0x80, even when blockIndex is already 56. In that case zeros
        // run through a full extra block until index 56 comes round again. With 55 data bytes,
        // 0x80 alone reaches 56.
        do {
            this.writeByte(B_80);
            B_80 = 0x00;
        } while(this.blockIndex != (56));
        
        // These eight bytes fill indexes 56 to 63. The last one brings blockIndex to 64 and
        // triggers the final processBlock.
        for (int i = 0; i < bitCountBuffer.length; ++i) {
            this.writeByte(bitCountBuffer[i]);
        }
        
        // Byte i comes from state[i/4], with the most significant byte first. For example, i = 5
        // takes bits 16 to 23 of state[1].
        for (int i = 0; i < DIGEST_LENGTH; ++i) {
            this.digest[i] =
                (byte) ((this.state[ i >> 2 ] >> (((3 - (i & 0x03)) << 3)))
                        & 0xff);
        }
    }
    
    // After finish() has been called, copies the <DIGEST_LENGTH> digest
    // bytes into <data> at <dataOffset>.
    public final int copyDigest(byte[] data, int dataOffset) {
        // System.arraycopy throws if data has fewer than 20 bytes from dataOffset.
        System.arraycopy(this.digest, 0, data, dataOffset, DIGEST_LENGTH);
        return DIGEST_LENGTH;
    }
    
    private static final String HEX_VALUES = "0123456789abcdef";
    
    /**
     * Gives 40 lowercase hex characters. The byte is sign-extended before >>> 4, but the mask
     * keeps only the high nibble, so byte 0xA7 gives "a7".
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer(DIGEST_LENGTH*2);
        
        for (int i = 0; i < DIGEST_LENGTH; ++i) {
            sb.append(HEX_VALUES.charAt(((this.digest[i] >>> 4) & 0x0f)));
            sb.append(HEX_VALUES.charAt((this.digest[i]       & 0x0f)));
        }
        
        return sb.toString();
    }
    
    
    public Sha1Digest() {
        // The digest buffer is allocated once, and reset sets the initial state and zeroes the
        // counters.
        this.digest = new byte[DIGEST_LENGTH];
        this.reset();
    }

}
