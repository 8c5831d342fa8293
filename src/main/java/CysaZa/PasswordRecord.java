package CysaZa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The <code>PasswordRecord</code> class - represents a password and provides methods for easy IO.
 */
public class PasswordRecord extends Record {

    // TYPE = PASS - database type

    private String key;            // The password name
    private String value;          // The password value
    private String userId;			// The password userId
    private String notes;

    /**
     * Constructor
     */
    public PasswordRecord() {
        // All strings start null and must be set before convertDataToByte or toTransferFormat,
        // which throw on null.
        this.value = null;
        this.key = null;
        this.userId = null;
        this.notes = null;
        this.modified = true;
        this.recordID = -1;
    }

    /**
     * Constructor
     */
    public PasswordRecord(String key, String value) {
        // userId and notes stay null with this constructor.
        this.key = key;
        this.value = value;
        this.modified = true;
        this.recordID = -1;
    }

    /**
     * Constructor
     */
    public PasswordRecord(String key, String value, String user, String comment) {
        this.key = key;
        this.value = value;
        this.userId = user;
        this.notes = comment;
        this.modified = true;
        this.recordID = -1;
    }

    public String getType() {
        return "PASS";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        this.modified = true;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        this.modified = true;
    }

    public void setUserId(String user) {
        this.userId = user;
        this.modified = true;
    }

    public void setNotes(String comments) {
        this.notes = comments;
        this.modified = true;
    }

    public String getUserId() {
        return (userId);
    }

    public String getNotes() {
        return (notes);
    }

    /**
     * Returns if the object has been modified since the last save.<br>
     * @return boolean true if the record has been modified or false otherwise.
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns the record id in the database.<br>
     * @return int - record id.
     */
    public int getRecordID() {
        return recordID;
    }

    /**
     * Sets the recordID being passed as the  parameter. This is callback method
     * to be called after a record has been saved to the database for the first time.
     * The invoker of this method must take care of pushing the objects current state
     * into the database.
     **/
    public void setRecordID(int recordID) {
        // Unlike NoteTreeRecord, no UUID is derived from the id. This call also clears modified.
        this.recordID = recordID;
        this.modified = false;
    }

    /**
     * This method converts the byte[] being passed as parameter to the appropriate
     * <code>PasswordRecord</code> object - sets the data into this object when complete.
     */
    public void convertByteToData(byte[] theByte) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(theByte);
        DataInputStream dis = new DataInputStream(bais);

        //Read in records from theByte - if there are no records, we need to throw IOException !
        key = dis.readUTF();
        value = dis.readUTF();
        userId = dis.readUTF();
        notes = dis.readUTF();

        //Try to read the original modified date. If unable to do so, leave lDateModified at zero
        try {
            // A missing date leaves lDateModified at its current value.
            lDateModified = dis.readLong();
        }//try
        catch (IOException exc) {
        }
    }

    /**
     * This method converts the object data members to a byte[] object and returns it.
     */
    public byte[] convertDataToByte() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // An IOException is swallowed and the bytes written so far are returned.
            dos.writeUTF(key);
            dos.writeUTF(value);
            dos.writeUTF(userId);
            dos.writeUTF(notes);
            dos.writeLong(lDateModified);
        } catch (IOException ioe) {
        }
        return baos.toByteArray();
    }

    /**
     * Return the string in a format acceptable to be exchanged
     */
    public byte[] toTransferFormat() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Transfer order is key, userId, value, notes, which differs from the stored order.
            // PassDB.syncRecord reads fields back in this order.
            baos.write(key.getBytes());
            baos.write(7);
            baos.write(userId.getBytes());
            baos.write(7);
            baos.write(value.getBytes());
            baos.write(7);

            // A tab is byte 9, the entry terminator, so tabs in the notes become newlines. The
            // other fields are written unchanged.
            String notesText = notes.replace('\t', '\n');
            baos.write(notesText.getBytes());
            baos.write(9);
        } catch (IOException ioe) {
        }
        return (baos.toByteArray());
    }

    public String toString() {
        return key;
    }

    /**
     * Return a formatted string representation of the object with labels enabled
     */
    public String toString(boolean labels) {
        String ret = "";

        // The labelled text includes the password value in plain form.
        ret += ((labels ? "Name: " : "") + key + "\n");
        ret += ((labels ? "UserID: " : "") + userId + "\n");
        ret += ((labels ? "Password: " : "") + value + "\n");
        ret += ((labels ? "Notes: " : "") + notes + "\n");

        return ret;
    }

    /**
     * Return a formatted string representation of the object in HTML format
     */
    public String toHTML() {
        String ret = "";

        ret = "<table><tr><td>Name</td><td>" + key + "</td><td>" + "UserID" + "</td><td>" + userId;
        ret += "</td><td>Password</td><td>" + value + "</td></tr>";

        ret += "<tr><td>Notes</td><td colspan = 5>" + notes + "</td></tr>";

        ret += "</table>";

        return (ret);
    }

    /**
     * Return a formatted string array representation of the object
     */
    public String[] toStringArray(boolean labels) {
        // The label and value arrays keep the same positions: name, userId, password, notes.
        String[] ret = new String[4];

        if (labels) {
            ret[0] = "Name";
            ret[1] = "UserID";
            ret[2] = "Password";
            ret[3] = "Notes";
        } else {
            ret[0] = key;
            ret[1] = userId;
            ret[2] = value;
            ret[3] = notes;
        }

        return ret;
    }
}
