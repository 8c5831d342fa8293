/*
 * Shows the database's records as a selectable list and moves records to and from a sync address.
 * The list mirrors myDB.cache: rebuildList refills it from each cache item's key and image, and
 * setActive takes index-based actions such as DELETE, INSERT or REFRESH. commandAction routes each
 * command to editing, deletion, jumping, export or import. Import and export build their forms on
 * first use, start an IPFileIO transfer, and schedule a SyncProcessor on a Timer that first runs
 * after 1000 ms and then every 500 ms. processSyncData and gotSyncFileList read the result from
 * the static ipio, so each new transfer replaces the one they see.
 */
package CysaZa;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Draws the list through CanvasList and is its own CommandListener for the list and for every form
 * it builds, so commandAction handles commands from all of them.
 */
public class RecordsList extends CanvasList implements CommandListener, CanActivate {

    protected CanActivate back;
    protected Display display;
    /**
     * Screen shown on BACK, after a sync completes, and as the screen that follows the progress
     * and error alerts.
     */
    public Displayable backForm;
    /**
     * Set by registerBaseDB and null until then; nearly every command path and rebuildList read
     * it, so it must be registered before the list is used.
     */
    private BaseDB myDB;
    private Alert delete, nosaved, noCyphering, ipsync;
    public Font listFont;
    /**
     * Static, so all instances share the most recently started transfer; processSyncData and
     * gotSyncFileList read from it.
     */
    public static IPFileIO ipio;
    public static Timer myTimer;
    public SyncProcessor myTimerTask;
    /**
     * Progress alert for the current transfer; a new one is built each time a transfer starts.
     */
    Alert syncAlert;
    /**
     * Range 0 to 20. processSyncData moves it to 4, then 5, then 5 to 15 while parsing, then 16
     * and 20.
     */
    public Gauge syncGauge;
    /**
     * Screen that started the current transfer: the sync password form for a sync, or this list
     * for a file listing or an export.
     */
    Displayable syncDisplayable;

    private Form syncPassForm = null;
    private TextField syncPassText = null;
    private TextField syncPassURL = null;
    /**
     * The same Abort and Sync commands are shared by the sync password, file import and export
     * forms, and commandAction tells them apart by the title of the sending form.
     */
    private Command syncPassExit = null, syncPassOK = null;
    /**
     * syncPass is the key processSyncData decrypts with, and ipAddress is the transfer target;
     * both are taken from the forms before a transfer starts.
     */
    private String syncPass = null, ipAddress = null;

    private Form exportForm = null;
    private TextField exportFileName = null;
    private ChoiceGroup exportMode = null;
    private TextField exportPassword = null;
    private StringItem exportPassTip = null;
    private StringItem exportTip = null;

    private Form importForm = null;
    private ChoiceGroup importFileList = null;

    private Form jumpForm = null;
    private TextField jumpTarget = null;
    private Command jumpGo = null;
    private Command jumpAbort = null;

    /**
     * When true at the time registerBaseDB is called, the list is filled from the new database's
     * cache at once.
     */
    public boolean listNeedsRebuild = false;

