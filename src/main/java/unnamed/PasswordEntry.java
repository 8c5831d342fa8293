package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PasswordEntry extends StoreRecord {
    public String url = null;
    public String title = null;
    public String notes = null;
    public String username = null;
    
    
    public final String getSearchKey() { return "PASS"; }
    public final String getTitle()     { return this.title; }
    

    public final int getId()         { return this.recordId; }
    public final void setId(int id)  { this.recordId = id; }


    public final void deserialize(byte[] buf) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        
        // Field order must match toBytes: title, username, url, notes.
        this.title    = dis.readUTF();
        this.username = dis.readUTF();
        this.url      = dis.readUTF();
        this.notes    = dis.readUTF();

        // The trailing timestamp is optional; a record without it keeps the current modifiedTime.
        try {
            this.modifiedTime = dis.readLong();
        } catch (IOException e) {}
    }
        
    
    /**
     * All four strings must be non-null: writeUTF throws NullPointerException on null, which the
     * IOException catch does not stop.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
            dos.writeUTF(this.title);
            dos.writeUTF(this.username);
            dos.writeUTF(this.url);
            dos.writeUTF(this.notes);
            dos.writeLong(this.modifiedTime);
        } catch (IOException ioe) {}
        
        return baos.toByteArray();
    }
    

    /**
     * A different layout from toBytes: title, url, username, notes, separated by byte 7 and ending
     * in a tab. Tabs in notes become newlines so a tab only ends the entry. Bytes use the platform
     * default encoding.
     */
    public final byte[] getRawData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            baos.write(this.title.getBytes());
            baos.write('\07');
            baos.write(this.url.getBytes());
            baos.write('\07');
            baos.write(this.username.getBytes());
            baos.write('\07');
            baos.write(this.notes.replace('\t','\n').getBytes());
            baos.write('\t');
        } catch(IOException ioe) { }
        
        return baos.toByteArray();
    }
    

    public final String toString() {
        return this.title;
    }


    public PasswordEntry() {
        // -1 marks an entry with no record id until setId assigns one.
        this.recordId = -1;
    }
    
    
    public PasswordEntry(String title_, String username_,
                         String url_, String notes_)
    {
        this.title = title_;
        this.username = username_;
        this.url = url_;
        this.notes = notes_;
        this.recordId = -1;
    }
}
