package unnamed;

public final class RecordHeader {

    public byte version = 0;
    public byte kind = 0;
    public String tag = "";

    public RecordHeader(String tag, byte version, byte kind)
    {
        this.version = version;
        this.tag = tag;
        this.kind = kind;
    }

    public RecordHeader(byte bytes[])
    {
        if (bytes.length < 6) { return; }
        this.kind = bytes[0];
        this.version = bytes[1];
        byte tag_bytes[] = new byte[4];
        System.arraycopy(bytes, 2, tag_bytes, 0, tag_bytes.length);
        this.tag = new String(tag_bytes);
    }

    public final byte[] toBytes()
    {
        byte bytes[] = new byte[6];
        bytes[0] = this.kind;
        bytes[1] = this.version;
        System.arraycopy(FixedFieldRecord.toFixedBytes(this.tag, 4), 0, bytes, 2, 4);
        return bytes;
    }
}
