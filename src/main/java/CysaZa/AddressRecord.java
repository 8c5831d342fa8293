package CysaZa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used for storing Address Book information for the AddressForm class to display
 *
 * @see CysaZa.AddressForm
 * @see CysaZa.AddressDB
 */
public class AddressRecord extends Record {
  /**
   * A non-empty key overrides the computed one. DBToCache sets it to "UNREADABLE" for records that
   * fail to parse.
   */
  private String key = "";
  public String FirstName = "";
  public String LastName = "";
  public String CompanyName = "";
  public String Address = "";
  public String Phone1 = "";
  public String Phone2 = "";
  public String Phone3 = "";
  public String Notes = "";

  public AddressRecord() { }

  public AddressRecord(String first, String last, String company, String addy, String ph1, String ph2, String ph3, String Comments) {
    FirstName = first;
    LastName = last;
    CompanyName = company;
    Address = addy;
    Phone1 = ph1;
    Phone2 = ph2;
    Phone3 = ph3;
    Notes = Comments;
  } // AddressRecord

  public String getType() {
    return "ADDY";
  } // getType

  /**
   * Labels matched by stringByName, which compares them exactly and case-sensitively. An unknown
   * label contributes an empty string to the key.
   */
  public String sortFirst = "Last Name";
  public String sortSecond = "First Name";
  public String sortThird = "Company";

  private String stringByName(String name) {
    if (name.compareTo("Last Name") == 0) return LastName;
    if (name.compareTo("First Name") == 0) return FirstName;
    if (name.compareTo("Company") == 0) return CompanyName;

    return "";
  } // stringByName

  /**
   * Returns the search key String
   */
  public String getKey(){
      if(key.length() > 0)
          return key;
    String ret = "";
    ret = stringAdd(ret, stringByName(sortFirst), ", ");
    ret = stringAdd(ret, stringByName(sortSecond), ", ");
    ret = stringAdd(ret, stringByName(sortThird), ", ");

    return ret;
  } // getKey
  public void setKey(String key) {
    this.key = key;
  } // setKey

  /**
   * Returns an empty string
   */
  public String getValue() { return ""; }

  /**
   * Only marks the record as modified
   */
  public void setValue(String value) { modified = true; }

  /**
   * Does this Record Object contain information not yet written to file?
   *
   * @return true if there are unsaved changes
   */
  public boolean isModified() { return modified; }

  /**
   * Sets the modified flag
   *
   * @param modified  modified flag
   */
  public void setModified(boolean modified) { this.modified = modified; }


  /**
   * Returns the RecordStore number for this record
   *
   * @return  The RecordStore number for this record
   */
  public int getRecordID()  { return recordID; }

  /**
   * Sets the RecordStore number for this record
   *
   * @param   recordID  The record number for this record
   */
  public void setRecordID(int recordID)  {
    this.recordID = recordID;
    // Assigning an ID marks the record as matching its stored copy.
    this.modified = false;
  }

  /**
   * Changes the given byte array into the Record variable values
   *
   * @param   theByte  A byte array written by the convertDataToByte function
   * @exception java.io.IOException Some form of data integrity error has occurred
   */
  public void convertByteToData(byte[] theByte) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(theByte);
    DataInputStream dis = new DataInputStream(bais);

    FirstName = dis.readUTF();
    LastName = dis.readUTF();
    CompanyName = dis.readUTF();
    Address = dis.readUTF();
    Phone1 = dis.readUTF();
    Phone2 = dis.readUTF();
    Phone3 = dis.readUTF();
    Notes = dis.readUTF();
    try { lDateModified = dis.readLong(); } catch (IOException exc) {}
  } // convertByteToData

  /**
   * Returns the byte array of the Record variables
   *
   * @return The byte array of the Record variables
   */
  public byte[] convertDataToByte() {
    // writeUTF accepts at most 65535 encoded bytes per string. A longer field raises an
    // IOException that is caught below, and the returned array then holds only the fields written
    // before it.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream  dos = new DataOutputStream(baos);

    try {
      dos.writeUTF(FirstName);
      dos.writeUTF(LastName);
      dos.writeUTF(CompanyName);
      dos.writeUTF(Address);
      dos.writeUTF(Phone1);
      dos.writeUTF(Phone2);
      dos.writeUTF(Phone3);
      dos.writeUTF(Notes);
      dos.writeLong(lDateModified);
    } catch (IOException ioe) {}
    return baos.toByteArray();
  } // convertDataToByte

  /**
   * Eight fields separated by byte 7, with a tab ending the record. Tabs in Notes become newlines
   * so the terminator appears only at the end. Text is encoded with the platform default charset.
   */
  public byte[] toTransferFormat() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      baos.write(FirstName.getBytes());
      baos.write('\007');
      baos.write(LastName.getBytes());
      baos.write('\007');
      baos.write(CompanyName.getBytes());
      baos.write('\007');
      baos.write(Address.getBytes());
      baos.write('\007');
      baos.write(Phone1.getBytes());
      baos.write('\007');
      baos.write(Phone2.getBytes());
      baos.write('\007');
      baos.write(Phone3.getBytes());
      baos.write('\007');
      baos.write(Notes.replace('\t', '\n').getBytes());
      baos.write('\t');
    } catch (IOException ioe) {}
    return baos.toByteArray();
  } // toTransferFormat

  public String toString() {
    return this.getKey();
  } // toString

  /**
   * The labels flag is not used. The eight fields are returned one per line.
   */
  public String toString(boolean labels) {
    String ret = "";
    ret += FirstName;
    ret += "\n";
    ret += LastName;
    ret += "\n";
    ret += CompanyName;
    ret += "\n";
    ret += Address;
    ret += "\n";
    ret += Phone1;
    ret += "\n";
    ret += Phone2;
    ret += "\n";
    ret += Phone3;
    ret += "\n";
    ret += Notes;
    return ret;
  } // toString(boolean labels)

  public String toHTML() {
    String ret="<table><tr><td>First Name Last Name</td><td>"+FirstName +" "+LastName+"</td><td>";
    ret += "Company</td><td>"+CompanyName+"</td></tr>";
    ret += "<tr><td>Address</td><td colspan = 3>"+Address+"</td></tr>";
    ret += "<tr><td>Phone</td><td>"+Phone1+"</td><td>"+Phone2+"</td><td>"+Phone3+"</td></tr>";
    ret += "<tr><td>Notes</td><td colspan=3>"+Notes+"</td></tr>";
    ret += "</table>";
      return ret;
  } // toHTML

  /**
   * Six slots: the three phones share slot 4, with each non-empty extra phone appended after
   * "\n\r". With labels set, the array holds the matching titles.
   */
  public String[] toStringArray(boolean labels) {
    String ret[] = new String[6];

    if (labels) {
      ret[0] = "First Name";
      ret[1] = "Last Name";
      ret[2] = "Company";
      ret[3] = "Address";
      ret[4] = "Phone";
      ret[5] = "Notes";
    } else {
      ret[0] = FirstName;
      ret[1] = LastName;
      ret[2] = CompanyName;
      ret[3] = Address;
      ret[4] = Phone1;
      if(Phone2.length()>0) ret[4]+="\n\r"+Phone2;
      if(Phone3.length()>0) ret[4]+="\n\r"+Phone3;
      ret[5] = Notes;
    }
    return ret;
  } // toStringArray
} // AddressRecord
