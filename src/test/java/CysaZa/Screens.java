/*
 * Helpers for the tests: start or reuse the MIDlet through the simulated phone, open a main menu
 * item, and read back list rows, row images and the raw records of a store.
 */
package CysaZa;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Test helpers for the program's own screens. */
class Screens {
    static MilliMain app() throws Exception {
        return (MilliMain) Phone.start();
    }

    /** Back to the main menu, then picks one of its items. */
    static Displayable menu(int item) throws Exception {
        List main = app().get_MainMenu();
        Phone.display().setCurrent(main);
        return Phone.select(item);
    }

    /**
     * Joins the rows with "|", for example "Adams, Bo|Zed Corp"; an empty list gives "".
     */
    static String rows(CanvasList list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : "|").append(list.getString(i));
        return b.toString();
    }

    /**
     * Does the same for the host's List, which is a separate type from CanvasList.
     */
    static String rows(List list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : "|").append(list.getString(i));
        return b.toString();
    }

    /**
     * The row images are not exposed, so reflection reads the private elementIndex vector.
     */
    static Image image(CanvasList list, int row) throws Exception {
        java.lang.reflect.Field f = CanvasList.class.getDeclaredField("elementIndex");
        f.setAccessible(true);
        return ((CanvasList.ListElements) ((java.util.Vector) f.get(list)).elementAt(row)).image;
    }

    static byte[] storeBytes(String name) throws RecordStoreException {
        // Opening with false throws when the store does not exist.
        RecordStore rs = RecordStore.openRecordStore(name, false);
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        // Records are joined in the enumeration's order, with no filter or comparator.
        javax.microedition.rms.RecordEnumeration e = rs.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            byte[] record = rs.getRecord(e.nextRecordId());
            all.write(record, 0, record.length);
        }
        rs.closeRecordStore();
        return all.toByteArray();
    }
}
