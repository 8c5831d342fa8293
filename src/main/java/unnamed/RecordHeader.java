/*
 * Six-byte header: byte 0 is sourceType, byte 1 exportType and bytes 2-5 a four-character record
 * type, padded or cut by FixedFieldRecord.toFixedBytes; the byte-array constructor reads the same
 * layout.
 */
package unnamed;

public final class RecordHeader {

    public byte exportType = 0;
    public byte sourceType = 0;
    public String recordType = "";

    /**
     * The arguments list exportType before sourceType, the reverse of their order in the bytes.
     */
    public RecordHeader(String recordType, byte exportType, byte sourceType)
    {
        this.exportType = exportType;
        this.recordType = recordType;
        this.sourceType = sourceType;
    }

    public RecordHeader(byte bytes[])
    {
        // Input shorter than six bytes leaves every field at its default.
        if (bytes.length < 6) { return; }
        this.sourceType = bytes[0];
        this.exportType = bytes[1];
        byte typeBytes[] = new byte[4];
        System.arraycopy(bytes, 2, typeBytes, 0, typeBytes.length);
        this.recordType = new String(typeBytes);
    }

    public final byte[] toBytes()
    {
        byte bytes[] = new byte[6];
        bytes[0] = this.sourceType;
        bytes[1] = this.exportType;
        System.arraycopy(FixedFieldRecord.toFixedBytes(this.recordType, 4), 0, bytes, 2, 4);
        return bytes;
    }
}
