/*
 * Performs one HTTP request on its own thread: the caller constructs it with a URL and a progress
 * gauge, optionally calls setData to send a POST body, starts it, and polls isComplete and
 * erroredOut. run fills bytesOut with the response and sets the two volatile flags, so the polling
 * thread sees them once the request ends. After completion without error, getBytes or
 * getDataAsString give the result with any leading header block cut off at the "Content-length:"
 * line. The gauge is set to fixed values as each stage passes.
 */
package CysaZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Gauge;

public class IPFileIO extends Thread {
    public boolean isComplete(){
        return complete;
    }
    public boolean erroredOut(){
        return error;
    }
    /**
     * run sets complete to true on every exit path; error tells success from failure.
     */
    private volatile boolean complete = false;
    private volatile boolean error = false;
    /**
     * Created at the start of run, so getBytes must not be called before the thread has started.
     */
    public ByteArrayOutputStream bytesOut;
    
    /**
     * Returns false when search would run past the end of main, so every index read stays in
     * range; e.g. main length 10, search length 4, index 7 gives 11 > 10.
     */
    boolean doesArrayMatch(byte[] main, byte[] search, int index){
        if (main.length < search.length+index)
            return false;
        for (int x=0;x<search.length;x++){
            if (main[index+x] != search[x])
                return false;
        }
            
        return true;
    }
    /**
     * Drops everything up to and including the "Content-length:" line and the line breaks after
     * it, and returns the rest.
     */
    public byte[] getBytes(boolean noHeaders){
        String marker = "Content-length:";
        byte[] rawBytes = bytesOut.toByteArray();
        
        // A character offset in the decoded string need not equal the byte offset, so the match is
        // confirmed in the raw bytes, starting 8 positions earlier.
        int roughIndex = bytesOut.toString().indexOf(marker);
        boolean gotMatch = false;
        int index;
        index = (roughIndex > 8 ? roughIndex-8 : 0);
        // A marker at index 0 or not found at all returns the whole response unchanged.
        if (roughIndex > 0){
            byte[] target = ServerHeader.String2ASCII(marker, 0);
            // The bound keeps doesArrayMatch in range; if no byte match is found the whole
            // response is returned.
            while (!gotMatch && target.length+index <= rawBytes.length){
                gotMatch = doesArrayMatch(rawBytes, target, index);
                if (!gotMatch)
                    index++;
            }
            if (gotMatch){
                // skip the rest of the header line and the line breaks after it
                while (index < rawBytes.length
                        && rawBytes[index] != 0x0d && rawBytes[index] != 0x0a)
                    index++;
                while (index < rawBytes.length
                        && (rawBytes[index] == 0x0d || rawBytes[index] == 0x0a))
                    index++;
                
                // E.g. "Content-length: 5\r\nhello" stops at the CR at 17, skips CR LF to 19, and
                // returns the 5 bytes "hello".
                byte[] body = new byte[rawBytes.length - index];
                System.arraycopy(rawBytes, index, body, 0, body.length);
                return body;
            }else
                return rawBytes;
        }else
            return rawBytes;
    }
    public String getDataAsString(boolean noHeaders){
        // Decodes with the platform default encoding.
        return new String(getBytes(noHeaders));
    }
    public String statusMessage;
    private String URL;
    private Gauge gaugeRef;
    /**
     * The gauge must be non-null for a successful read, since run calls setValue on it.
     */
    public IPFileIO(String URL, Gauge gauge){
        complete = false;
        error = false;
        gaugeRef = gauge;
        statusMessage = "Not Started";
        this.URL = URL;
    }
    private byte[] dataOutput = null;
    /**
     * Must be called before start; a non-null array turns the request into a POST.
     */
    public void setData(byte[] data){
        dataOutput = data;
    }
    public void run(){
        bytesOut = new ByteArrayOutputStream();
        
        InputStream is = null;
        HttpConnection conn = null;

        try {
            int ch = 0;
            long len = 0;
            try {
                conn = (HttpConnection) Connector.open(URL);
            } catch (Exception ex){
                // a malformed address throws unchecked exceptions too
                statusMessage = "Could not create connection";
                complete = true;
                error = true;
            }
            // Returns after a failed open; the finally block below still runs, with conn null.
            if (complete == true)
                return;
            try {
                if (dataOutput != null){
                    statusMessage = "Opening output stream";
                    // HttpConnection accepts the method and request properties only before a
                    // stream is opened, so they are set before openOutputStream.
                    conn.setRequestMethod(HttpConnection.POST);
                    conn.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
                    conn.setRequestProperty("Content-Language", "en-US");
                    conn.setRequestProperty("Content-Length", Integer.toString(dataOutput.length));
                    OutputStream os = conn.openOutputStream();
                    os.write(dataOutput);
                    os.close();
                }
                statusMessage = "Opening input stream";
                // Any status above 299, redirects included, counts as an error. The status is read
                // first, since some platforms throw from openInputStream on an error status.
                is = conn.getResponseCode() <= 299 ? conn.openInputStream() : null;
                if (is != null) {
                    gaugeRef.setValue(2);
                    // getLength gives -1 when the response has no known length, which selects the
                    // read-until-close branch.
                    len = conn.getLength();
                    if(len != -1) {
                        statusMessage = "Reading "+len+" bytes";
                        // Exactly len reads are made; if the stream ends early, each further read
                        // returns -1 and writes nothing.
                        for (int i = 0; i < len; i++) {
                            if ((ch = is.read()) != -1) {
                                bytesOut.write(ch);
                            }
                        }
                        gaugeRef.setValue(3);
                    } else {
                        // no length given, read until the server closes the stream
                        statusMessage = "Reading until close";
                        gaugeRef.setValue(15);
                        
                        while ((ch = is.read()) != -1) {
                            len = is.available();
                            bytesOut.write(ch);
                        }
                        gaugeRef.setValue(3);
                    }
                } else {
                    // The reason text comes from the server's status line and may be null.
                    statusMessage = "URL Error #"+conn.getResponseMessage();
                    complete = true;
                    error = true;
                    return;
                }
            } catch (Exception ex){
                // Any exception while sending or reading marks an error; bytes already read stay
                // in bytesOut.
                complete = true;
                error = true;
                return;
            }
            
        } finally {
            
            // Close failures are only printed and don't change the flags.
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only after a full read, so a failure never ends with error false.
        complete = true;
        error = false;
    }
    
}
