/*
 * Holds one password record and turns it to and from bytes. toBytes and deserialize share a
 * DataOutputStream layout of four UTF strings followed by modifiedTime. getRawData builds a
 * separate text layout for export. recordId starts at -1 in both constructors until setId assigns
 * one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PasswordEntry extends StoreRecord {
    public String userId = null;
    public String title = null;
    public String notes = null;
    public String password = null;
    
    
    public final String getType() { return "PASS"; }
    public final String getTitle()     { return this.title; }
    

    public final int getId()         { return this.recordId; }
    public final void setId(int id)  { this.recordId = id; }


    /**
     * Reads the fields in the order toBytes writes them. A buffer that is too short for the four
     * strings throws IOException to the caller.
     */
    public final void deserialize(byte[] buf) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        
        // Field order must match toBytes: title, password, userId, notes.
        this.title    = dis.readUTF();
        this.password = dis.readUTF();
        this.userId   = dis.readUTF();
        this.notes    = dis.readUTF();

        try {
            // The trailing timestamp is optional. A record that ends after the notes leaves
            // modifiedTime unchanged, because the empty catch swallows the end-of-stream error.
            this.modifiedTime = dis.readLong();
        } catch (IOException e) {}
    }
        
    
    /**
     * All four strings must be non-null, because writeUTF throws NullPointerException on null, and
     * that is not caught here. Instances from the no-argument constructor need their fields set
     * first.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
            dos.writeUTF(this.title);
            dos.writeUTF(this.password);
            dos.writeUTF(this.userId);
            dos.writeUTF(this.notes);
            // An IOException, for example from a string over 65535 encoded bytes, is swallowed,
            // and the returned bytes stop at the field that failed.
            dos.writeLong(this.modifiedTime);
        } catch (IOException ioe) {}
        
        return baos.toByteArray();
    }
    

    /**
     * A different layout from toBytes: title, userId, password, notes, separated by byte 7 and
     * ending in a tab. Tabs in notes become newlines so a tab only ends the entry. Bytes use the
     * platform default encoding.
     */
    public final byte[] getRawData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            // Example: title "Mail", userId "bob", password "x" and notes "a<tab>b" give Mail, 7,
            // bob, 7, x, 7, a, newline, b, tab.
            baos.write(this.title.getBytes());
            baos.write('\07');
            baos.write(this.userId.getBytes());
            baos.write('\07');
            baos.write(this.password.getBytes());
            baos.write('\07');
            baos.write(this.notes.replace('\t','\n').getBytes());
            baos.write('\t');
        } catch(IOException ioe) { }
        
        return baos.toByteArray();
    }
    

    public final String toString() {
        return this.title;
    }


    /**
     * Leaves all four strings null. Set them before toBytes or getRawData, which both need
     * non-null values.
     */
    public PasswordEntry() {
        this.recordId = -1;
    }
    
    
    public PasswordEntry(String title_, String password_,
                         String userId_, String notes_)
    {
        this.title = title_;
        this.password = password_;
        this.userId = userId_;
        this.notes = notes_;
        this.recordId = -1;
    }
}
