/*
 * Timer task that polls the background transfer held in RecordsList.ipio. When the transfer
 * finishes, it stops RecordsList.myTimer and passes control to the owning RecordsList according to
 * operation, which callers set before scheduling the task.
 */
package CysaZa;

import java.util.TimerTask;

public class SyncProcessor extends TimerTask
{
    RecordsList myParent;
    static int count;

    String lastIPFileIOMessage;
    
    // Used to identify which operation we started and that we need to complete
    public static final int OP_IMPORT = 1;
    public static final int OP_EXPORT = 2;
    public static final int OP_FILELIST = 3;
    public static final int OP_GETFILE = 4;
    
    public int operation =1; // default

    public SyncProcessor(RecordsList caller)
    {
        myParent = caller;
        count = 0;
        lastIPFileIOMessage = "";
        operation = OP_IMPORT;  // Default 
    }

    public final void run()
    {
        // With no connection object, polling stops and the missing sync data is reported.
        if (RecordsList.ipio == null)       // have no connection
        {
            RecordsList.myTimer.cancel();
            myParent.processNoSyncData();
            return;
        }
        // While the thread runs and the transfer is unfinished, it returns to wait for the next
        // tick; a dead thread or a completed transfer ends the polling.
        if ((RecordsList.ipio.isAlive()) && 
            (!RecordsList.ipio.isComplete())) // still waiting
        {
            return;
        }
        try
        {
            Thread.sleep(100);
        } catch (Exception e)
        { }
        RecordsList.myTimer.cancel();
        switch(operation)
        {
            case OP_IMPORT:
            	myParent.processSyncData();
            	break;
            case OP_EXPORT:
            	myParent.display.setCurrent(myParent.backForm);	
            	break;
            case OP_FILELIST:
            	myParent.gotSyncFileList();
            	break;
            // A fetched file follows the same path as an import.
            case OP_GETFILE:
            	myParent.processSyncData();
            	break;
        }
    }
}
