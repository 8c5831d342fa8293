/*
 * Base for records kept in a record store. Subclasses supply the title, id and serialized bytes,
 * while this class holds the id and modification time along with string helpers for display.
 */
package unnamed;

import java.util.Date;

public abstract class StoreRecord {
    /**
     * Starts at -1, the id that EncryptedRecordListScreen.saveRecord treats as not yet stored.
     */
    public int      recordId = -1;
    public long     modifiedTime = 0;

    public abstract String  getTitle();
    public abstract int     getId();
    public abstract void    setId(int id);

    public String getSubtitle() {
        return "";
    }

    public final long updateTimestamp() {
        // Milliseconds since the epoch.
        modifiedTime = (new Date()).getTime();
        return modifiedTime;
    }

    public String toString() {
        return getTitle();
    }

    public abstract byte[]  toBytes();
    public abstract String  getType();
    public abstract byte[]  getRawData();

    /**
     * Returns the other string when either one is null or empty, so no stray delimiter appears.
     * For example, ("Ann", "", " ") gives "Ann".
     */
    public static String joinNonEmpty(String s1, String s2, String delim) {
        if (s1 == null || s1.length() == 0) {
            return s2;
        }
        if (s2 == null || s2.length() == 0) {
            return s1;
        }
        StringBuffer b = new StringBuffer(s1);
        b.append(delim);
        b.append(s2);
        return b.toString();
    }

    /**
     * val must be non-null.
     */
    public static String truncate(String val, int maxLength) {
        if (val.length() > maxLength) {
            return val.substring(0, maxLength);
        }
        return val;
    }
}
