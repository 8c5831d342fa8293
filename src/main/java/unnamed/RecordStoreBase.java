/*
 * Base for MIDP RMS-backed record collections: it opens or creates a named RecordStore and keeps
 * an in-memory Vector of CheckedListItem entries, each pairing a store record ID with a title.
 * Subclasses supply getRecord and may override rebuildRecords, which the constructors reach
 * through setup. The list can be saved with toBytes and restored with loadRecords, and the
 * index-based methods map list positions to store IDs. The cipher field is set to null here and
 * not used in this class.
 */
package unnamed;

import CysaZa.BlowfishEasy;
import CysaZa.MilliMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public abstract class RecordStoreBase {

    /**
     * Ordered CheckedListItem entries; getIdAt, recordAt and removeAt take an index into this
     * Vector.
     */
    public Vector records;
    public RecordStore store;
    public BlowfishEasy cipher;
    public String storeName;
    public String password;

    public RecordStoreBase(String storeName, RecordListScreen2 list, Display disp)
    {
        this.cipher = null;
        this.storeName = storeName;
        try {
            // The true flag creates the store if it is missing; a RecordStoreException is only
            // printed, leaving store null.
            this.store = RecordStore.openRecordStore(this.storeName, true);
            this.store.getNumRecords();
            this.setup(list, disp);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    
    public RecordStoreBase(String storeName, String password, RecordListScreen2 list, Display disp)
    {
        this.cipher = null;
        this.password = password;
        this.storeName = storeName;
        try {
            this.store = RecordStore.openRecordStore(this.storeName, true);
            this.store.getNumRecords();
            this.setup(list, disp);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Overridable hook run by both constructors; it resets the list and calls rebuildRecords,
     * which subclasses can override to fill it.
     */
    public void setup(RecordListScreen2 list, Display disp)
    {
        this.records = new Vector();
        this.rebuildRecords();
    }

    public FormScreen getForm()
    {
        return null;
    }

    public final void closeStore()
    {
        if (this.store != null)
        {
            boolean keep_looping = true;
            // RMS counts opens per store and each close undoes one, so closing repeats until the
            // store is no longer open or another store error ends the loop.
            while (keep_looping)
            {
                try 
                {
                    this.store.closeRecordStore();
                } catch (RecordStoreNotOpenException ex) {
                    keep_looping = false;
                    continue;
                } catch (RecordStoreException ex) {
                    keep_looping = false;
                    continue;
                }
            }
            this.store = null;
        }
    }

    public byte[] rebuildRecords()
    {
        this.records = new Vector();
        return null;
    }

    public final void addRecord(StoreRecord rec)
    {
        // The subtitle is passed as the checked-state text, so only "checked" or "unchecked" gives
        // the item an image.
        CheckedListItem entry = new CheckedListItem(rec.getId(), rec.getTitle(), rec.getSubtitle());
        boolean added = false;
        int max = this.records.size();
        for (int i=0; i<max; i++)
        {
            CheckedListItem cli = (CheckedListItem)this.records.elementAt(i);
            // Case-insensitive insertion sort: the entry goes before the first item whose title is
            // greater, so equal titles land after existing ones; "b" added to "A","C" lands at
            // index 1.
            if (cli.name.toUpperCase().compareTo(entry.name.toUpperCase()) > 0)
            {
                this.records.insertElementAt(entry, i);
                added = true;
                break;
            }
        }
        if (!added)
        {
            this.records.addElement(entry);
        }
    }

    /**
     * Concatenates each item's length-prefixed bytes in list order; returns null if writing fails.
     */
    public final byte[] toBytes()
    {
        byte result[];
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            for (int m=0; m<this.records.size(); m++)
            {
                bao.write(((CheckedListItem)this.records.elementAt(m)).toBytes());
            }
            result = bao.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public final boolean loadRecords(byte[] rawData, RecordListScreen2 list)
    {
        this.records = new Vector();
        // Fewer than five bytes cannot hold an item, so the list stays empty and the screen is
        // left untouched.
        if (rawData.length < 5) { return true; }
        int i=0;
        if (list != null)
        {
            list.deleteAll();
        }
        while (i < rawData.length)
        {
            // Each parsed item reports where the next one begins, which advances i.
            CheckedListItem item = new CheckedListItem(rawData, i);
            i = item.offset;
            this.records.addElement(item);
            if (list != null)
            {
                list.append(item.name, null);
                list.setFont(list.size()-1, list.listFont);
            }
        }
        return true;
    }

    public void onLoaded(Vector records)
    {
        // Do nothing.
    }

    public abstract StoreRecord getRecord(int id);

    public final int getIdAt(int index)
    {
        // An index at or past the end gives -1, which recordAt checks before calling getRecord.
        if (index >= this.records.size()) { return -1; }
        return ((CheckedListItem)this.records.elementAt(index)).id;
    }

    public final StoreRecord recordAt(int index)
    {
        int recId;
        if ((recId = this.getIdAt(index)) > -1)
        {
            return this.getRecord(recId);
        }
        return null;
    }

    /**
     * Returns the first index whose title matches ignoring case, or -1.
     */
    public final int indexOfKey(String recordTitle)
    {
        int max = this.records.size();
        for (int m=0; m<max; m++)
        {
            if (((CheckedListItem)this.records.elementAt(m)).name.toUpperCase().compareTo(recordTitle.toUpperCase()) == 0)
            {
                return m;
            }
        }
        return -1;
    }

    // The stored record of the same title is deleted once the new one is stored, so a failed add
    // keeps it.
    public final void importRecord(StoreRecord rec)
    {
        int recId;
        try
        {
            // The new record takes the store's next ID before serialization, so the stored bytes
            // carry that ID.
            recId = this.store.getNextRecordID();
            rec.setId(recId);
            byte data[] = rec.toBytes();
            this.store.addRecord(data, 0, data.length);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        if (MilliMain.getConf().SyncPartialDB)
        {
            // The match is looked up in the in-memory list, which this method does not update, so
            // it finds the entry that existed before the import; only an ID above zero is deleted.
            int i = this.indexOfKey(rec.getTitle());
            if (i > -1)
            {
                recId = this.getIdAt(i);
                try {
                    if (recId > 0)
                    {
                        this.store.deleteRecord(recId);
                    }
                }
                catch (Exception ex) 
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public StoreRecord removeAt(int index)
    {
        // The item leaves the list even when the store deletion fails or is skipped; the method
        // returns null.
        int id = this.getIdAt(index);
        try 
        {
            if (id > 0)
            {
                this.store.deleteRecord(id);
            }
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        this.records.removeElementAt(index);
        return null;
    }

    public void reload()
    {
        this.rebuildRecords();
    }

    public final void wipeStore()
    {
        try {
            // Deletes each record, then closes, deletes and reopens the store so it starts empty;
            // an exception is printed and skips the remaining steps.
            RecordEnumeration enu = this.store.enumerateRecords(null, null, false);
            while (enu.hasNextElement())
            {
                this.store.deleteRecord(enu.nextRecordId());
            }
            enu.destroy();
            this.store.closeRecordStore();
            RecordStore.deleteRecordStore(this.storeName);
            this.store = RecordStore.openRecordStore(this.storeName, true);
            this.records = new Vector();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
