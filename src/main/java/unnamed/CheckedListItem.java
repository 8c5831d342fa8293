/*
 * Represents one list entry as an ID, a name and a checkbox image, and packs the ID and name into
 * a length-prefixed byte record that the byte-array constructor unpacks. The offset field reports
 * where the next record starts, so a caller can walk a buffer of concatenated records. The two
 * checkbox images are static and shared by every item.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class CheckedListItem {

    public int id = 0;
    public String name = "";
    public Image image = null;
    /**
     * Set by the parsing constructor to the index just past this record; a value past the buffer
     * end tells a caller to stop reading.
     */
    public int offset = 0;
    public static Image checkedImage = null;
    public static Image uncheckedImage = null;

    public CheckedListItem() 
    {
    }

    public CheckedListItem(int id, String name, String checked)
    {
        this.id = id;
        this.name = name;
        // The first item that finds an image missing loads both; if loading fails they stay null
        // and items get no image.
        if (CheckedListItem.checkedImage == null || CheckedListItem.uncheckedImage == null)
        {
            try 
            {
                CheckedListItem.checkedImage = Image.createImage("/CysaZa/checked.png");
                CheckedListItem.uncheckedImage = Image.createImage("/CysaZa/unchecked.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Any text other than "checked" or "unchecked" leaves image null.
        if (checked.compareTo("checked") == 0) 
        { 
            this.image = CheckedListItem.checkedImage; 
        } 
        else if (checked.compareTo("unchecked") == 0) 
        { 
            this.image = CheckedListItem.uncheckedImage; 
        }
    }

    public CheckedListItem(byte[] bytes, int offset) 
    {
        int len;
        if (bytes.length < (offset+5)) { return; }
        
        // A length below 4 cannot hold the header, so offset is set past the end of the buffer to
        // end a scan.
        if ((len = bytes[offset]) < 4)
        {
            this.offset = (bytes.length+1);
            return;
        }
        
        // The four ID bytes are big-endian; masking each shifted byte drops sign extension, so
        // bytes 0,0,1,2 give 258.
        this.id = ((bytes[offset+1] << 24) & 0xFF000000) 
                + ((bytes[offset+2] << 16) & 0x00FF0000) 
                + ((bytes[offset+3] << 8) & 0x0000FF00)
                + (bytes[offset+4] & 0x000000FF);
        // The name is the len minus 5 bytes after the header, decoded with the platform default
        // charset.
        this.name = new String(bytes, offset+5, len-5);
        this.offset = offset + len;
    }

    public final byte[] toBytes()
    {
        byte bytes[] = this.name.getBytes();
        // Layout is one byte for the total length, four ID bytes, then the name bytes; ID 258 with
        // name "ab" gives 7,0,0,1,2,'a','b'.
        byte serialized[] = new byte[bytes.length + 4 + 1];
        serialized[0] = (byte)(serialized.length & 0x00FF);
        serialized[1] = (byte)((this.id >> 24) & 0x000000FF);
        serialized[2] = (byte)((this.id >> 16) & 0x000000FF);
        serialized[3] = (byte)((this.id >> 8) & 0x000000FF);
        serialized[4] = (byte)(this.id & 0x000000FF);
        for (int i=5; i<serialized.length; i++)
        {
            serialized[i] = bytes[i-5];
        }
        return serialized;
    }

}
