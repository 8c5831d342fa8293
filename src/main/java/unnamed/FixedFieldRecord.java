/*
 * Builds an 81-byte fixed-width record from a login name, password, operation code and file name,
 * using a helper that pads or cuts strings into ASCII byte fields. It also splits text into
 * non-empty lines on CR or LF.
 */
package unnamed;

import java.util.Vector;

public final class FixedFieldRecord {

    public static int fileNameLength = 30;
    public static int loginNameLength = 20;
    public static int passwordLength = 30;
    /**
     * 20 + 30 + 1 + 30 = 81 bytes: login at 0-19, password at 20-49, the operation byte at 50 and
     * the file name at 51-80.
     */
    public static int recordLength = (loginNameLength + passwordLength + 1 /* operation */ + fileNameLength);
    public String loginName = "";
    public String password = "";
    public String fileName = "";
    
    public int operation = SyncOperation.NONE;

    public FixedFieldRecord(String loginName, String password, int operation, String fileName)
    {
        // Null becomes empty and longer values are cut to the field width; the file name is not
        // cut here, but toFixedBytes cuts it when serialized.
        this.loginName = loginName == null ? "" : loginName.substring(0, Math.min(loginName.length(), loginNameLength));
        this.password = password == null ? "" : password.substring(0, Math.min(password.length(), passwordLength));
        this.operation = operation;
        this.fileName = fileName;
    }

 
    /**
     * Returns exactly fixedlen zero-padded bytes, or the string's own length when fixedlen is zero
     * or negative; any char above 0x7F becomes '_', so "né" with width 4 gives 'n','_',0,0.
     */
    public static byte[] toFixedBytes(String value, int fixedlen)
    {
        int max = ( fixedlen > 0 ? fixedlen : value.length() );
        int max_value = ( fixedlen > 0 ? Math.min(fixedlen, value.length()) : value.length() );
        byte bytes[] = new byte[max];
        for (int m=0; m<max_value; m++)
        {
            bytes[m] = (value.charAt(m)>0x7f ? (byte)'_' : (byte)value.charAt(m));
        }
        return bytes;
    }

    public final byte[] toBytes()
    {
        byte bytes[] = new byte[recordLength];
        System.arraycopy(toFixedBytes(this.loginName, loginNameLength), 0, bytes, 0, loginNameLength);
        System.arraycopy(toFixedBytes(this.password, passwordLength), 0, bytes, loginNameLength, passwordLength);
        // Only the low 8 bits of the operation code are stored.
        bytes[loginNameLength + passwordLength] = (byte)this.operation;
        System.arraycopy(toFixedBytes(this.fileName, fileNameLength), 0, bytes, loginNameLength + passwordLength + 1, fileNameLength);
        return bytes;
    }

    /**
     * Returns the index of the earlier of the first CR and the first LF, or -1 when neither
     * occurs.
     */
    private static int findLineBreak(String st)
    {
        int crIndex = st.indexOf('\r');
        int lfIndex = st.indexOf('\n');
        if ((crIndex == -1) && (lfIndex == -1))
        {
            return -1;
        } 
        else if ((crIndex == -1) || (lfIndex == -1))
        {
            return Math.max(crIndex, lfIndex);
        }
        else
        {
            return Math.min(crIndex, lfIndex);
        }
    }

    /**
     * Empty or whitespace-only lines between breaks are dropped, so "a\r\n\r\nb" yields "a" and
     * "b"; the text after the last break is kept whenever it is non-empty, even if blank.
     */
    public static String[] splitLines(String text)
    {
        int idx;
        String curLine;
        Vector lines = new Vector();
        while ((idx = findLineBreak(text)) >= 0)
        {
            if ((curLine = text.substring(0, idx)).trim().length() > 0)
            {
                lines.addElement(curLine);
            }
            text = text.substring(idx + 1);
        }

        if (text.length() > 0)
        {
            lines.addElement(text);
        }

        String args[] = new String[lines.size()];
        for (int m=0; m<lines.size(); m++)
        {
            args[m] = (String)lines.elementAt(m);
        }
        return args;
    }
}
