package CysaZa;

import java.io.IOException;
import java.util.Date;

/**
 * CysaZa Record.  An abstract base Class of all CysaZa Records
 */
public abstract class Record {

    protected boolean modified;
    /**
     * Stays -1 until a subclass assigns an ID.
     */
    protected int recordID = -1;
    /**
     * Milliseconds since the epoch, as Date.getTime gives. It is 0 until set.
     */
    public long lDateModified = 0L;

    public abstract String getKey();

    public abstract void setKey(String value);

    public abstract int getRecordID();

    public abstract void setRecordID(int value);

    /*
     * Use this to set the modified date to NOW.
     */
    public long modifyNow() {
        Date dnow = new Date();
        lDateModified = dnow.getTime();
        return lDateModified;
    }

    //
    //Translate the stored bytes to record data.
    public abstract void convertByteToData(byte[] data) throws IOException;

    //
    //Translate the record data to stored bytes.
    public abstract byte[] convertDataToByte();

    //
    //Type name of the record.
    public abstract String getType();

    /*
     * Convert the record to its transfer format.
     */
    public abstract byte[] toTransferFormat();

    /*
     * Provide the String Value for Field to be used to lookup a ImageName
     * Resource for displaying the text.
     * 
     */
    public String getImageName() {
        // An empty string means there is no image for this record.
        return "";
    }

    /*
     * Get a String representation of the Record (Same as GetKey())
     */
    public String toString() {
        return getKey();
    }

    /*
     * Convert the Record to a displayable text form.
     * @param: boolean true outputs extra information
     */
    public abstract String toString(boolean IsLong);

    /**
     * Convert the Record to a displayable form array.
     * @param: boolean true when the output is meant for a pc
     */
    public abstract String[] toStringArray(boolean toPC);

    /*
     * Convert the Record to HTML.
     */
    public abstract String toHTML();

    //
    //Various Utility methods
    //
    /*
     * utility routine to concatenate strings readebly.
     * return the string concatenated with a separator.
     */
    public static String stringAdd(String base, String tail, String delimiter) {
        // A null or empty side adds no delimiter. ("a", "b", ", ") gives "a, b" and ("", "b", ",
        // ") gives "b". If both sides are null, null is returned.
        if (base == null || base.length() == 0) {
            return tail;
        } else if (tail == null || tail.length() == 0) {
            return base;
        }
        //
        return new StringBuffer().append(base).append(delimiter).append(tail).toString();
    }

    /*
     *  ensure string does not exceed the given length limit
     */
    public static String safeMaxString(String input, int len) {
        // A null input throws. ("abcdef", 4) gives "abcd". Shorter strings come back as they are.
        if (input.length() > len) {
            return input.substring(0, len);
        }
        return input;
    }
}
