package unnamed;

import java.util.Vector;

public final class FixedFieldRecord {

    public static int bodyLength = 30;
    public static int titleLength = 20;
    public static int subtitleLength = 30;
    public static int recordLength = (titleLength + subtitleLength + 1 /* type flag */ + bodyLength);
    public String title = "";
    public String subtitle = "";
    public String body = "";
    
    public int kind = SyncOperation.NONE;

    public FixedFieldRecord(String title, String subtitle, int kind, String body)
    {
        this.title = title == null ? "" : title.substring(0, Math.min(title.length(), titleLength));
        this.subtitle = subtitle == null ? "" : subtitle.substring(0, Math.min(subtitle.length(), subtitleLength));
        this.kind = kind;
        this.body = body;
    }

 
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
        System.arraycopy(toFixedBytes(this.title, titleLength), 0, bytes, 0, titleLength);
        System.arraycopy(toFixedBytes(this.subtitle, subtitleLength), 0, bytes, titleLength, subtitleLength);
        bytes[titleLength + subtitleLength] = (byte)this.kind;
        System.arraycopy(toFixedBytes(this.body, bodyLength), 0, bytes, titleLength + subtitleLength + 1, bodyLength);
        return bytes;
    }

    private static int findLineBreak(String st)
    {
        int n0a = st.indexOf('\r');
        int n1a = st.indexOf('\n');
        if ((n0a == -1) && (n1a == -1))
        {
            return -1;
        } 
        else if ((n0a == -1) || (n1a == -1))
        {
            return Math.max(n0a, n1a);
        }
        else
        {
            return Math.min(n0a, n1a);
        }
    }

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
