package unnamed;

import CysaZa.SyncProcessor;

import java.util.TimerTask;

/*
 * Polls the sync worker. Once the worker has stopped or reports that it is
 * finished, the timer is cancelled and the owner continues according to
 * the current phase.
 */
public final class WatchdogTask extends TimerTask {
    public int phase = SyncProcessor.OP_IMPORT;
    public RecordListScreen2 owner;


    public final void run() {
        // With no worker to poll, the timer stops and a save error is reported.
        if(RecordListScreen2.syncWorker == null) {
            RecordListScreen2.syncTimer.cancel();
            this.owner.showSaveError();
            return;
        }
        
        // Keep waiting while the worker is still running
        if(RecordListScreen2.syncWorker.isAlive() &&
           !RecordListScreen2.syncWorker.done)
        {
            return;
        }
        
        try {Thread.sleep(100);} catch(Exception e) {}

        // Cancels the shared timer so this check runs no further.
        RecordListScreen2.syncTimer.cancel();

        // OP_IMPORT and OP_GETFILE both continue with onSyncDataReceived; any unlisted value only
        // stops the timer.
        switch(this.phase) {
            case SyncProcessor.OP_IMPORT:
                this.owner.onSyncDataReceived();
                break;
            case SyncProcessor.OP_EXPORT:
                this.owner.display.setCurrent(this.owner.previousScreen);
                break;
            case SyncProcessor.OP_FILELIST:
                this.owner.onFileListReceived();
                break;
            case SyncProcessor.OP_GETFILE:
                this.owner.onSyncDataReceived();
                break;
            default:
                break;
        }
    }


    public WatchdogTask(RecordListScreen2 o) {
        this.owner = o;
        this.phase = SyncProcessor.OP_IMPORT;
    }

}
