/*
 * Six-byte header carried with transfers. Byte 0 is the source type, byte 1 the export type, and
 * bytes 2–5 an ASCII record type that is compared with the four-character Strings.TYPE_ codes.
 */
package CysaZa;

public class TransferHeader {
    public static class ExportType {
        public static byte Full='F';
        public static byte Single='S';
        public static byte Updated='U';
    }
    
    public static class SourceType {
        public static byte Midlet='M';
        public static byte Application = 'A';
    }
    
    public byte exportType=0;
    public byte sourceType=0;
    public String recordType="";
    public static final int SizeOf=6;
    
    public TransferHeader(String recType, byte expType, byte src) {    
        exportType=expType;
        recordType=recType;
        sourceType=src;
    }
    
    public TransferHeader(byte[] rawData)    {
        // Input shorter than six bytes leaves every field at its default, so each is* test returns
        // false.
        if(rawData.length<SizeOf) return;
        sourceType=(rawData[0]);
        exportType=(rawData[1]);
        byte[] temp=new byte[4];
        System.arraycopy(rawData,2,temp,0,4);
        // Zero padding from a short type stays in the string, so only exact four-character codes
        // match.
        recordType=new String(temp);
    }
    
    public byte[] getBytes()   {
        byte[] retval= new byte[SizeOf];
        retval[0]= sourceType;
        retval[1]= exportType;
        // String2ASCII cuts or zero-pads the type to exactly four bytes.
        System.arraycopy(ServerHeader.String2ASCII(recordType, 4), 0, retval, 2, 4);
        return retval;
    }
    
    public boolean isFullExport()   {
        return exportType==ExportType.Full;
    }

    public boolean isUpdate()   {
        return  exportType==ExportType.Updated;
    }    
    
    public boolean isAddress()   {
    	return recordType.compareTo(Strings.TYPE_ADDRESS)==0;
    }

    public boolean isNote()   {
    	return recordType.compareTo(Strings.TYPE_NOTE)==0;
    }

    public boolean isPassword()   {
    	return recordType.compareTo(Strings.TYPE_PASSWORD)==0;
    }
}
