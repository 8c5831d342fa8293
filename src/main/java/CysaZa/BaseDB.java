package CysaZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Basic utility methods for handling the RecordsStore
 */
public abstract class BaseDB {
  /**
   * cacheItem entries kept in case-insensitive key order by addRecordToCache.
   */
  public Vector cache;
  public List dbList;
  protected RecordStore myRS;
  public String password;
  public String errorString;
  public String dbName;
  public boolean dataChanged;
  protected BlowfishEasy be = null;


  /**
   * Attempt to open the database and create it if it doesn't exist
   *
   * @param name Name of the database to be used/created
   */
  public BaseDB(String name, RecordsList myRL, Display display) {
    errorString = "";
    dbName = name;

    try {
      // Passing true creates the store if it is absent. getNumRecords throws if the store is not
      // open, which skips init.
      myRS = RecordStore.openRecordStore(dbName, true);
      myRS.getNumRecords();

      // init runs inside the superclass constructor, before subclass field initializers and
      // constructor bodies. Fields set by an override must therefore have no initializer, as with
      // AddressDB.recordForm.
      init(myRL, display);

    } catch (RecordStoreNotOpenException ex) {
      ex.printStackTrace();
    } catch (RecordStoreException ex) {
      ex.printStackTrace();
    }
  } // default constructor

  /**
   * Attempt to open the database and create it if it doesn't exist
   * Has a password for de/encrypting data
   *
   * @param name Name of the database to be used/created
   */
  public BaseDB(String name, String password, RecordsList myRL, Display display) {
    this.password = password;

    errorString = "";
    dbName = name;

    try {
      myRS = RecordStore.openRecordStore(dbName, true);
      myRS.getNumRecords();

      init(myRL, display);

    } catch (RecordStoreNotOpenException ex) {
      ex.printStackTrace();
    } catch (RecordStoreException ex) {
      ex.printStackTrace();
    }
  } // password protected default constructor

  /**
   * Subclasses override DBToCache to fill the cache. The base version leaves it empty.
   */
  protected void init(RecordsList myRL, Display display) {
    cache = new Vector();
    DBToCache();
  } // init

  public void closeDB() {
    if (myRS != null) {

      // A record store stays open until closeRecordStore has been called once per open. The loop
      // keeps closing until the call throws, which means the store is fully closed.
      boolean continueClosing = true;
      while (continueClosing) {
        try {
          myRS.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
          continueClosing = false;
        } catch (RecordStoreException ex) {
          continueClosing = false;
        }
      }
      myRS = null;
    }
  } // closeDB

  public byte[] DBToCache() {
    cache = new Vector();
    return null;
  } // DBToCache

  /**
   * Inserts before the first entry whose key is greater, ignoring case, so equal keys keep
   * insertion order. For example, with "apple" and "Cherry" cached, "banana" goes to index 1.
   */
  public void addRecordToCache(Record myRec) {
    cacheItem ci = new cacheItem(myRec.getRecordID(), myRec.getKey(), myRec.getImageName());

    boolean bInserted = false;
    int cacheCount = cache.size();
    for (int x = 0; x < cacheCount; x++) {
      if (((cacheItem)cache.elementAt(x)).key.toUpperCase().compareTo(ci.key.toUpperCase()) > 0) {
        cache.insertElementAt(ci, x);
        bInserted = true;
        break;
      } // if current index < new item
    } // for x
    if (!bInserted) cache.addElement(ci);
  } // addRecordToCache

  public byte[] cacheToByteArray() {
    try {
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      for (int x = 0; x < cache.size(); x++) {
        ba.write(((cacheItem)cache.elementAt(x)).toByte());
      }
      return ba.toByteArray();
    } catch (java.io.IOException ex) {
      ex.printStackTrace();
      return null;
    }
  } //cacheToByteArray

  /**
   * Reverses cacheToByteArray: each cacheItem is parsed from offset x and reports in rawEnd where
   * the next one starts. Input under 5 bytes gives an empty cache and leaves the list untouched.
   * Always returns true.
   */
  public boolean BytesToCache(byte rawCache[], RecordsList myList)
      throws NoSuchElementException {
    int x = 0;
    cache = new Vector();
    if (rawCache.length < 5) {
      return true;
    }

    if (myList != null) {
      myList.deleteAll();
    }

    while (x < rawCache.length) {
      cacheItem ci = new cacheItem(rawCache, x);
      x = ci.rawEnd;
      cache.addElement(ci);

      if (myList != null) {
        myList.append(ci.key, null);
        myList.setFont(myList.size() - 1, myList.listFont);
      }
    }
    return true;
  } // BytesToCache()

