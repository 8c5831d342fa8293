package CysaZa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The <code>NoteTreeRecord</code> class - represents a Note and provides methods for easy IO.
 */
public class NoteTreeRecord extends Record {

    // TYPE = NOTE - database type

    public String title;        // Title
    public String description;  // Description
    public String UUID;         // UUID
    public boolean completed;   // Indicator if record is complete
    public String parentUUID;   // UUID of parent record
    /**
     * Not part of the transfer format. It is kept only in the stored bytes.
     */
    public int sortOrder;       // Sort order when viewed with siblings

    /**
     * Constructor
     */

    public NoteTreeRecord() {
        // Strings start as "" rather than null because writeUTF in convertDataToByte throws on a
        // null string.
        this.title = "";
        this.description = "";
        this.UUID = "";
        this.completed = false;
        this.parentUUID = "";
        this.sortOrder = 0;
        this.modified = true;
        this.recordID = -1;
    }

    public NoteTreeRecord(String key, String value) {
        this.title = key;
        this.description = value;
        this.modified = true;
        this.UUID = "";
        this.recordID = -1;
        this.completed = false;
        this.parentUUID = "";
        this.sortOrder = 0;
    }

    public NoteTreeRecord(String key, String value, String newID, String parentID, boolean checked, int sort) {
        title = key;
        description = value;
        UUID = newID;
        parentUUID = parentID;
        completed = checked;
        sortOrder = sort;
        modified = true;
        recordID = -1;
    }

    /**
     * Only the exact string "1" marks the note completed. A null checked throws when compareTo is
     * called on it.
     */
    public NoteTreeRecord(String key, String value, String checked, String newID, String parentID, int sort) {
        title = key;
        description = value;
        UUID = newID;
        parentUUID = parentID;
        completed = (checked.compareTo("1") == 0);
        sortOrder = sort;
        modified = true;
        recordID = -1;
    }

    public String getKey() {
        return title;
    }

    public String getType() {
        return "NOTE";
    }

    public void setKey(String key) {
        this.title = key;
        modified = true;
    }

    public String getImageName() {
        //Return the image name to be used when displaying the records
        //(this is useful in a notetree)
        if (completed) {
            return "checked";
        } else {
            return "unchecked";
        }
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
        this.recordID = recordID;
        // An empty or null UUID takes the record id as text, so record id 42 gives UUID "42". This
        // call also clears modified.
        if (UUID == null || UUID.length() < 1) {
            UUID = Integer.toString(recordID);
        }
        modified = false;
    }

    /**
     * This method converts the byte[] being passed as parameter to the appropriate
     * <code>NoteTreeRecord</code> object - sets the data into this object when complete.
     */
    public void convertByteToData(byte[] theByte) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(theByte);
        DataInputStream dis = new DataInputStream(bais);

        //Read in records from theByte - if there are no records, we need to throw IOException !
        title = dis.readUTF();
        description = dis.readUTF();
        UUID = dis.readUTF();
        completed = dis.readBoolean();
        parentUUID = dis.readUTF();
        sortOrder = dis.readInt();

        //Try to read the original modified date. If unable to do so, leave lDateModified at zero
        try {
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
            // Order is title, description, UUID, completed, parentUUID, sortOrder, date. An
            // IOException is swallowed and the bytes written so far are returned.
            dos.writeUTF(title);
            dos.writeUTF(description);
            dos.writeUTF(UUID);
            dos.writeBoolean(completed);
            dos.writeUTF(parentUUID);
            dos.writeInt(sortOrder);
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

        //Create a byte to represent done
        byte[] bytecomp = new byte[1];

        // Fields are separated by byte 7 and the entry ends with byte 9. Title "A", description
        // "x", completed, UUID "5" and empty parent give A 7 x 7 1 7 5 7 9. getBytes uses the
        // platform default encoding.
        try {
            //Title&#7;Description&#7;Completed&#7;UUID&#7;ParentUUID&#9;

            baos.write(title.getBytes());
            baos.write(7);
            // A tab is byte 9, the entry terminator, so tabs in the description become newlines.
            // Other fields are written unchanged.
            baos.write(description.replace('\t', '\n').getBytes());
            baos.write(7);

            //Create & write completed
            if (completed) {
                bytecomp[0] = '1';
            } else {
                bytecomp[0] = '0';
            }
            baos.write(bytecomp);
            baos.write(7);

            baos.write(UUID.getBytes());
            baos.write(7);
            baos.write(parentUUID.getBytes());
            baos.write(9);
        } catch (IOException ioe) {
        }
        return (baos.toByteArray());
    }

    public String toString() {
        return title;
    }

    /**
     * Return a formatted string representation of the object
     */
    public String toString(boolean labels) {
        String ret = "";
        ret += ((labels ? "Title: " : "") + title + "\n");
        ret += ((labels ? "Description: " : "") + description);
        return ret;
    }

    /**
     * Return a formatted string representation of the object in HTML format
     */
    public String toHTML() {
        String ret = "";

        ret = "<table><tr><td>Title</td><td>" + title + "</td>" +
                "<td>Complete</td><td>" + (completed ? "Yes" : "No") + "</td></tr>";

        ret += "<tr><td>Description</td><td colspan = 3>" + description + "</td></tr>";

        ret += "</table>";

        return (ret);
    }

    /**
     * Return a formatted string array representation of the object
     */
    public String[] toStringArray(boolean labels) {
        // The label and value arrays keep the same positions: title, complete, description.
        String[] ret = new String[3];

        if (labels) {
            ret[0] = "Title";
            ret[1] = "Complete";
            ret[2] = "Description";
        } else {
            ret[0] = title;
            ret[1] = (completed ? "Yes" : "No");
            ret[2] = description;
        }
        return ret;
    }
}
