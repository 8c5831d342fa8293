/*
 * Encrypts and decrypts whole 8-byte blocks with a 16-round Feistel cipher in a chained mode. The
 * chaining block lives in counterHigh and counterLow. The constructor, setCounter or
 * setCounterFromBytes seed it, and every encrypt or decrypt call advances it to the last
 * ciphertext block handled, so consecutive calls continue one stream. The 18 round keys and the
 * four byte-indexed lookup tables are read from CipherBase fields.
 */
package unnamed;

public final class ChainedBlockCipher extends CipherBase {
  /**
   * counterHigh is the first and counterLow the second 32-bit word of the chaining block, in the
   * order a ciphertext block's words appear in the output.
   */
  public int counterHigh, counterLow;

  /**
   * Restarts the chain from c, split by ByteUtil into the two words; decryption must start from
   * the same chaining value that encryption started with.
   */
  public final void setCounter(long c) {
    counterHigh = ByteUtil.high32(c);
    counterLow = ByteUtil.low32(c);
  }

  /**
   * Reads the two chaining words from b at off and off + 4.
   */
  public final void setCounterFromBytes(byte[] b, int off) {
    counterHigh = ByteUtil.readInt(b, off);
    counterLow = ByteUtil.readInt(b, off + 4);
  }

  /**
   * The CipherBase constructor runs first with the key bytes; the chaining block is set only
   * afterwards.
   */
  public ChainedBlockCipher(byte[] key, int keyOff, int keyLen, long counter) {
    super(key, keyOff, keyLen);
    setCounter(counter);
  }

  /**
   * Rounds len down to a multiple of 8, so len 20 encrypts two blocks and returns 16, leaving the
   * last 4 bytes unread and unwritten for the caller to handle. Each block is read fully into p0
   * and p1 before any output byte is written, so in and out may be the same array at the same
   * offset.
   */
  public final int encrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
    len -= len % 8;
    int inEnd = inOff + len;

    // Copying the round keys and tables into locals keeps field loads out of the block loop.
    int k0 = roundKeys[0];
    int k1 = roundKeys[1];
    int k2 = roundKeys[2];
    int k3 = roundKeys[3];
    int k4 = roundKeys[4];
    int k5 = roundKeys[5];
    int k6 = roundKeys[6];
    int k7 = roundKeys[7];
    int k8 = roundKeys[8];
    int k9 = roundKeys[9];
    int k10 = roundKeys[10];
    int k11 = roundKeys[11];
    int k12 = roundKeys[12];
    int k13 = roundKeys[13];
    int k14 = roundKeys[14];
    int k15 = roundKeys[15];
    int k16 = roundKeys[16];
    int k17 = roundKeys[17];

    int[] t0 = table0;
    int[] t1 = table1;
    int[] t2 = table2;
    int[] t3 = table3;

    // Working copy of the chaining block, written back to the fields only after the loop.
    int c0 = counterHigh;
    int c1 = counterLow;

    while (inOff < inEnd) {
      // Big-endian load of four bytes. The masks strip Java's sign extension of negative bytes:
      // byte 0x80 shifted left 16 would be 0xff800000 and overwrite the top byte. The << 24 term
      // needs no mask because all extended bits shift out.
      int p0 = ((in[inOff++] << 24) | ((in[inOff++] << 16) & 0x00ff0000)
          | ((in[inOff++] << 8) & 0x0000ff00) | (in[inOff++] & 0x000000ff));
      int p1 = ((in[inOff++] << 24) | ((in[inOff++] << 16) & 0x00ff0000)
          | ((in[inOff++] << 8) & 0x0000ff00) | (in[inOff++] & 0x000000ff));

      // chain with the previous ciphertext block, then run 16 Feistel rounds
      p0 ^= c0;
      p1 ^= c1;

      // Pre-whitening with the first round key; k17 is applied after the last round.
      int k = k0;
      p0 ^= k;

      // Each round builds f from the four bytes of one half as ((t0 + t1) ^ t2) + t3, then XORs f
      // and the next key into the other half, alternating halves with k1 to k16 in order. >>> 24
      // already yields 0..255, while the lower bytes need & 0xff.
      int f;
      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k1;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k2;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k3;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k4;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k5;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k6;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k7;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k8;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k9;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k10;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k11;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k12;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k13;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k14;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k15;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k16;

      k = k17;
      p1 ^= k;

      // Halves are written swapped, p1 first, which undoes the swap of the last round; decrypt
      // reads this first word as its p0.
      out[outOff++] = (byte) (p1 >>> 24);
      out[outOff++] = (byte) (p1 >>> 16);
      out[outOff++] = (byte) (p1 >>> 8);
      out[outOff++] = (byte) (p1);
      out[outOff++] = (byte) (p0 >>> 24);
      out[outOff++] = (byte) (p0 >>> 16);
      out[outOff++] = (byte) (p0 >>> 8);
      out[outOff++] = (byte) (p0);

      // The ciphertext just written becomes the chaining value for the next block, first word
      // first.
      c0 = p1;
      c1 = p0;
    }

