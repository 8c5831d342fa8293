/*
 * Keeps the address book list: AddressRecord entries stored unencrypted, one per store record,
 * edited through RecordEditForm. setup runs the base setup and then builds the form.
 * rebuildRecords refills the list from the store, saveRecord adds or overwrites records, and
 * onLoaded builds a record from an imported field vector through importRecord.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordListScreen extends RecordStoreBase {
    
    private RecordEditForm recordForm;
    
    public RecordListScreen(String name, RecordListScreen2 screen, Display d) {
        super(name, screen, d);
        
    }
    
    public final void setup(RecordListScreen2 screen, Display display) {
        super.setup(screen, display);
        recordForm = new RecordEditForm(this, display, screen);
    }
    
    /**
     * An unparsable record keeps cachedName UNREADABLE, so the list length still matches the
     * store. A store error closes the store, sets it to null, and returns null.
     */
    public final byte[] rebuildRecords() {
        super.records = new Vector();
        try {
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                AddressRecord r = new AddressRecord();
                int id = e.nextRecordId();
                try {
                    r.fromBytes(store.getRecord(id));
                } catch (IOException ioe) {
                    r.cachedName = "UNREADABLE";
                }
                r.setId(id);
                addRecord(r);
            }
            e.destroy();
        } catch (RecordStoreException rse) {
            try {
                store.closeRecordStore();
                store = null;
            } catch (RecordStoreException rse2) {
                //don't care
            }
            return null;
        }
        return toBytes();
    }
    
    /**
     * Returns null on any read or parse failure.
     */
    public final StoreRecord getRecord(int id) {
        AddressRecord r = new AddressRecord();
        try {
            r.fromBytes(store.getRecord(id));
            r.setId(id);
            return r;
        } catch (Exception e) {
            r.cachedName = "UNREADABLE";
        }
        return null;
    }
    
    /**
     * Ids below 1 get the store's next record id, which is the id the following addRecord
     * receives, and are appended to the list; other ids overwrite their record in place. The bytes
     * are serialized before the new id is assigned.
     */
    public final boolean saveRecord(AddressRecord r) {
        int id = r.getId();
        byte[] rData = r.toBytes();
        try {
            if (id < 1) {
                r.setId(store.getNextRecordID());
                store.addRecord(rData, 0, rData.length);
                addRecord(r);
                return true;
            }
            store.setRecord(id, rData, 0, rData.length);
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
     * Elements 0 to 7 fill the eight constructor arguments in order. For example, a three-element
     * vector leaves the last five arguments empty.
     */
    public final void onLoaded(Vector loaded) {
        importRecord(new AddressRecord((loaded.size() < 1) ? "" : (String) loaded.elementAt(0),
                (loaded.size() < 2) ? "" : (String) loaded.elementAt(1),
                (loaded.size() < 3) ? "" : (String) loaded.elementAt(2),
                (loaded.size() < 4) ? "" : (String) loaded.elementAt(3),
                (loaded.size() < 5) ? "" : (String) loaded.elementAt(4),
                (loaded.size() < 6) ? "" : (String) loaded.elementAt(5),
                (loaded.size() < 7) ? "" : (String) loaded.elementAt(6),
                (loaded.size() < 8) ? "" : (String) loaded.elementAt(7)));
    }
    
    public final FormScreen getForm() {
        return recordForm;
    }
    
}
