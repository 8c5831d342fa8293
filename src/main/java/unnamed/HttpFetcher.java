/*
 * Downloads a URL on its own thread into an in-memory buffer, first sending postData as a POST
 * body when it is set. Callers set postData before start, then poll the volatile done and failed
 * flags and read status. Once done is true without failure, getText or getBodyBytes return the
 * response, optionally with everything up to and including the Content-length header line cut off.
 * The progress gauge is stepped when reading begins and when it ends.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Gauge;

public final class HttpFetcher extends Thread {
    
    /**
     * Written by the fetch thread and polled by others, hence volatile. done becomes true on both
     * success and failure.
     */
    public volatile boolean done = false;
    public volatile boolean failed = false;
    /**
     * Created fresh when run starts, so it is null until then.
     */
    public ByteArrayOutputStream buffer;
    private String url;
    private Gauge progress;
    public String status;
    public byte[] postData = null;
    
    /**
     * Looks for the "Content-length:" text, matching case. If found, it returns the bytes after
     * that line and the line breaks that follow it.
     */
    public final byte[] getBodyBytes() {
        
        String marker = "Content-length:";
        byte[] tmp = buffer.toByteArray();
        System.out.println("In GetBytes, len of"+tmp.length);
        // indexOf works on the buffer decoded with the default encoding, so its character index
        // can differ from the byte index; the byte search below finds the exact byte position.
        int index = buffer.toString().indexOf(marker);
        int value;
        
        // Start scanning a little before the reported position
        if (index > 8) {
            value = index -8;
        } else {
            value = 0;
        }
        
        if(index>0) {
            byte[] temp = FixedFieldRecord.toFixedBytes(marker , 0);
            boolean found = false;
            // Slides forward one byte at a time until the marker matches or no longer fits in the
            // buffer.
            while(!found && (temp.length + value <= tmp.length))
            {
                
                found = matchByteSequence(tmp,temp, value);
                if (!found){
                    value++;
                }
                
            }
            if (found) {
                // Skip the header line and the line breaks after it
                while(value<tmp.length && tmp[value]!= '\r' && tmp[value]!='\n') value++;
                while(value<tmp.length && (tmp[value]=='\r' || tmp[value]=='\n')) value++;
                // For example, a 100-byte buffer whose body starts at byte 60 yields a 40-byte
                // array.
                byte[] body = new byte[tmp.length - value];
                System.arraycopy(tmp, value, body, 0, body.length);
                tmp = body;
            }
        }
        System.out.println("Index was " + index);
        return tmp;
    }
    public final String getText(boolean removeHeaders) {
        return new String(removeHeaders ? getBodyBytes() : buffer.toByteArray());
    }
    
    
    public HttpFetcher(String url, Gauge progressBar) {
        done = false;
        failed = false;
        progress = progressBar;
        status = "Not Started";
        this.url = url;
    }
    
    /**
     * Returns false rather than reading past the end when the marker cannot fit at offset.
     */
    private static final boolean matchByteSequence(byte[] arr, byte[] marker, int offset) {
        if ( arr.length < marker.length + offset ) {
            return false;
        }
        for (int i = 0; i < marker.length; i++) {
            if ( arr[offset+i] != marker[i] ) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Every failure path sets done and failed together. On success both flags are set only after
     * the streams are closed, so a caller that sees done without failed can read the buffer.
     */
    public final void run() {
        buffer = new ByteArrayOutputStream();
        HttpConnection hc = null;
        InputStream is = null;
        boolean completed = false;
        
        try {
            int rc = 0;
            long length = 0;
            //Open connection and read data
            
            try {
                // A URL that does not open as an HttpConnection fails the cast and is caught like
                // any other error.
                hc = (HttpConnection)Connector.open(url);
            } catch (Exception ioe) {
                // a malformed address throws unchecked exceptions too
                status = "Could not create connection";
                done = true;
                failed = true;
            }
            // At this point done being true only means the connection could not be opened.
            if (!done) {
                try {
                    if ( postData != null ) {
                        status = "Opening output stream";
                        hc.setRequestMethod("POST");
                        hc.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
                        hc.setRequestProperty("Content-Language", "en-US");
                        hc.setRequestProperty("Content-Length", Integer.toString(postData.length));
                        
                        // The body is written and closed before the input stream is opened, so the
                        // request carries it.
                        OutputStream out = ((OutputConnection)hc).openOutputStream();
                        out.write(postData);
                        out.close();
                        
                    }
                    status = "Opening input stream";
                    is = ((InputConnection)hc).openInputStream();
                    
                    // Any response code above 299, such as 404, counts as failure, and status
                    // keeps the server's message.
                    if ((is == null) || (hc.getResponseCode()>299)) {
                        status = "URL Error " + '#' + hc.getResponseMessage();
                        done = true;
                        failed = true;
                    } else {
                        progress.setValue(2);
                        // getLength returns -1 when the length is unknown, which selects the
                        // read-until-close branch.
                        length = ((ContentConnection)hc).getLength();
                        if (length != -1) {
                            status = "Reading " + length + " bytes";
                            //Got length, read till we run out            
                            for (int i=0; i<length; i++) {
                                rc = is.read();
                                if (rc != -1) {
                                    buffer.write(rc);
                                }
                            }
                            progress.setValue(3);
                        } else {
                            status = "Reading until close";
                            progress.setValue(15);
                            while ((rc = is.read()) != -1) {
                                is.available();
                                buffer.write(rc);
                            }
                            progress.setValue(3);
                        } 
                        // Marked only after a full read; the success flags are set after cleanup.
                        completed = true;
                    } 
                }catch (Exception ioe) {
                    done = true;
                    failed = true;
                }
            }
        } 
        finally {
            //clean up
            try {
                // Runs on every path, including a failed open where both references are still
                // null.
                if ( is != null ) {
                    is.close();
                }
                if ( hc != null ) {
                    hc.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if (completed) {
            done = true;
            failed = false;
        }
    }
}