    // Storing the chain back lets the next encrypt call continue where this one stopped.
    counterHigh = c0;
    counterLow = c1;

    return len;
  }

  /**
   * Inverse of encrypt under the same key and starting chaining value. The len rounding and return
   * value are the same, the keys run from k17 down to k0, and the chain is removed after the
   * rounds instead of applied before them.
   */
  public final int decrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
    len -= len % 8;
    int inEnd = inOff + len;

    int k0 = roundKeys[0];
    int k1 = roundKeys[1];
    int k2 = roundKeys[2];
    int k3 = roundKeys[3];
    int k4 = roundKeys[4];
    int k5 = roundKeys[5];
    int k6 = roundKeys[6];
    int k7 = roundKeys[7];
    int k8 = roundKeys[8];
    int k9 = roundKeys[9];
    int k10 = roundKeys[10];
    int k11 = roundKeys[11];
    int k12 = roundKeys[12];
    int k13 = roundKeys[13];
    int k14 = roundKeys[14];
    int k15 = roundKeys[15];
    int k16 = roundKeys[16];
    int k17 = roundKeys[17];

    int[] t0 = table0;
    int[] t1 = table1;
    int[] t2 = table2;
    int[] t3 = table3;

    int c0 = counterHigh;
    int c1 = counterLow;

    while (inOff < inEnd) {
      int p0 = ((in[inOff++] << 24) | ((in[inOff++] << 16) & 0x00ff0000)
          | ((in[inOff++] << 8) & 0x0000ff00) | (in[inOff++] & 0x000000ff));
      int p1 = ((in[inOff++] << 24) | ((in[inOff++] << 16) & 0x00ff0000)
          | ((in[inOff++] << 8) & 0x0000ff00) | (in[inOff++] & 0x000000ff));

      // keep the ciphertext block to chain into the next one
      int tmp0 = p0;
      int tmp1 = p1;

      // Removes the k17 post-whitening first, mirroring encrypt's final step.
      int k = k17;
      p0 ^= k;

      int f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k16;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k15;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k14;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k13;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k12;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k11;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k10;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k9;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k8;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k7;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k6;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k5;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k4;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k3;

      f = t0[p0 >>> 24];
      f += t1[(p0 >>> 16) & 0xff];
      f ^= t2[(p0 >>> 8) & 0xff];
      f += t3[p0 & 0xff];
      p1 ^= f ^ k2;

      f = t0[p1 >>> 24];
      f += t1[(p1 >>> 16) & 0xff];
      f ^= t2[(p1 >>> 8) & 0xff];
      f += t3[p1 & 0xff];
      p0 ^= f ^ k1;

      k = k0;
      p1 ^= k;

      // Removing the previous ciphertext block yields the plaintext; c0 pairs with p1 because p1
      // is written first.
      p1 ^= c0;
      p0 ^= c1;

      out[outOff++] = (byte) (p1 >>> 24);
      out[outOff++] = (byte) (p1 >>> 16);
      out[outOff++] = (byte) (p1 >>> 8);
      out[outOff++] = (byte) (p1);
      out[outOff++] = (byte) (p0 >>> 24);
      out[outOff++] = (byte) (p0 >>> 16);
      out[outOff++] = (byte) (p0 >>> 8);
      out[outOff++] = (byte) (p0);

      // The next block chains from this block's ciphertext, not from the decrypted output, which
      // is why it was saved before the rounds.
      c0 = tmp0;
      c1 = tmp1;
    }

    // Stored back so the next decrypt call continues the same stream.
    counterHigh = c0;
    counterLow = c1;

    return len;
  }
}
