/*
 * Packs a login name, password, one-byte operation code and file name into a fixed 81-byte header,
 * and parses such a header back. The fields sit at fixed offsets: name at bytes 0–19, password at
 * 20–49, operation at byte 50 and file name at 51–80. String2ASCII pads each string with zero
 * bytes. Static helpers also split text replies into non-blank lines on CR or LF.
 */
package CysaZa;

import java.util.Vector;

public class ServerHeader
{
    /**
     * Operation codes stored in byte 50 of the header; codes 5 to 9 are not assigned.
     */
    public static class ServerOperation
    {
        public static int None = 0;
        public static int PutFile = 1;
        public static int GetFile = 2;
        public static int ListFiles = 3;
        public static int DeleteFile = 4;
        public static int ChangePassword = 10;
    }

    public static int MAX_MILLILOCKDATA = 100000;
    public static int NOTESETNAME_MAX = 30;
    public static int MAX_NAME = 20;
    public static int MAX_PASS = 30;
    /**
     * 20 + 30 + 1 + 30 = 81 bytes, the length getBytes produces and the minimum the parsing
     * constructor accepts.
     */
    public static int SIZEOF = MAX_NAME + MAX_PASS + 1 + NOTESETNAME_MAX;
    public static String NoFilesOnServer = "No Files On Server\n";

    String loginName = "";
    String password = "";
    String fileName = "";
    int operation = ServerOperation.None;

    public ServerHeader(String UserID, String UserPass, int op, String filename)
    {
        // Over-long values are cut to their field width, so a 25-character ID keeps its first 20
        // characters.
        loginName = UserID == null ? "" : UserID.substring(0,
                Math.min(UserID.length(), MAX_NAME));
        password = UserPass == null ? "" : UserPass.substring(0,
                Math.min(UserPass.length(), MAX_PASS));
        operation = op;
        fileName = filename;
    }

    public ServerHeader(byte[] RawData) throws Exception
    {
        if(RawData.length < SIZEOF)
            throw new Exception("Insufficient data length");

        byte[] temp = new byte[MAX_NAME];
        System.arraycopy(RawData, 0, temp, 0, MAX_NAME);
        // Zero padding is kept, so a short name read back ends in NUL characters rather than being
        // trimmed.
        loginName = new String(temp);

        temp = new byte[MAX_PASS];
        System.arraycopy(RawData, MAX_NAME, temp, 0, MAX_PASS);
        password = new String(temp);

        // The byte is signed, so a stored value above 127 reads back as a negative code.
        operation = RawData[MAX_NAME + MAX_PASS];

        temp = new byte[NOTESETNAME_MAX];
        System.arraycopy(RawData, MAX_NAME + MAX_PASS + 1, temp, 0, 
                NOTESETNAME_MAX);
        fileName = new String(temp);
    }

    public static byte[] String2ASCII(String data, int arrayLen)
    {
        // With a positive arrayLen the result has exactly that many bytes, cutting longer text and
        // zero-filling the rest, so "ab" with length 4 gives 'a','b',0,0; otherwise the result is
        // as long as the text.
        int OutputLen = arrayLen > 0 ? arrayLen : data.length();
        int OutputDataLen = arrayLen > 0 ? Math.min(arrayLen, data.length()) :
            data.length();
        byte[] retval = new byte[OutputLen];
        for (int x = 0; x < OutputDataLen; x++)
            if (data.charAt(x) > 127)
                retval[x] = '_';
            else
                retval[x] = (byte) data.charAt(x);
        return retval;
    }

    public byte[] getBytes()
    {
        byte[] retval = new byte[SIZEOF];
        System.arraycopy(String2ASCII(loginName, MAX_NAME), 0, retval, 0, MAX_NAME);
        System.arraycopy(String2ASCII(password, MAX_PASS), 0, retval, MAX_NAME, 
                MAX_PASS);
        retval[MAX_NAME + MAX_PASS] = (byte) operation;
        System.arraycopy(String2ASCII(fileName, NOTESETNAME_MAX), 0, retval,
                MAX_NAME + MAX_PASS + 1, NOTESETNAME_MAX);

        return retval;
    }

    public static int nextCRLF(String source)
    {
        // When only one of CR or LF occurs, max picks its index over the -1; for "ab\r\ncd" the CR
        // at 2 beats the LF at 3.
        int lowCR = source.indexOf(0x0D);
        int lowLF = source.indexOf(0x0A);

        if(lowCR == -1 && lowLF == -1)
            return -1;
        else if(lowCR == -1 || lowLF == -1)
            return Math.max(lowCR, lowLF);
        else
            return Math.min(lowCR, lowLF);
    }

    public static String[] stringToStringArray(String source)
    {
        String workString = source;
        Vector strings = new Vector();

        int nextSplit = -1;

        nextSplit = nextCRLF(workString);
        // For "a\r\nb" the empty piece between CR and LF is dropped, giving "a" and "b"; the final
        // unterminated piece is added even if it is only whitespace.
        while (workString.length() > 0)
        {
            if (nextSplit >= 0)
            {
                String thisString = workString.substring(0, nextSplit);
                if(thisString.trim().length() > 0)
                    strings.addElement(thisString);
                workString = workString.substring(nextSplit + 1);

                nextSplit = nextCRLF(workString);
            } else
            {
                strings.addElement(workString);
                workString = "";
            }
        }

        String[] retval = new String[strings.size()];
        for (int x = 0; x < strings.size(); x++)
            retval[x] = (String) strings.elementAt(x);
        return retval;
    }

}
