/*
 * Stores address records in a record store and keeps a sorted cache of their keys for the list.
 * The base constructor opens the store and calls init, which fills the cache through DBToCache and
 * then creates the edit form. writeRecord adds or overwrites records, and the Vector form of
 * syncRecord turns sync fields into a record for the base class to store.
 */
package CysaZa;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Used for storing and viewing address Records.
 * 
 * @see CysaZa.BaseDB
 * @see CysaZa.AddressRecord
 */
public class AddressDB extends BaseDB {
   private AddressForm recordForm;

   public AddressDB(String name, RecordsList myRL, Display display) {
      super(name, myRL, display);
   }

   /**
    * The base constructor calls this before this class's constructor body runs, so the form is
    * created here.
    */
   protected void init(RecordsList myRL, Display display) {
      super.init(myRL, display);
      recordForm = new AddressForm(this, display, myRL);
   }

   public byte[] DBToCache() {
      cache = new Vector();
      try {
         RecordEnumeration re = myRS.enumerateRecords(null, null, false);
         while (re.hasNextElement()) {
            AddressRecord myRec = new AddressRecord();
            int nextRecNum = re.nextRecordId();
            // A record that fails to decode is still cached, under the key UNREADABLE, so it stays
            // in the list.
            try {
               byte nextRec[] = myRS.getRecord(nextRecNum);
               myRec.convertByteToData(nextRec);
            } catch (IOException ioe) {
               errorString = "Database Read Error";
               myRec.setKey("UNREADABLE");
            }
            myRec.setRecordID(nextRecNum);
            this.addRecordToCache(myRec);
         }
         re.destroy();
      } catch (RecordStoreException rse) {
         try {
            myRS.closeRecordStore();
            myRS = null;
         } catch (RecordStoreException rse2) {
         }
         return null;
      }

      dataChanged = false;
      return cacheToByteArray();
   }

   public Record readRecord(int recNum) {
      AddressRecord myRec = new AddressRecord();
      try {
         byte bRec[] = myRS.getRecord(recNum);
         myRec.convertByteToData(bRec);
         myRec.setRecordID(recNum);
         return myRec;
      } catch (Exception e) {
         errorString = "Database Read Error in readRecord()";
         myRec.setKey("UNREADABLE");
         return null;
      }
   }

   /**
    * IDs below 1 mean a new record: the next record ID is set before addRecord, so the cache entry
    * gets the ID the store then assigns.
    */
   public boolean writeRecord(AddressRecord myRec) {
      int recNum = myRec.getRecordID();
      byte recData[] = myRec.convertDataToByte();

      try {
         if (recNum < 1) {
            myRec.setRecordID(myRS.getNextRecordID());
            myRS.addRecord(recData, 0, recData.length);
            this.addRecordToCache(myRec);
         } else {
            myRS.setRecord(recNum, recData, 0, recData.length);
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
      // Missing trailing fields become empty strings; for example, a Vector of 3 fills first name,
      // last name and company, and the other five are "".
      AddressRecord newRec = new AddressRecord(fields.size() < 1 ? "" : (String) fields.elementAt(0),
         fields.size() < 2 ? "" : (String) fields.elementAt(1),
         fields.size() < 3 ? "" : (String) fields.elementAt(2),
         fields.size() < 4 ? "" : (String) fields.elementAt(3),
         fields.size() < 5 ? "" : (String) fields.elementAt(4),
         fields.size() < 6 ? "" : (String) fields.elementAt(5),
         fields.size() < 7 ? "" : (String) fields.elementAt(6),
         fields.size() < 8 ? "" : (String) fields.elementAt(7));
      // Passes the record to the base class, which stores it and can replace an entry with the
      // same key.
      this.syncRecord(newRec);
   }

   public MilliForm getForm() {
      return recordForm;
   }

   public String getType() {
      return "Address";
   } // getType
}