    /** Creates a new instance of RecordsList 
     * @param back Parent object*/
    RecordsList(Display display, CanActivate back) {
        // Title and font size come from the config: medium when ListFont is set, otherwise small.
        // init repeats the same choice for listFont.
        super("List of records", MilliMain.getConf().ListFont ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        this.display = display;
        super.setDisplay(display);
        this.back = back;
        
        
        // Commands from the list itself are routed to commandAction below.
        super.setCommandListener(this);
        init();
    }


    /**
     * Stores the database, and refills the list only if a rebuild was flagged beforehand.
     */
    public void registerBaseDB(BaseDB db) {
        this.myDB = db;
        if (listNeedsRebuild) {
            rebuildList();
        }
    }



    /**
     * Initialise objects
     */
    private void init() {
        // Every alert is created once and waits for dismissal. noCyphering's text is later
        // overwritten by getImportSettings, gotSyncFileList and processSyncData to show other
        // errors, so its wording depends on the last caller.
        this.noCyphering = new Alert("Warning", "If you not insert a password the dataBase is stored WITHOUT crypting. Do not to insert password also to open. It is possible add a password using password option.", null, AlertType.INFO);
        this.noCyphering.setTimeout(Alert.FOREVER);
        this.delete = new Alert("Delete", "The current record was deleted and it is not editable. It will be actually removed from the database exiting with back.", null, AlertType.INFO);
        this.delete.setTimeout(Alert.FOREVER);
        this.nosaved = new Alert("Save", "It was not possible saveing the database. For example because the memory is full.", null, AlertType.ERROR);
        this.nosaved.setTimeout(Alert.FOREVER);
        this.ipsync = new Alert("IP Sync", "This will now check the internet for a matching file.", null, AlertType.INFO);
        this.ipsync.setTimeout(Alert.FOREVER);
        // ADDCOMMAND has no branch of its own in commandAction and reaches the final else, which
        // opens the record form in CREATE mode.
        super.addCommand(Commands.SELECTCOMMAND);
        super.addCommand(Commands.ADDCOMMAND);
        super.addCommand(Commands.BACKCOMMAND);
        super.addCommand(Commands.DELRECCOMMAND);
        super.addCommand(Commands.IPSYNCCOMMAND);
        super.addCommand(Commands.EXPORTCOMMAND);
        super.addCommand(Commands.JUMPCOMMAND);
        syncDisplayable = null;
        this.listFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, MilliMain.getConf().ListFont ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
    }

    public void setBackForm(Displayable back) {
        this.backForm = back;
    }

    /**
     * Rebuild the list using the master cache
     */
    private void rebuildList() {
        super.deleteAll();
        int count = myDB.cache.size();
        for (int x = 0; x < count; x++) {
            try {
                super.append(((cacheItem)myDB.cache.elementAt(x)).key, ((cacheItem)myDB.cache.elementAt(x)).image1);
                setFont(x, listFont);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /** Method activate is used to set index and value of the object
     * to performe an action
     * @param index index of the calling object
     * @param val value that the call need to pass to the activate method
     * @param todo action to perfom
     */
    public void setActive(int index, Object val, byte todo) {
        switch (todo) {
            case NOTHING:
                break;
            case DBDELETE:     // delete the record, then remove it from the list
                // There is no break here, so execution falls through to DELETE and the list entry
                // is removed as well.
                myDB.deleteRecordAtIndex(index);
            // DELETE removes only the list entry. It is also reached from DBDELETE.
            case DELETE:
                delete(index);
                break;
            case NOCIPHER:
                this.display.setCurrent(noCyphering, this);
                return;
            // Adds only the record's key at the given index, with no image.
            case INSERT:
                insert(index, ((Record)val).getKey(), null);
                break;
            case ERROR:
                this.display.setCurrent(new Alert("Warning", (String)val, null, AlertType.ERROR), this);
                return;
            // REFRESH repaints from the current cache. REFRESHLIST first rebuilds the cache from
            // the database and then repaints.
            case REFRESH:
                this.rebuildList();
                break;
            case REFRESHLIST:
                myDB.rebuildCache();
                this.rebuildList();
                break;
            default:
                System.out.println("Error in Record List");
                break;
        }
        // NOCIPHER and ERROR return early because they have already shown an alert with this list
        // as the next screen.
        this.display.setCurrent(this);
    }

    /**
     * commandAction used by the form
     * @param c command from the canvas
     * @param s the displayable
     */
    public final void commandAction(Command c, Displayable s) {
        s.getTitle();
        if (c == Commands.BACKCOMMAND) {
            display.setCurrent(backForm);
        } else if (c == Commands.GOTOPCOMMAND) {
            super.setSelectedIndex(0, true);
        } else if (c == Commands.GOMIDCOMMAND) {
            // For 7 entries this selects index 7 / 2 = 3.
            super.setSelectedIndex(super.size() / 2, true);
        } else if (c == Commands.GOBOTCOMMAND) {
            super.setSelectedIndex(super.size() - 1, true);
        } else if (c == Commands.DELRECCOMMAND) {
            // Deletes the selected record from the database and then refills the whole list from
            // the cache.
            myDB.deleteRecordAtIndex(super.getSelectedIndex());
            rebuildList();
        } else if (c == List.SELECT_COMMAND || c == Commands.SELECTCOMMAND) {
            // An index of -1 means nothing is selected. That case sends CREATE, the same action
            // used for any unhandled command.
            int i = getSelectedIndex();
            if (i > -1) {
                CysaZa.Record myRec = myDB.readRecordAtIndex(i);
                if (myRec != null) {
                    // Opens the record form in EDIT mode for the selected record. A null read does
                    // nothing.
                    myDB.getForm().setActive(i, myRec, EDIT);
                }
            } else {
                myDB.getForm().setActive(0, null, CREATE);
            }
        } else if (c == Commands.EXPORTCOMMAND) {
            display.setCurrent(getExportSettings());
        } else if (c == syncPassOK && s.getTitle() == "Export Settings") {
            // The selected choice is matched by its text: "All" gives 0, "This Record" gives 1,
            // and anything else, such as "Records Added/Edited on Phone", gives 2. These match the
            // cases in doExportList.
            int mode = 0;
            if (exportMode.getString(exportMode.getSelectedIndex()).compareTo("All") == 0) {
                mode = 0;
            } else if (exportMode.getString(exportMode.getSelectedIndex()).compareTo("This Record") == 0) {
                mode = 1;
            } else {
                mode = 2;
            }
            // The password is trimmed, so a password of only spaces exports without encryption.
            doExportList(exportFileName.getString(), mode, exportPassword.getString().trim());
        } else if (c == syncPassOK && s.getTitle() == "File Import Password") {
            if (importFileList != null) {
                importFileList.getString(importFileList.getSelectedIndex());
                // For a server file import, the address always comes from the configured SyncURL
                // and not from a typed URL.
                ipAddress = MilliMain.getConf().SyncURL;
                syncPass = syncPassText.getString();
                startFileImport(s);
            }
        } else if (c == Commands.IPSYNCCOMMAND) {
            // getImportSettings returns null after it shows an error alert or starts a server file
            // listing. Only the plain sync password form is shown from here.
            Form myForm = this.getImportSettings();
            if (myForm != null) {
                display.setCurrent(myForm);
            }
        } else if (c == syncPassOK && s.getTitle() == "Sync Password") {
            // The typed URL replaces ipAddress. startFileImport falls back to SyncURL when the URL
            // is shorter than 5 characters.
            ipAddress = syncPassURL.getString();
            syncPass = syncPassText.getString();
            startFileImport(s);
        } else if (c == Commands.JUMPCOMMAND && s.getTitle() == "List of records") {
            // Jump is offered only from the list screen, which is titled "List of records".
            display.setCurrent(getJump());
        } else if (c == jumpGo && s.getTitle() == "Record Jump") {
            String targ = jumpTarget.getString().toUpperCase();
            int x;
            // This finds the first entry that, compared without case, is not below the typed text
            // (so not below it as a prefix either). Targets "BA" with entries "Apple", "Bank" stop at
            // index 1; an entry shorter than the text is compared whole.
            for (x = 0; x < super.size() && getString(x).toUpperCase().compareTo(targ) < 0; x++) {
            }
            // If no entry reaches the target, the selection goes to the last entry. An empty list
            // has none to select.
            if (x >= super.size()) {
                x = super.size() - 1;
            }
            display.setCurrent(this);
            if (x >= 0) {
                super.setSelectedIndex(x, true);
            }
        } else if (s.getTitle() == "Record Jump" || c == syncPassExit) {
            // Abort on the jump, export, import and sync password forms goes back to the list.
            display.setCurrent(this);
        } else {
            // Any command not matched above opens the record form in CREATE mode.
            myDB.getForm().setActive(0, null, CREATE);
        }
    }



    /** getJump - Get the "Jump to..." Display
     */
    private Form getJump() {
        if (jumpForm == null) {
            if (jumpAbort == null) {
                jumpAbort = new Command("Abort", Command.BACK, 1);
            }
            if (jumpGo == null) {
                jumpGo = new Command("Jump", Command.OK, 1);
            }
            if (jumpTarget == null) {
                jumpTarget = new TextField("Jump To...", null, 30, TextField.ANY);
            }
            jumpForm = new Form("Record Jump", new Item[]{jumpTarget});
            jumpForm.addCommand(jumpAbort);
            jumpForm.addCommand(jumpGo);
            jumpForm.setCommandListener(this);

        }

        return jumpForm;
    }

    /** startFileImport - start retrieving the sync data in the background
     */
    public void startFileImport(Displayable s) {
        ServerHeader sh = null;
        Config myConfig = MilliMain.getConf();
        if (myConfig.ServerMode) {
            sh = new ServerHeader(myConfig.UserID, myConfig.SyncPassword, ServerHeader.ServerOperation.GetFile,
                    importFileList.getString(importFileList.getSelectedIndex()));
        }

        // Uses the configured SyncURL when no usable address was typed. If both are shorter than 5
        // characters, an error alert is shown and no transfer starts.
        if (ipAddress == null || ipAddress.length() < 5) {
            ipAddress = MilliMain.getConf().SyncURL;
        }
        if (ipAddress == null || ipAddress.length() < 5) {
            ipsync = new Alert("IP Sync", "Cannot Sync; no Sync Address.  Please fix this in the Configuration.", null, AlertType.ERROR);
            display.setCurrent(ipsync, backForm);
            return;
        }

        syncAlert = new Alert("IP Sync", "Retrieving Sync Data\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
        syncAlert.setTimeout(Alert.FOREVER);
        // A non-interactive bar with a maximum of 20, starting at 1, that the transfer and
        // processSyncData then move forward.
        syncGauge = new Gauge(null, false, 20, 1);
        try {
            syncAlert.setIndicator(syncGauge);
        } catch (IllegalArgumentException ex) {
            // a platform that refuses the indicator still runs the transfer, without the bar
        }
        ipio = new IPFileIO(ipAddress, this.syncGauge);
        if (sh != null) {
            ipio.setData(sh.getBytes());
        }
        ipio.start();
        myTimer = new Timer();
        myTimerTask = new SyncProcessor(this);
        // The first check runs after 1000 ms, then one runs every 500 ms.
        myTimer.schedule(myTimerTask, 1000, 500);
        syncDisplayable = s;
        // The progress alert has backForm as its next screen.
        display.setCurrent(syncAlert, backForm);
    }



    /** getSyncPassword - gets the password for sync
     */
    public Form getSyncPassword() {
        if (syncPassForm == null) {
            if (ipAddress == null || ipAddress.length() < 5) {
                ipAddress = MilliMain.getConf().SyncURL;
            }
            if (syncPassExit == null) {
                syncPassExit = new Command("Abort", Command.BACK, 1);
            }
            if (syncPassOK == null) {
                syncPassOK = new Command("Sync", Command.OK, 1);
            }
            if (syncPassURL == null) {
                syncPassURL = new TextField("URL to retrieve", ipAddress, 120, TextField.URL);
            }
            if (syncPassText == null) {
                syncPassText = new TextField("Sync Data Password", null, 30, TextField.SENSITIVE);
            }
            syncPassForm = new Form("Sync Password", new Item[]{syncPassText, syncPassURL});
            syncPassForm.addCommand(syncPassExit);
            syncPassForm.addCommand(syncPassOK);
            syncPassForm.setCommandListener(this);

        }

        return syncPassForm;
    }


    /** getImportSettings - get the sync settings.  Either from the Server or an individual password
     */
    public Form getImportSettings() {
        if (MilliMain.getConf().ServerMode) {
            if (MilliMain.getConf().UserID.length() < 2 || MilliMain.getConf().SyncPassword.length() < 2 || MilliMain.getConf().SyncURL.length() < 4) {
                this.noCyphering.setString("Error: Please configure User ID, Password and Server.");
                display.setCurrent(noCyphering, this);
                return null;
            } else {
                ServerHeader sh = new ServerHeader(MilliMain.getConf().UserID,
                        MilliMain.getConf().SyncPassword,
                        ServerHeader.ServerOperation.ListFiles, "");

                syncAlert = new Alert("IP Sync", "Retrieving File List\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
                syncAlert.setTimeout(Alert.FOREVER);
                syncGauge = new Gauge(null, false, 20, 1);
                try {
                    syncAlert.setIndicator(syncGauge);
                } catch (IllegalArgumentException ex) {
                    // a platform that refuses the indicator still runs the transfer, without the bar
                }
                ipio = new IPFileIO(MilliMain.getConf().SyncURL, this.syncGauge);
                ipio.setData(sh.getBytes());
                ipio.start();
                myTimer = new Timer();
                myTimerTask = new SyncProcessor(this);
                // Marks the task as a file listing, unlike startFileImport, which leaves the
                // task's default operation.
                myTimerTask.operation = SyncProcessor.OP_FILELIST;
                myTimer.schedule(myTimerTask, 1000, 500);
                syncDisplayable = this;
                return null;
            }
        } else {
            return getSyncPassword();
        }
    }

    // use this when the file listing comes back from the Server
    public void gotSyncFileList() {
        // A reply that is null or shorter than 2 characters counts as a failed connection.
        String fileListData = ipio.getDataAsString(true);

        if (fileListData == null || fileListData.length() < 2) {
            this.noCyphering.setString("Connection Failed.  This may indicate a bad UserID or Password; both are case-sensitive.  Please configure User ID, Password and Server.");
            display.setCurrent(noCyphering, this);
        } else {
            // The reply is split into file names for a popup choice. importForm is rebuilt on
            // every call, while the password field and the commands are reused.
            String[] fileList = ServerHeader.stringToStringArray(fileListData);
            importFileList = new ChoiceGroup("File:", ChoiceGroup.POPUP, fileList, null);
            if (syncPassText == null) {
                syncPassText = new TextField("Sync Data Password", null, 30, TextField.SENSITIVE);
            }

            if (syncPassExit == null) {
                syncPassExit = new Command("Abort", Command.BACK, 1);
            }
            if (syncPassOK == null) {
                syncPassOK = new Command("Sync", Command.OK, 1);
            }
            importForm = new Form("File Import Password", new Item[]{importFileList, syncPassText});
            importForm.addCommand(syncPassExit);
            importForm.addCommand(syncPassOK);
            importForm.setCommandListener(this);
            display.setCurrent(importForm);
        }
    }

    /**
     * Build (once) and return the export settings form
     */
    public Form getExportSettings() {
        if (this.exportForm == null) {
            // The file name defaults to the database name and is limited to
            // ServerHeader.NOTESETNAME_MAX characters.
            exportFileName = new TextField("Output Filename", myDB.dbName, ServerHeader.NOTESETNAME_MAX, TextField.URL);
            // commandAction picks the mode by these choice strings, so renaming "All" or "This
            // Record" would make that choice fall through to mode 2.
            exportMode = new ChoiceGroup("Export Records:", ChoiceGroup.EXCLUSIVE, new String[]{"All", "Records Added/Edited on Phone", "This Record"}, new Image[]{null, null, null});
            // The password is limited to ServerHeader.MAX_PASS characters.
            exportPassword = new TextField("Password For File", "", ServerHeader.MAX_PASS, TextField.PASSWORD);
            exportPassTip = new StringItem("", "Use to decrypt when importing");
            exportTip = new StringItem("", "The preconfigured Server, UserID and Password will be used to make the connection.");
            exportForm = new Form("Export Settings", new Item[]{exportFileName, exportMode, exportPassword, exportPassTip, exportTip});
            if (syncPassExit == null) {
                syncPassExit = new Command("Abort", Command.BACK, 1);
            }
            if (syncPassOK == null) {
                syncPassOK = new Command("Sync", Command.OK, 1);
            }
            // These are the same Abort and Sync commands as on the sync forms, so the confirm
            // button on this form also reads "Sync".
            exportForm.addCommand(syncPassExit);
            exportForm.addCommand(syncPassOK);
            exportForm.setCommandListener(this);
        }

        return this.exportForm;
    }


    /**
     * Show the "not saved" alert when no sync data arrived
     */
    public void processNoSyncData() {
        display.setCurrent(this.nosaved, this);
    }

    /** Process the synced Data from an URL; could be file, http, https...
     */
    public void processSyncData() {
        if (ipio == null) {
            return;
        }
        if (ipio.isComplete() == false) {
            return;
        }
        syncGauge.setValue(4);

        // A failed transfer shows ipio's status message and then returns to this list.
        if (ipio.erroredOut()) {
            Alert whoops = new Alert("Warning", ipio.statusMessage, null, AlertType.INFO);
            whoops.setTimeout(Alert.FOREVER);
            display.setCurrent(whoops, this);
            return;
        }

        byte[] fileBytes = ipio.getBytes(true);
        if (fileBytes != null) {
            fileBytes = Base64.decode(fileBytes, 0, fileBytes.length, 0);
        }

        // Open cypher file, add keyed in data to Database
        String myPass = syncPass.trim();
        byte[] decodedFileData = null;
        // An empty trimmed password takes the decoded bytes as plain data.
        if (myPass.length() > 0) {
            BlowfishEasy be = new BlowfishEasy(myPass.toCharArray());
            decodedFileData = be.decryptBytes(fileBytes);
        } else {
            decodedFileData = fileBytes;
        }
        // A null result shows the bad password message and goes to backForm. This happens when
        // decryption yields null, and also when no bytes arrived and the password was empty.
        if (decodedFileData == null) {
            this.noCyphering.setString("Error: Bad password.  Aborting.");
            this.display.setCurrent(noCyphering, backForm);
            return;
        }

        new TransferHeader(decodedFileData);

        // Are we replacing what was here, or adding to it?
        if (!MilliMain.getConf().SyncPartialDB) {
            myDB.purgeAll();		// Non Cumulative: Delete every record...
        }

        syncGauge.setValue(5);

        // skip the 6 header bytes
        String fileData = new String(decodedFileData, 6, decodedFileData.length - 6);
        // index is the start of the text not yet read. Setting it past len ends the outer loop.
        int index = 0;

        int len = fileData.length();
        // Each pass collects one record's fields into parms and hands them to myDB.syncRecord.
        while (index < len) {
            Vector parms = new Vector();
            int iBel = 0;
            int iHT = 0;

            // Fields are separated by BEL (7), records by HT (9)
            iBel = fileData.indexOf(7, index);
            iHT = fileData.indexOf(9, index);

            // Fields are split on BEL and records on HT; this loop takes each BEL-ended field that
            // lies before the next HT, or before the end when no HT is left. For example, "a BEL b
            // HT c" gives the record [a, b] and then the record [c].
            while (iBel >= 0 && (iBel < iHT || iHT < 0)) {
                String nextField = fileData.substring(index, iBel);
                parms.addElement(nextField);
                index = iBel + 1;
                iBel = fileData.indexOf(7, index);
            }

            // Do the last field
            String nextField;
            // With no HT left, the rest of the text is the final field, and index is moved past
            // len so the outer loop ends.
            if (iHT > fileData.length() + index || iHT < 0) {	// this is the last record
                nextField = fileData.substring(index);
                index = len + 1;
            } else {
                // Otherwise the field ends at the HT, and reading resumes just after it.
                nextField = fileData.substring(index, iHT);
                index = iHT + 1;
            }
            parms.addElement(nextField);

            myDB.syncRecord(parms);

            // With len 200 and index 100 this gives 5 + 1000 / 200 = 10. For the last record index
            // is 201, and integer division gives 5 + 2010 / 200 = 15.
            int gauge = 5 + (10 * index / len); // 5 to 15
            syncGauge.setValue(gauge);

        }

        syncGauge.setValue(16);
        // Only the cache is rebuilt here. The list entries themselves are not refilled before
        // backForm is shown.
        myDB.rebuildCache();
        syncGauge.setValue(20);
        this.display.setCurrent(backForm);
    }

    /**
     * Writes a TransferHeader, then each chosen record in transfer format: every record for mode
     * 0, the selected one for mode 1, and those with lDateModified above 0 for mode 2. It then
     * optionally encrypts the data, Base64-encodes it, puts a PutFile server header in front, and
     * starts the upload in the background.
     */
    public void doExportList(String outputFileName, int mode, String password) {
        ByteArrayOutputStream recordSet = new ByteArrayOutputStream();
        byte setType = TransferHeader.ExportType.Full;
        switch (mode) {
            case 0:
                setType = TransferHeader.ExportType.Full;
                break;
            case 1:
                setType = TransferHeader.ExportType.Single;
                break;
            case 2:
                setType = TransferHeader.ExportType.Updated;
                break;
        }
        
        String recordType = "";
        try {
            // The header's record type comes from record 0. An exception or a null record leaves
            // it empty.
            CysaZa.Record myRec = myDB.readRecordAtIndex(0);
            if (myRec != null) {
                recordType = myRec.getType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        TransferHeader transferHeader = new TransferHeader(recordType, setType, TransferHeader.SourceType.Midlet);

        try {
            recordSet.write(transferHeader.getBytes());

            if (mode == 1) {	// Single record
                int i = getSelectedIndex();
                if (i > -1) {
                    CysaZa.Record myRec = myDB.readRecordAtIndex(i);
                    if (myRec != null) {
                        recordType = myRec.getType();
                        recordSet.write(myRec.toTransferFormat());
                    }
                }
            } else {
                // Walks every list index and reads each record from the database by that same
                // index.
                for (int x = 0; x < super.size(); x++) {
                    CysaZa.Record myRec = myDB.readRecordAtIndex(x);
                	if (myRec != null) {
                        if (recordType.length() == 0) {
                            recordType = myRec.getType();
                        }
                		if ((mode == 2 && myRec.lDateModified > 0) || mode == 0) {
                        	recordSet.write(myRec.toTransferFormat());
                		}
                	}
                }
            }

            // A stream of 11 bytes or fewer is treated as holding no records. The method returns
            // without an alert, so the export form stays on screen.
            if (recordSet.size() <= 11) {
                return;	// nothing to export
            }

            byte[] outBuffer = null;

            // The header carries the configured UserID and SyncPassword, and names the file to
            // store.
            ServerHeader sh = new ServerHeader(MilliMain.getConf().UserID,
                    MilliMain.getConf().SyncPassword,
                    ServerHeader.ServerOperation.PutFile, outputFileName);

            // A non-empty password encrypts the record stream with Blowfish before the Base64
            // step. An empty one sends it unencrypted.
            if (password.length() > 0) {
            BlowfishEasy be = new BlowfishEasy(password.toCharArray());
                outBuffer = be.encryptBytes(recordSet.toByteArray());
            } else {
                outBuffer = recordSet.toByteArray();
            }
            outBuffer = Base64.encodeBytes(outBuffer, false);

            // The request is the first ServerHeader.SIZEOF bytes of the header followed by the
            // encoded body. For a 100-byte body the array is SIZEOF + 100 bytes.
            int outLen = outBuffer.length + ServerHeader.SIZEOF;
            
            byte[] toServer = new byte[outLen];
            System.arraycopy(sh.getBytes(), 0, toServer, 0, ServerHeader.SIZEOF);
            System.arraycopy(outBuffer, 0, toServer, ServerHeader.SIZEOF, outBuffer.length);
            
            // Uses the same address fallback as startFileImport: a typed address first, then
            // SyncURL, with an error alert if both are shorter than 5 characters.
            if (ipAddress == null || ipAddress.length() < 5) {
                ipAddress = MilliMain.getConf().SyncURL;
            }
            if (ipAddress == null || ipAddress.length() < 5) {
                ipsync = new Alert("IP Sync", "Cannot Sync; no Sync Address.  Please fix this in the Configuration.", null, AlertType.ERROR);
                display.setCurrent(ipsync, backForm);
                return;
            }
        
            syncAlert = new Alert("IP Sync", "Retrieving Sync Data\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
            syncAlert.setTimeout(Alert.FOREVER);
            syncGauge = new Gauge(null, false, 20, 1);
            try {
                syncAlert.setIndicator(syncGauge);
            } catch (IllegalArgumentException ex) {
                // a platform that refuses the indicator still runs the transfer, without the bar
            }
            ipio = new IPFileIO(ipAddress, this.syncGauge);
            ipio.setData(toServer);
            ipio.start();
            myTimer = new Timer();
            myTimerTask = new SyncProcessor(this);
            // Marks the task as an export, so the timer task knows this transfer is an upload.
            myTimerTask.operation = SyncProcessor.OP_EXPORT;
            myTimer.schedule(myTimerTask, 1000, 500);
            syncDisplayable = this;
            display.setCurrent(syncAlert, backForm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
