/*
 * Builds a text report of whether the device has the optional FileConnection API and whether a
 * fixed list of file URLs can be opened. runTest checks for the API through a system property,
 * then probes each location with FileConnection.exists only when the API is present, and probes
 * every location with a plain InputConnection open in all cases. Each probe returns one line that
 * is appended to the report. No file is read or written.
 */
package CysaZa;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;

public class FileAccess {
    
    static String runTest(){
        boolean gotAPI = false;
        String results = "FC Test";
        try {
            gotAPI = supportsFileConnectionAPI();
            if (gotAPI)
                results += " API Found.  ";
            else
                results += " API Missing  ";
        } catch (Exception e) {
            // A failed check leaves gotAPI false, so the API probes below are skipped.
            gotAPI = false; //just in case
            results += "API Check Exception "+e.getMessage();
        }
        
        if (gotAPI) {
            results += "\r\nAPI Mode: ";
            results += testFileAPI("b", "test.txt");
            results += testFileAPI("SDCard", "test.txt");
            results += testFileAPI("CFCard", "test.txt");
            results += testFileAPI("SDCard", "test.txt");
            results += testFileAPI("MemoryStick", "test.txt");
        }
        
        results += "\r\nConn Mode: ";
        results += testFileConn("b", "test.txt");
        results += testFileConn("SDCard", "test.txt");
        results += testFileConn("CFCard", "test.txt");
        results += testFileConn("SDCard", "test.txt");
        results += testFileConn("MemoryStick", "test.txt");
        return results;
    }
    private static String testFileConn(String location, String name){
        String URL = "file:////"+location+"//"+name;
        InputConnection conn = null;
        try {
            // Success only means the open didn't throw; nothing is read from the file.
            conn = (InputConnection)Connector.open(URL, Connector.READ);
        } catch (IOException ioe){
            return URL + " not found "+ioe.getMessage()+"\n";
        } catch (Exception e){
            return URL + " general exception "+e.getMessage()+"\n";
        }
        
        // Close errors are ignored, since only whether the open worked is reported.
        try { conn.close(); } catch (IOException ioe) {}
        return URL + " opened\n";
    }
    private static String testFileAPI(String location, String name){
        String URL = "file:////"+location+"//"+name;
        String retval = URL+"returned ";
        try {
            // If the returned connection isn't a FileConnection, the cast throws and the handler
            // below reports it as an exception.
            FileConnection fc = (FileConnection)Connector.open(URL, Connector.READ);
            if (fc.exists())
                retval += "found\n";
            else
                retval += " not found\n";
            fc.close();
        } catch (Exception e){
            retval += " exception "+e.getMessage()+"\n";
        }
        return retval;
    }
    public static boolean supportsFileConnectionAPI() {
        // The property is set only where the optional package exists, so any non-null value counts
        // as support.
        String v = System.getProperty("microedition.io.file.FileConnection.version");
        if (v != null)
            return true;
        return false;
    }
}
