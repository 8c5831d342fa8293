/*
 * One cached list entry: a record number, its display key and an optional checkbox image, with a
 * length-prefixed byte form. rawEnd marks where the next entry begins, so a caller can parse
 * entries one after another from a single buffer.
 */
package CysaZa;

import java.io.IOException;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Image;

public class cacheItem {

    public int recNum = 0;
    public String key = "";
    public Image image1 = null;
    public Image image2 = null;
    public int rawEnd=0;

    /**
     * Shared by all items and loaded on first need; if loading throws, they stay null and the next
     * such constructor tries again.
     */
    public static Image checked = null;
    public static Image unchecked = null;

    public cacheItem() {
        // do nothing
    }

    public cacheItem(int num, String name) {
        recNum = num;
        key = name;
    }

    public cacheItem(int num, String name, String imageName){
        recNum=num;
        key=name;
    	if(checked==null || unchecked==null)
    	{
    		try
            {
                checked=Image.createImage("/CysaZa/checked.png");
                unchecked=Image.createImage("/CysaZa/unchecked.png");
    		} catch(IOException ex)
    		{
    			ex.printStackTrace();
    		}
    	}
    	// Any other image name leaves image1 null.
    	if(imageName.compareTo("checked")==0)    	
    		image1=checked;
    	else if(imageName.compareTo("unchecked")==0)    	
            image1=unchecked;
    }
    
    /**
     * Returns null when the image cannot be loaded.
     */
    private Image imageNameToImage(String imageName) {
        Image retval=null;
        try {
        retval=Image.createImage(imageName);
        } catch(IOException exception){}
        return retval;
    }
    public cacheItem(byte[] raw, int offset) throws NoSuchElementException {
        // Input too short for a header, or an entry running past the end of the buffer, means the
        // cache did not decrypt.
        if (raw.length < offset + 5) {
            throw new NoSuchElementException("Presumed bad password");
        }
        // The length byte is signed, so an entry longer than 127 bytes reads as negative and is
        // rejected as a bad password.
        int byteLen = raw[offset];
        if (byteLen < 5 || offset + byteLen > raw.length) {
        	rawEnd=raw.length+1;
        	throw new NoSuchElementException("Presumed bad password");
        }
        // The masks stop sign extension; bytes 0,0,1,2 give 258.
        recNum = (raw[offset + 1] << 24 & 0xFF000000)
                     + (raw[offset + 2] << 16 & 0x00FF0000)
                     + (raw[offset + 3] << 8  & 0x0000FF00)
                     + (raw[offset + 4] & 0x000000FF);
                
        key = new String(raw, offset + 5, byteLen - 5);
        // Offset where the next entry starts.
        rawEnd=offset+byteLen;
    
    }

    public byte[] toByte() {
        byte[] keyBytes = key.getBytes();
        // The layout is a total-length byte, four big-endian record-number bytes, then the key
        // bytes; key "abc" with record 258 gives 8,0,0,1,2,'a','b','c'.
        int byteLen = keyBytes.length + 4 + 1;
        byte[] retval = new byte[byteLen];
        retval[0] = (byte) (byteLen & 0xFF);
        retval[1]= (byte) ((recNum>>24)&0xFF);
        retval[2]= (byte) ((recNum>>16)&0xFF);
        retval[3]= (byte) ((recNum>>8)&0xFF);
        retval[4]= (byte) ((recNum)&0xFF);
        for (int x = (5); x < retval.length; x++) {
            retval[x] = keyBytes[x - 5];
        }

        return retval;
    }
}
