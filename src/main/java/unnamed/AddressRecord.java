/*
 * Holds one address-book entry as string fields and converts it to and from two byte forms: a
 * DataOutputStream encoding read and written by fromBytes and toBytes, and a delimited raw form
 * built by getRawData. The display title comes from three label fields, which pick the name fields
 * to show and their order, unless cachedName overrides it. The record ID and modification time
 * live in the StoreRecord superclass.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AddressRecord
extends StoreRecord {

    /**
     * When non-empty, getTitle returns this as it is instead of building a title from the name
     * fields.
     */
    public String cachedName;
    public String firstName;
    public String lastName;
    public String company;
    public String street;
    public String phone1;
    public String phone2;
    public String phone3;
    public String notes;
    /**
     * These three labels choose, in order, which fields getTitle uses: by default last name, then
     * first name, then company.
     */
    public String lastNameLabel;
    public String firstNameLabel;
    public String companyLabel;

    public AddressRecord()
    {
        this.cachedName = "";
        this.firstName = "";
        this.lastName = "";
        this.company = "";
        this.street = "";
        this.phone1 = "";
        this.phone2 = "";
        this.phone3 = "";
        this.notes = "";
        this.lastNameLabel = "Last Name";
        this.firstNameLabel = "First Name";
        this.companyLabel = "Company";
    }
 
    /**
     * Calls the default constructor first so cachedName and the three labels keep their defaults;
     * the eight data fields are then overwritten.
     */
    public AddressRecord(String firstName, String lastName, String company, String address, String phone1, String phone2, String phone3, String notes)
    {
        this();
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.street = address;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
        this.notes = notes;
    }
 
    public final String getType()
    {
        return "ADDY";
    }

    /**
     * Maps one of the three known label texts to its field; any other label yields an empty
     * string, so that position adds nothing to the title.
     */
    private String labelValue(String label)
    {
        if (label.compareTo("Last Name") == 0)
        {
            return this.lastName;
        }
        else if (label.compareTo("Company") == 0)
        {
            return this.company;
        }
        else if (label.compareTo("First Name") == 0)
        {
            return this.firstName;
        }
        return "";
    }

    public final String getTitle()
    {
        if (this.cachedName.length() > 0) { return this.cachedName; }
        String result = "";
        // Each label's value is passed to StoreRecord.joinNonEmpty with ", " as the separator;
        // with the default labels the last name goes in first, then the first name, then the
        // company.
        result = StoreRecord.joinNonEmpty(result, this.labelValue(this.lastNameLabel), ", ");
        result = StoreRecord.joinNonEmpty(result, this.labelValue(this.firstNameLabel), ", ");
        result = StoreRecord.joinNonEmpty(result, this.labelValue(this.companyLabel), ", ");
        return result;
    }

    public final int getId()
    {
        return this.recordId;
    }

    public final void setId(int id)
    {
        this.recordId = id;
    }

    /**
     * Reads the eight strings in exactly the order toBytes writes them, so changing either order
     * breaks stored records.
     */
    public final void fromBytes(byte data[]) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);
        this.firstName = din.readUTF();
        this.lastName = din.readUTF();
        this.company = din.readUTF();
        this.street = din.readUTF();
        this.phone1 = din.readUTF();
        this.phone2 = din.readUTF();
        this.phone3 = din.readUTF();
        this.notes = din.readUTF();
        // The trailing timestamp is optional: data that ends after the notes string leaves
        // modifiedTime unchanged instead of failing.
        try { this.modifiedTime = din.readLong(); } catch (IOException e) { }
    }
 
    public final byte[] toBytes()
    {
        // Output layout is eight length-prefixed modified UTF-8 strings followed by an 8-byte
        // big-endian modifiedTime.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dou = new DataOutputStream(bout);
        try
        {
            dou.writeUTF(this.firstName);
            dou.writeUTF(this.lastName);
            dou.writeUTF(this.company);
            dou.writeUTF(this.street);
            dou.writeUTF(this.phone1);
            dou.writeUTF(this.phone2);
            dou.writeUTF(this.phone3);
            dou.writeUTF(this.notes);
            dou.writeLong(this.modifiedTime);
            
        } catch (IOException ex) { }
        return bout.toByteArray();
    }

    // fields are separated by byte 7, the record ends with byte 9
    public final byte[] getRawData() {
        // Strings are encoded with the platform default charset and carry no length prefixes, so a
        // reader of this form depends on the 7 and 9 delimiter bytes alone.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try  {
            bao.write(this.firstName.getBytes());              
            bao.write(7);
            bao.write(this.lastName.getBytes());               
            bao.write(7);
            bao.write(this.company.getBytes());                
            bao.write(7);
            bao.write(this.street.getBytes());                 
            bao.write(7);
            bao.write(this.phone1.getBytes());                   
            bao.write(7);
            bao.write(this.phone2.getBytes());                  
            bao.write(7);
            bao.write(this.phone3.getBytes());                    
            bao.write(7);
            // Tabs become newlines only in the output; replace returns a new string, so the notes
            // field itself is unchanged.
            bao.write(this.notes.replace('\t', '\n').getBytes());              
            bao.write(9);
        }
        catch (IOException ex) 
        { }
        return bao.toByteArray();
    }

    public final String toString()
    {
        return this.getTitle();
    }

}
