package CysaZa;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The <code>PassDB</code> class extends <code>BaseDB</code> and provides password specific info 
 */
public class PassDB extends BaseDB {

    private PasswordForm recordForm;

    public PassDB(String name, String password, RecordsList myRL, Display display) {
        super(name, password, myRL, display);
    }

    /**
     * Initialize this DB for access - MUST BE CALLED BEFORE ANY OTHER ROUTINES
     */
    protected void init(RecordsList myRL, Display display) throws NoSuchElementException {
        // Order matters: the cipher must exist before the stored cache can be decrypted or
        // rebuilt.
        boolean needRebuildCache = false;
        byte[] cacheBytes = null;

        //Some initialization has to be done here
        TRandom.dbInitialize();

        //Load the form to be displayed for this DB
        recordForm = new PasswordForm(this, display, myRL);

        //Do the following to make sure the cache values are correct
        //If ANY of the cache values are wrong, we need to open the DB itself and refresh the cache
        //Also, store the password blowfish until further refresh
        try {
            //Initialize the encryption routines
            be = new BlowfishEasy(password.toCharArray());

            //Read the recordStore for the "index" values that have been saved.
            byte[] encryptedCache = MilliMain.getConf().encryptedCache;
            //Before the actual processing, try a quick check
            int rsCount = myRS.getNumRecords();
            // A missing cache with records present forces a full scan. A missing cache with an
            // empty store falls through to an empty cache.
            if (encryptedCache == null && rsCount > 0) {
                //No Cache - go to FULL discovery mode...
                needRebuildCache = true;
            } else {
                if (rsCount == 0) {
                    //No records == no cache
                    cache = new Vector();
                } else {
                    // A stored cache shorter than 7 bytes is treated as unusable and rebuilt.
                    if (encryptedCache.length < 7 && rsCount > 0) {
                        needRebuildCache = true;
                    } else {
                        cacheBytes = be.decryptBytes(encryptedCache);
                        // A decrypt failure, a parse failure, or a cache count that differs from
                        // the store count each force a rebuild.
                        if (cacheBytes == null || !BytesToCache(cacheBytes, myRL)) {
                            needRebuildCache = true;
                        }//if
                        //If the number of elements in cache vector does not agree with number in database
                        //Rebuild the cache
                        if (cache.size() != rsCount) {
                            needRebuildCache = true;
                        }//if
                    }//else
                }//else
            }//else

            if (needRebuildCache) {
                // The rebuilt cache is encrypted with the same password and saved in the
                // configuration. The list is then flagged for rebuild.
                MilliMain.getConf().encryptedCache = be.encryptBytes(DBToCache());
                MilliMain.getConf().saveConfig();
                myRL.listNeedsRebuild = true;
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the entire database and builds the cache to contain all
     * the items in the db. This is used during initial startup when it is the
     * most efficient way to build the cache and also used during error
     * recovery and refresh
     */
    public byte[] DBToCache() throws NoSuchElementException {
        //Build up the key cache
        cache = new Vector();
        try {
            //Access the recordStore
            RecordEnumeration re = myRS.enumerateRecords(null, null, false);
            // Creates the cipher if this runs before init has set it.
            if (be == null) {
                be = new BlowfishEasy(password.toCharArray());
            }
            while (re.hasNextElement()) {
                PasswordRecord myRec = new PasswordRecord();
                int nextRecNum = re.nextRecordId();
                try {
                    //Get the next encrypted record here
                    byte[] nextRec = be.decryptBytes(myRS.getRecord(nextRecNum));
                    myRec.convertByteToData(nextRec);
                } catch (IOException ioe) {
                    errorString = "Database Read Error";
                    myRec.setKey("UNREADABLE");
                    // A single undecodable record aborts the whole scan with
                    // NoSuchElementException, and the cache is left partly built.
                    throw (new NoSuchElementException("Error decoding password data"));
                }
                // Also clears the record's modified flag.
                myRec.setRecordID(nextRecNum);
                addRecordToCache(myRec);
            }
            re.destroy();
        } catch (RecordStoreException rse) {
            //Problem in db....
            try {
                // On a store error, the store is closed and dropped so it can be reopened, and
                // null is returned.
                myRS.closeRecordStore();
                //Free up the object so that it can be re-opened
                myRS = null;
            } catch (RecordStoreException rse2) {
            }
            return null;
        }
        //Since a complete scan of the recordStore has been done, we can say all data has been saved
        dataChanged = false;
        return cacheToByteArray();
    }

    /**
     * Reads PasswordRecords from RecordStore. If it can not read the record, it will return
     * null and set errorString.
     */
    public Record readRecord(int recNum) {
        PasswordRecord myRec = new PasswordRecord();
        try {
            //Get the next encrypted record here
            byte[] bRec = be.decryptBytes(myRS.getRecord(recNum));
            myRec.convertByteToData(bRec);
            myRec.setRecordID(recNum);
        } catch (Exception e) {
            errorString = "Database Read Error in readRecord()";
            myRec.setKey("UNREADABLE");
            // Returns null on any failure, including decryption, so callers must check the result.
            return null;
        }
        return myRec;
    }

    /**
     * Writes a record into the recordStore; new records are also added to the cache.
     *
     * Returns false if the key within the record is invalid, or on a record store error
     */
    public boolean writeRecord(PasswordRecord myRec) {
        int recNum = myRec.getRecordID();
        // Keys shorter than 2 characters are rejected before anything is written.
        if (myRec.getKey().length() < 2) {
            return (false);
        }
        try {
            // A record id of -1 marks a new record. It takes the id the store will assign on the
            // next addRecord.
            if (recNum == -1) {
                myRec.setRecordID(myRS.getNextRecordID());
            }
            //Convert data to byte array and write to recordstore
            byte[] recData = be.encryptBytes(myRec.convertDataToByte());
            // recNum was read before setRecordID, so a new record still takes the add path.
            // Existing records are overwritten in place and the cache is not updated here.
            if (recNum < 1) {
                myRS.addRecord(recData, 0, recData.length);

                //If there was no problem adding record to recordStore we can assume all data has
                //been saved.
                addRecordToCache(myRec);
                MilliMain.getConf().encryptedCache = be.encryptBytes(cacheToByteArray());
                MilliMain.getConf().saveConfig();


            } else {
                myRS.setRecord(recNum, recData, 0, recData.length);

            }
            return (true);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

        return (false);
    }

    /**
     * Add a record into the database from synchronization
     */
    public void syncRecord(Vector fields) {
        // Fields arrive in transfer order: key, userId, value, notes. Missing trailing fields
        // become "".
        PasswordRecord newRec = new PasswordRecord(fields.size() < 1 ? "" : (String) fields.elementAt(0), fields.size() < 3 ? "" : (String) fields.elementAt(2), fields.size() < 2 ? "" : (String) fields.elementAt(1), fields.size() < 4 ? "" : (String) fields.elementAt(3));

        syncRecord(newRec);
    }

    public void syncRecord(PasswordRecord myRec) {
        try {
            // Neither the cache nor the saved configuration is updated here.
            myRec.setRecordID(myRS.getNextRecordID());
            //Convert data to byte array and write to recordstore
            byte[] recData = be.encryptBytes(myRec.convertDataToByte());
            myRS.addRecord(recData, 0, recData.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        //Depending on the sync policy, check whether the incoming
        //version will replace the current one
        if (MilliMain.getConf().SyncPartialDB) {
            // With partial sync, an entry with the same key is removed once the incoming record
            // is stored, so a failed add keeps it. Otherwise the incoming record is added
            // alongside it.
            int cacheIndex = findCacheIndexByKey(myRec.getKey());
            //Item does exist so delete it from the record store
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
    }

    /**
     * Delete a record by its index in cache
     */
    public Record deleteRecordAtIndex(int cacheIndex) {
        // The cache entry is removed even if no store record was found or deletion failed. The
        // method always returns null.
        int recNum = indexNumToRecordNum(cacheIndex);
        //Actually delete the record from the record store
        try {
            if (recNum > 0) {
                myRS.deleteRecord(recNum);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Delete from cache mechanism
        cache.removeElementAt(cacheIndex);
        MilliMain.getConf().encryptedCache = be.encryptBytes(cacheToByteArray());
        MilliMain.getConf().saveConfig();
        return (null);
    }

    /**
     * Rebuilds the cache to contain all the items in the db. This is used during
     * refresh
     */
    public void rebuildCache() {
        //Rebuild the entire cache and save it into the configuration
        MilliMain.getConf().encryptedCache = be.encryptBytes(DBToCache());
        MilliMain.getConf().saveConfig();
    }

    /**
     * Returns the form for entry, modification of data
     */
    public MilliForm getForm() {
        return (recordForm);
    }

    /**
     * getType() to return type of DB
     */
    public String getType() {
        return ("Password");
    }
}//class PassDB
