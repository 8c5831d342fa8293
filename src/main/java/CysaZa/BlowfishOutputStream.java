package CysaZa;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * This class implements an output stream filter for encrypting
 * the data using the Blowfish algorithm in CBC mode.
 * It (nearly) implements PKCS#5 padding.
 * 
 */
public class BlowfishOutputStream extends OutputStream 
   {
   OutputStream  os;
   BlowfishCBC   bfc;
   byte []       buf_in;
   byte []       buf_out;
   int           bytes_in_buf;

   /**
    * Initialize for encryption, constructor.
    * 
    * @param k Keying material.
    * @param ofs Starting index of key material within that array.
    * @param len Length of key material.
    * @param os OutputStream that will receive the ciphertext.
    * @throws IOException 
    */
   void init(final byte[] k, 
                 final int ofs, 
                 final int len, 
            final OutputStream os) throws IOException
      {
      // save output stream.
      this.os = os;
      bytes_in_buf = 0;

      // produce a 160-bit key from the password...
      final SHA1 sh = new SHA1();
      sh.update(k, ofs, len);
      sh.finish ();
      final byte[] ckey = sh.getDigest ();
      sh.clear();

      // initialize the cipher itself.
      bfc = new BlowfishCBC(ckey, 0, ckey.length);

      // wipe key material from memory.
      for(int i = 0; i < ckey.length; i++)
         ckey[i] = 0;

      // create buffers.
      buf_in = new byte[8];
      buf_out = new byte[8];

      // create the IV...
      new SecureRandom().nextBytes(buf_in);

      // ...save the IV to the stream
      this.os.write(buf_in, 0, buf_in.length);

      bfc.setCBCIV(buf_in, 0);
      }

   /**
    * Construct an output stream for encrypting data written to 
    * the stream using Blowfish in CBC mode.
    * 
    * @param k Keying material.
    * @param ofs Starting index of key material within that array.
    * @param len Length of key material.
    * @param os OutputStream that will receive the ciphertext.
    * @throws IOException 
    */
   public BlowfishOutputStream(final byte[] k, 
                                   final int ofs, 
                                   final int len, 
                           final OutputStream os) throws IOException 
      {
      init(k, ofs, len, os);
      }

   /*
    * (non-Javadoc)
    * @see java.io.OutputStream#write(int)
    */
   @Override
   public void write(final int c) throws IOException 
      {
      bytes_in_buf++;

      if (bytes_in_buf < buf_in.length)
         buf_in[bytes_in_buf - 1] = (byte)c;
      else
         {
         buf_in[bytes_in_buf - 1] = (byte)c;
         bytes_in_buf = 0;
         bfc.encrypt(buf_in, 0, buf_out, 0, buf_in.length);
         os.write(buf_out, 0, buf_out.length);
         }
      }

   /*
    * (non-Javadoc)
    * @see java.io.OutputStream#close()
    */
   @Override
   public void close() throws IOException 
      {
      if (null == os)
         return;
      
      byte pad_val = (byte) (buf_in.length - bytes_in_buf);
      while (bytes_in_buf < buf_in.length)
         {
         buf_in[bytes_in_buf] = pad_val;
         bytes_in_buf++;
         }

      bfc.encrypt(buf_in, 0, buf_out, 0, buf_in.length);
      os.write(buf_out, 0, buf_out.length);
      os.close();
      os  = null;
      bfc.cleanUp();
      }

   /*
    * (non-Javadoc)
    * @see java.io.OutputStream#flush()
    */
   @Override
   public void flush() throws IOException 
      {
      os.flush();
      }
   }
