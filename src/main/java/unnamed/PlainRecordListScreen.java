/*
 * Keeps a list of Note records stored unencrypted, one per store record, edited through
 * NoteEditForm. setup runs the base setup and then builds the form. rebuildRecords refills the
 * list from the store, saveRecord writes new or changed notes, and onLoaded turns an imported
 * field vector into a note through importRecord.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class PlainRecordListScreen extends RecordStoreBase {
    
    private NoteEditForm form;
    
    public PlainRecordListScreen(String name, RecordListScreen2 screen, Display d) {
        super(name, screen, d);
        
    }
    
    public final void setup(RecordListScreen2 screen, Display display) {
        super.setup(screen, display);
        form = new NoteEditForm(this, display, screen);
    }
    
    /**
     * Each record is parsed into a Note tagged with its store id. An unparsable record is kept as
     * UNREADABLE, so the list length matches the store. On a store error the store is closed, set
     * to null, and null is returned instead of the serialized list.
     */
    public final byte[] rebuildRecords() {
        super.records = new Vector();
        try {
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                Note v = new Note();
                
                int id = e.nextRecordId();
                try {
                    v.deserialize(store.getRecord(id));
                    
                } catch (IOException ioe) {
                    v.title = "UNREADABLE";
                }
                v.setId(id);
                addRecord(v);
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
        Note v = new Note();
        try {
            v.deserialize(store.getRecord(id));
            v.setId(id);
            return v;
        } catch (Exception e) {
            v.title = "UNREADABLE";
        }
        return null;
    }
    
    /**
     * Ids below 1 are added under the store's next record id and appended to the list; other ids
     * overwrite their store record. No cache is updated here.
     */
    public final boolean saveRecord(Note v) {
        int id = v.getId();
        byte[] vData = v.toBytes();
        try {
            if (id < 1) {
                v.setId(store.getNextRecordID());
                store.addRecord(vData, 0, vData.length);
                addRecord(v);
                return true;
            }
            store.setRecord(id, vData, 0, vData.length);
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
     * Elements 0 to 4 fill the first five arguments in order, and the last argument is always 0.
     * Missing elements become empty strings.
     */
    public final void onLoaded(Vector loaded) {
        importRecord(new Note((loaded.size() < 1) ? "" : (String) loaded.elementAt(0),
                (loaded.size() < 2) ? "" : (String) loaded.elementAt(1),
                (loaded.size() < 3) ? "" : (String) loaded.elementAt(2),
                (loaded.size() < 4) ? "" : (String) loaded.elementAt(3),
                (loaded.size() < 5) ? "" : (String) loaded.elementAt(4), 0));
    }
    
    public final FormScreen getForm() {
        return form;
    }
    
}
