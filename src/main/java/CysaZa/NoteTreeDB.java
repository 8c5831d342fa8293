package CysaZa;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Database of notes.  Reads and writes NoteTreeRecords in the record store
 * and keeps them in the cache.
 */

public class NoteTreeDB extends BaseDB {
  private NoteTreeForm recordForm;

  public NoteTreeDB (String name, RecordsList myRL, Display display) {
    super (name, myRL, display);
  }

  protected void init(RecordsList myRL, Display display) {
    super.init(myRL, display);
    recordForm = new NoteTreeForm (this, display, myRL);
  }

  /**
   * Reads the records from the record store into the cache and converts the cache to a byte array.
   * @return the cache as bytes, or null on a record store error.
   */
  public byte[] DBToCache() {
      cache = new Vector();

      try {
        // With no filter, no comparator and no live updates, records come in whatever order RMS
        // chooses.
        RecordEnumeration re = myRS.enumerateRecords(null, null, false);
        while(re.hasNextElement()) {
          NoteTreeRecord myRec = new NoteTreeRecord();
          int nextRecNum = re.nextRecordId();

          byte[] nextRec;
          try {
            nextRec = myRS.getRecord(nextRecNum);
            myRec.convertByteToData(nextRec);
          } catch (IOException ioe) {
            // A record that fails to decode is still cached under the key "UNREADABLE", so one bad
            // record does not stop the rest from loading.
            errorString = "Database Read Error";
            myRec.setKey ("UNREADABLE");
          }
          myRec.setRecordID(nextRecNum);
          addRecordToCache(myRec);
        }
        re.destroy();
      } catch (RecordStoreException rse) {
          // On a store error the store is closed and dropped, null is returned, and dataChanged is
          // left as it was.
          try {
            myRS.closeRecordStore();
            myRS = null;
          } catch (RecordStoreException rse2) {}
          return null;
      }
      dataChanged=false;

      return cacheToByteArray();
  }


  /**
   * Reads one note record from the record store.
   * @param recNum Record number to read.
   * @return complete Record read with data, or null on error.
   */
  public Record readRecord(int recNum) {
    NoteTreeRecord myRec = new NoteTreeRecord();
    byte[] bRec;

    try {
      bRec = myRS.getRecord(recNum);
      myRec.convertByteToData(bRec);
      myRec.setRecordID (recNum);
      return myRec;
    } catch (Exception e) {
      errorString = "Database Read Error in readRecord()";
      myRec.setKey("UNREADABLE");
      return null;
    }
  }

  /**
   * Writes a single note record to the RMS.  A new record (ID below 1) is added
   * and put in the cache; an existing one is overwritten.  Errors are printed.
   * @param myRec NoteTreeRecord Record to be written.
   * @return false on a record store error.
   */
  public boolean writeRecord (NoteTreeRecord myRec) {
      int recNum = myRec.getRecordID();
      byte[] recData = myRec.convertDataToByte();
      try {

          // RMS record IDs start at 1, so an ID below 1, such as the 0 that syncRecord gives,
          // marks a record not yet stored.
          if (recNum < 1) {
            // The ID is read before addRecord so the cached record carries the ID the store
            // assigns next.
            myRec.setRecordID(myRS.getNextRecordID());
            myRS.addRecord(recData, 0, recData.length);
            addRecordToCache(myRec);
          }
          else {
            myRS.setRecord (recNum, recData, 0, recData.length);
          }
          return true;
        } catch (RecordStoreNotOpenException ex) {
          ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
          ex.printStackTrace();
        } catch (RecordStoreException ex) {
          ex.printStackTrace();
        }
        return false;
  }

  public void syncRecord(Vector fields) {

      // Missing trailing fields become empty strings, and fields past the fifth are ignored: a
      // two-field vector gives "" for fields three to five.
      NoteTreeRecord newRec = new NoteTreeRecord((fields.size()<1 ? "" : (String)fields.elementAt(0)),
          (fields.size()<2 ? "" : (String)fields.elementAt(1)),
          (fields.size()<3 ? "" : (String)fields.elementAt(2)),
          (fields.size()<4 ? "" : (String)fields.elementAt(3)),
          (fields.size()<5 ? "" : (String)fields.elementAt(4)),
          0);

      syncRecord(newRec);
  }

  /**
   * Get the current form, which is always the single form showing a single note record.
   * @return the note record form
   */
  public MilliForm getForm() {
    return recordForm;
  }

  public String getType() {
    return "Notes";
  }
}