  public abstract Record readRecord(int recNum);

  /**
   * Returns -1 for an index at or past the end of the cache.
   */
  public int indexNumToRecordNum(int cacheIndex) {
    if (cacheIndex >= cache.size()) {
      return -1;
    }
    return ((cacheItem)cache.elementAt(cacheIndex)).recNum;
  } // indexNumtoRecordNum

  public Record readRecordAtIndex(int cacheIndex) {
    int recNum = this.indexNumToRecordNum(cacheIndex);
    if (recNum > -1) {
      return readRecord(recNum);
    }

    return null;
  } // readRecordAtIndex

  /**
   * recNum keeps the ID read before assignment, so a record that started at -1 is still added as
   * new. IDs of 1 or more overwrite the stored record. A store error returns false.
   */
  public boolean writeRecord(Record myRec) {
    int recNum = myRec.getRecordID();

    try {
      if (recNum == - 1) {
        myRec.setRecordID(myRS.getNextRecordID());
      }
      byte recData[] = myRec.convertDataToByte();
      if (recNum < 1) {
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
  } // writeRecord

  /**
   * Exact match ignoring case. The first match wins, and -1 means no match.
   */
  int findCacheIndexByKey(String keyName) {
    int cacheCount = cache.size();
    for (int x = 0; x < cacheCount; x++) {
      if (((cacheItem)cache.elementAt(x)).key.toUpperCase().compareTo(keyName.toUpperCase()) == 0) {
        return x;
      }
    }
    return -1;
  } // findCacheIndexByKey

  /**
   * Writes the given data as a Record
   *
   * @param fields  The values of a CysaZa AddressRecord
   *
   * @see CysaZa.AddressRecord
   */
  public void syncRecord(Vector fields) {
    // only addressRecord uses this
  }
  /**
   * With SyncPartialDB on, a stored record with the same key, ignoring case, is deleted once the
   * new one is stored, so the sync replaces it rather than adding a duplicate, and a failed add
   * keeps it. The cache is not touched here, and rebuildCache brings it back in line.
   */
  public void syncRecord(Record myRec) {
    try {
      myRec.setRecordID(myRS.getNextRecordID());
      byte recData[] = myRec.convertDataToByte();
      myRS.addRecord(recData, 0, recData.length);
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    if (MilliMain.getConf().SyncPartialDB) {
      int cacheIndex = this.findCacheIndexByKey(myRec.getKey());
      if (cacheIndex > -1) {
        int recNum = indexNumToRecordNum(cacheIndex);
        try {
          if (recNum > 0) {
            myRS.deleteRecord(recNum);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  } // syncRecord


  /**
   * Store errors are only logged, and the cache entry is removed anyway, so later indexes shift
   * down by one. Always returns null.
   */
  public Record deleteRecordAtIndex(int cacheIndex) {
    int recNum = indexNumToRecordNum(cacheIndex);
    try {
      if (recNum > 0) {
        myRS.deleteRecord(recNum);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    cache.removeElementAt(cacheIndex);
    return null;
  } // deleteRecordAtIndex

  /**
   * Remakes the VectorCache based on the current database values
   */
  public void rebuildCache() {
    this.DBToCache();
  } // rebuildCache

  /**
   * Clears every record, then deletes and recreates the store so it ends up empty and open.
   * deleteRecordStore fails while the store is still open, which is why it is closed first.
   */
  public void purgeAll() {
    try {
      RecordEnumeration re = myRS.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        myRS.deleteRecord(re.nextRecordId());
      }
      re.destroy();

      myRS.closeRecordStore();
      RecordStore.deleteRecordStore(dbName);
      myRS = RecordStore.openRecordStore(dbName, true);
      cache = new Vector();
    } catch (Exception e) {
      e.printStackTrace();
    }
  } // purgeAll


  public MilliForm getForm() {
    return null;
  } // getForm

  public abstract String getType();
} // BaseDB
