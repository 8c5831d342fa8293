/*
 * Keeps a list of password entries whose store records are each encrypted with a cipher keyed from
 * the password. The same cipher also encrypts a copy of the whole list, which is kept as a cache
 * in the app configuration. setup must run first: it creates the cipher and the edit form, and
 * then either loads the cached list or rebuilds it by decrypting every store record. Adding a new
 * entry, removing one, or calling reload re-encrypts the whole list into the cache and saves the
 * configuration. Overwriting an existing entry, or importing one through onLoaded, writes only the
 * store.
 */
package unnamed;

import CysaZa.BlowfishEasy;
import CysaZa.MilliMain;
import CysaZa.TRandom;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class EncryptedRecordListScreen extends RecordStoreBase {
    /**
     * Created in setup, so getForm returns null before setup has run.
     */
    private RecordEditForm2 form;

    public EncryptedRecordListScreen(String name, String password, RecordListScreen2 screen, Display d) {
        super(name, password, screen, d);
    }

    /**
     * Uses the encrypted list cached in the configuration, and rebuilds it from the store when the
     * cache is missing, under 7 bytes, fails to decrypt or load, or holds a different count than
     * the store. A store with no records starts with an empty list.
     */
    public final void setup(RecordListScreen2 screen, Display display) {
        // Any branch that finds the cache unusable sets this, and the single rebuild happens after
        // all checks.
        boolean regenerate = false;
        TRandom.dbInitialize();
        form = new RecordEditForm2(this, display, screen);

        try {
            // The same password-derived key encrypts both the cached list and each stored record.
            cipher = new BlowfishEasy(password.toCharArray());

            byte[] recordData = MilliMain.getConf().encryptedCache;

            int numRecords = store.getNumRecords();

            // A null cache forces a rebuild even when the store is empty.
            if (recordData == null) {
                regenerate = true;
            } else if (numRecords == 0) {
                records = new Vector();
            } else if (recordData.length < 7 && numRecords > 0) {
                regenerate = true;
            } else {

                boolean loaded = false;
                // A null result from decryption counts as a failed load.
                recordData = cipher.decryptBytes(recordData);
                if (recordData != null) {
                    loaded = loadRecords(recordData, screen);
                }

                if (!loaded) {
                    regenerate = true;
                }

                // A count mismatch means the store changed since the cache was written, for
                // example 5 cached entries against 6 store records.
                if (records.size() != numRecords) {
                    regenerate = true;
                }
            }

            // Cached list is missing or out of date: rebuild it from the store
            if (regenerate) {
                // rebuildRecords replaces records with the entries decrypted from the store and
                // returns their serialized form, which is encrypted into the cache. listReady is
                // set only on this path.
                MilliMain.getConf().encryptedCache = cipher.encryptBytes(rebuildRecords());
                MilliMain.getConf().saveConfig();
                screen.listReady = true;
            }
        } catch (RecordStoreException rse) {

            rse.printStackTrace();
        }
    }

    /**
     * Decrypts each store record into a PasswordEntry tagged with its record id. An entry that
     * fails to parse is kept with the title UNREADABLE, so the list length still matches the
     * store. If enumeration fails, the store is closed, set to null, and null is returned.
     */
    public final byte[] rebuildRecords() {
        records = new Vector();
        try {
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            // Lets a rebuild work even if setup has not created the cipher.
            if (cipher == null) {
                cipher = new BlowfishEasy(password.toCharArray());
            }
            while (e.hasNextElement()) {
                PasswordEntry pe = new PasswordEntry();

                int id = e.nextRecordId();
                try {
                    pe.deserialize(cipher.decryptBytes(store.getRecord(id)));

                } catch (IOException ioe) {
                    pe.title = "UNREADABLE";
                }
                pe.setId(id);
                addRecord(pe);
            }
            e.destroy();
        } catch (RecordStoreException rse) {
            try {
                store.closeRecordStore();
                store = null;
            } catch (RecordStoreException rse2) {
                // don't care
            }
            return null;
        }
        return toBytes();
    }

    /**
     * Reads and decrypts one record by its store id and returns null on any failure.
     */
    public final StoreRecord getRecord(int id) {
        PasswordEntry pe = new PasswordEntry();
        try {
            pe.deserialize(cipher.decryptBytes(store.getRecord(id)));
            pe.setId(id);
            return pe;
        } catch (Exception e) {
            pe.title = "UNREADABLE";
        }
        return null;
    }

    /**
     * Titles shorter than 2 characters are rejected. Ids below 1 are added as new store records
     * and appended to the list and the cache. Any other id overwrites its store record only.
     */
    public final boolean saveRecord(PasswordEntry pe) {
        int id = pe.getId();
        if (pe.title.length() < 2) {
            return false;
        }
        try {
            // getNextRecordID is the id that the following addRecord receives, so the id
            // serialized into the encrypted bytes matches the store's id.
            if (id == -1) {
                pe.setId(store.getNextRecordID());
            }
            byte[] peData = cipher.encryptBytes(pe.toBytes());
            // This tests the local id captured before reassignment, so an entry that started at -1
            // still takes the add path.
            if (id < 1) {
                store.addRecord(peData, 0, peData.length);
                addRecord(pe);
                MilliMain.getConf().encryptedCache = cipher.encryptBytes(toBytes());
                MilliMain.getConf().saveConfig();
                return true;
            }
            store.setRecord(id, peData, 0, peData.length);
            return true;
        } catch (RecordStoreNotOpenException rsnoe) {
            rsnoe.printStackTrace();
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
        return false;
    }

    /**
     * Imported fields map by position, with elements 1 and 2 swapped into the third and second
     * arguments, and missing elements become empty strings. For example, a two-element vector
     * gives (e0, "", e1, "").
     */
    public final void onLoaded(Vector loaded) {
        storeRecord(new PasswordEntry((loaded.size() < 1) ? "" : (String) loaded.elementAt(0),
                (loaded.size() < 3) ? "" : (String) loaded.elementAt(2),
                (loaded.size() < 2) ? "" : (String) loaded.elementAt(1),
                (loaded.size() < 4) ? "" : (String) loaded.elementAt(3)));
    }

    /**
     * With SyncPartialDB set, a record with the same title is deleted from the store once the
     * new one is stored, so a failed add keeps it. Neither the in-memory list nor the cache is
     * updated here.
     */
    private void storeRecord(PasswordEntry pe) {
        int index;
        try {
            pe.setId(store.getNextRecordID());
            byte[] peData = cipher.encryptBytes(pe.toBytes());
            store.addRecord(peData, 0, peData.length);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // indexOfKey searches the in-memory list, which this method never changes, so a match is
        // the older entry with that title.
        if (MilliMain.getConf().SyncPartialDB && (index = indexOfKey(pe.title)) > -1) {
            int id = getIdAt(index);
            try {
                // Ids below 1 have no store record to delete.
                if (id > 0) {
                    store.deleteRecord(id);
                }
            } catch (Exception rse) {
                rse.printStackTrace();
            }
        }
    }

    /**
     * Removes the list element even if the store delete fails, then re-encrypts the list into the
     * cache. It always returns null.
     */
    public final StoreRecord removeAt(int i) {

        int id = getIdAt(i);
        try {
            if (id > 0) {
                store.deleteRecord(id);
            }

        } catch (Exception rse) {
            rse.printStackTrace();
        }

        records.removeElementAt(i);
        MilliMain.getConf().encryptedCache = cipher.encryptBytes(toBytes());
        MilliMain.getConf().saveConfig();
        return null;

    }

    /**
     * Discards the cached copy and rebuilds both the list and the cache from the store.
     */
    public final void reload() {
        MilliMain.getConf().encryptedCache = cipher.encryptBytes(rebuildRecords());
        MilliMain.getConf().saveConfig();
    }

    public final FormScreen getForm() {
        return form;
    }
}
