/*
 * Keeps the settings in an MIDP record store named "Config", one record per setting, each stored
 * as the key, then "||", then the value bytes. The constructor loads at once: loadConfig splits
 * every record on its first "||", copies the raw bytes for encryptedCache and hands any other key
 * to applySetting, which sets the field and remembers the record id. saveConfig writes every field
 * back through the writeConfig overloads, which overwrite the remembered record or add a new one
 * and return its id. Keeping those ids from load to save is what makes a save replace records
 * instead of adding more. Booleans are stored as the text "true" or "false".
 */
package CysaZa;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Config {
    
    /**
     * Fields hold stored values after this, or their defaults if the store can't be opened (the
     * error is only printed).
     */
    public Config(){
        loadConfig();
    }
    
    public String SyncURL = "";
    /**
     * Each record id field starts at -1, meaning no record yet, so writeConfig adds a record for
     * it on the first save.
     */
    private int SyncURLRecNum = -1;
    
    public boolean SyncPartialDB;
    private int SyncPartialDBRecNum = -1;
    
    public boolean ListFont;
    private int ListFontNum = -1;
    
    public boolean MaskPass;
    private int MaskRecNum = -1;
    
    public boolean SyncDifferentPasswords;
    private int SyncDifferentPasswordsRecNum = -1;
    
    /**
     * Unlike the other flags, this one is true when no record for it is stored.
     */
    public boolean ServerMode = true;
    private int ServerModeRecNum = -1;
    
    public byte[] encryptedCache;
    private int cacheRecNum = -1;
    
    public String UserID = "";
    private int UserIDNum = -1;
    
    public String SyncPassword = "";
    private int SyncPasswordNum = -1;
    
    public void loadConfig(){
        try {
            // Passing true creates the store if it is missing, so the first run finds no records
            // and all defaults remain.
            RecordStore myRS = RecordStore.openRecordStore("Config", true);
            RecordEnumeration re = myRS.enumerateRecords(null, null, false);
            while(re.hasNextElement()){
                int nextRecNum = re.nextRecordId();
                byte[] nextRec = myRS.getRecord(nextRecNum);
                String rawEntry = new String(nextRec);
                // keyEnd > 0 requires a non-empty key; a record with no "||", or one starting with
                // it, is skipped.
                int keyEnd = rawEntry.indexOf("||");
                if (keyEnd > 0){
                    String key = rawEntry.substring(0, keyEnd);
                    if (key.compareTo("encryptedCache") == 0){
                        // the cache is binary, so it is copied from the raw record bytes
                        int endDex = "encryptedCache".length()+2;
                        cacheRecNum=nextRecNum;
                        encryptedCache = new byte[nextRec.length-endDex];
                        for (int x=endDex;x<nextRec.length;x++){
                            encryptedCache[x-endDex] = nextRec[x];
                        }
                        
                    }else{
                        // Text values go through applySetting, which ignores keys it doesn't know.
                        String value = rawEntry.substring(keyEnd+2);
                        applySetting(nextRecNum, key, value);
                    }
                }
            }
            re.destroy();
            
            myRS.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns false only if opening or closing the store fails; a failed single write is printed
     * inside writeConfig and keeps the old id, so true doesn't prove every record was written.
     */
    public boolean saveConfig(){
        try {
            RecordStore myRS = RecordStore.openRecordStore("Config", true);
            
            SyncURLRecNum = writeConfig(myRS, "SyncURL", SyncURL, SyncURLRecNum);
            MaskRecNum = writeConfig(myRS, "MaskPass", (MaskPass ? "true" : "false"), MaskRecNum);
            SyncPartialDBRecNum = writeConfig(myRS, "SyncPartialDB", (SyncPartialDB ? "true" : "false"), SyncPartialDBRecNum);
            SyncDifferentPasswordsRecNum = writeConfig(myRS, "SyncDifferentPasswords", (SyncDifferentPasswords ? "true" : "false"), SyncDifferentPasswordsRecNum);
            // A null cache is written as the bare prefix and so loads back as a zero-length array.
            cacheRecNum = writeConfig(myRS, "encryptedCache", encryptedCache, cacheRecNum);
            ListFontNum = writeConfig(myRS, "ListFont", (ListFont ? "true" : "false"), ListFontNum);
            UserIDNum = writeConfig(myRS, "UserID", UserID, UserIDNum);
            SyncPasswordNum = writeConfig(myRS, "SyncPassword", SyncPassword, SyncPasswordNum);
            ServerModeRecNum = writeConfig(myRS, "ServerMode", (ServerMode ? "true" : "false"), ServerModeRecNum);
            
            myRS.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Any value other than exactly "true" makes a flag false.
     */
    private void applySetting(int recnum, String key, String value){
        if (key.compareTo("SyncURL") == 0){
            SyncURL = value;
            SyncURLRecNum = recnum;
        }else if (key.compareTo("UserID") == 0){
            UserID = value;
            UserIDNum = recnum;
        }else if (key.compareTo("SyncPassword") == 0){
            SyncPassword = value;
            SyncPasswordNum = recnum;
        }else if (key.compareTo("MaskPass") == 0){
            MaskPass = (value.compareTo("true") == 0);
            MaskRecNum = recnum;
        }else if (key.compareTo("SyncPartialDB") == 0){
            SyncPartialDB = (value.compareTo("true") == 0);
            SyncPartialDBRecNum = recnum;
        }else if (key.compareTo("ListFont") == 0){
            ListFont = (value.compareTo("true") == 0);
            ListFontNum = recnum;
        }else if (key.compareTo("ServerMode") == 0){
            ServerMode = (value.compareTo("true") == 0);
            ServerModeRecNum = recnum;
        }else if (key.compareTo("SyncDifferentPasswords") == 0){
            SyncDifferentPasswords = (value.compareTo("true") == 0);
            SyncDifferentPasswordsRecNum = recnum;
        }else if (key.compareTo("encryptedCache") == 0){
            cacheRecNum = recnum;
        }
    }
    public int writeConfig(RecordStore RS, String key, String value, int recNum){
        // A null value is stored as empty, so it loads back as "" rather than null.
        String entry = key+"||"+(value == null ? "" : value);
        byte[] entryBytes = entry.getBytes();
        
        return writeConfig(RS, entryBytes, recNum);
    }
    /**
     * Builds the bytes by hand so binary values never pass through a String conversion.
     */
    public int writeConfig(RecordStore RS, String key, byte[] value, int recNum){
        String prefix = key+"||";
        byte[] prefixBytes = prefix.getBytes();
        
        int valueLen = (value == null ? 0 : value.length);
        
        byte[] entryBytes = new byte[prefixBytes.length + valueLen];
        for (int x=0;x<prefixBytes.length;x++)
            entryBytes[x] = prefixBytes[x];
        for (int x=0;x<valueLen;x++)
            entryBytes[x+prefixBytes.length] = value[x];
        
        return writeConfig(RS, entryBytes, recNum);
    }
    /**
     * Returns the id of the record written, so the next save overwrites it; on a failure the id
     * passed in comes back.
     */
    public int writeConfig(RecordStore RS, byte[] recBytes, int recNum){
        try {
            // MIDP record ids start at 1, so any id of 0 or below means the setting has no record
            // yet.
            if (recNum > 0){
                RS.setRecord(recNum, recBytes, 0, recBytes.length);
            }else
                return RS.addRecord(recBytes, 0, recBytes.length);
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // Reached after setRecord succeeds and after any exception, so the caller keeps the id it
        // had; if addRecord failed, -1 comes back and the next save tries to add again.
        return recNum;
    }
}
