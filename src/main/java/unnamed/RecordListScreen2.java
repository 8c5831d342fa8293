/*
 * Shows the records of a RecordStoreBase as a list and runs the screens around it: editing through
 * the database's form, jumping by name prefix, and HTTP export and import. Other code calls
 * setActive with a CanActivate code to change a row and bring the list back. commandAction
 * dispatches menu commands and often tells forms apart by their title string. Export and import
 * each start an HttpFetcher, show an alert with a 20-step gauge and schedule a WatchdogTask every
 * 500 ms. The public handlers onFileListReceived and onSyncDataReceived then read the worker's
 * results, using syncPassword and syncUrl copied from the forms.
 */
package unnamed;

import CysaZa.CanActivate;
import CysaZa.Config;
import CysaZa.Base64;
import CysaZa.BlowfishEasy;
import CysaZa.MilliMain;
import CysaZa.ServerHeader;
import CysaZa.SyncProcessor;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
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

/** Screen that lists the records from the database.
 */
public final class RecordListScreen2 extends ListScreen {

    /**
     * Screen shown by Back and by the sync and export alerts when they close; no code in this
     * class assigns it, so it must be set from outside.
     */
    public Displayable previousScreen;

    /**
     * Rows are built from database.records in order, so a row index is used directly as a record
     * index in recordAt and removeAt.
     */
    private RecordStoreBase database;
    private Alert deleteAlert;
    private Alert saveErrorAlert;
    private Alert warningAlert;
    private Alert ipSyncAlert;
    /**
     * Starts false; while it stays false, setDatabase only stores the database and leaves the rows
     * unbuilt.
     */
    public boolean listReady;
    /**
     * Applied to each row by refreshRecordList; its size comes from the ListFont setting read in
     * initComponents.
     */
    public Font listFont;

    //for syncing
    public static HttpFetcher syncWorker;  //shared by export and import
    /**
     * Static like syncWorker; each transfer assigns a fresh Timer here and a fresh task in
     * syncTask.
     */
    public static Timer syncTimer;
    public WatchdogTask syncTask;
    public Alert syncAlert;
    public Gauge syncGauge;
    /**
     * Built on first use by getSyncPasswordForm and reused afterwards.
     */
    private Form syncPasswordForm = null;
    private TextField syncPasswordField = null;
    private TextField syncUrlField = null;
    /**
     * abortCommand and syncCommand are shared by the sync password, file import and export forms;
     * commandAction tells which form fired Sync by the displayable's title.
     */
    private Command abortCommand = null;
    private Command syncCommand = null;
    private String syncPassword = null;  //value collected to use
    /**
     * Taken from the URL field, or from the configured SyncURL when shorter than 5 characters;
     * startSync and exportRecords both read it.
     */
    private String syncUrl = null;

    //for export
    private Form exportForm = null;
    private TextField outputFilenameField = null;
    /**
     * Its selected label, not its index, decides the export mode in commandAction.
     */
    private ChoiceGroup exportChoice = null;
    private TextField exportPasswordField = null;
    private StringItem exportHintItem = null;
    private StringItem exportNoteItem = null;

    //for import
    private Form importPasswordForm = null;
    /**
     * Built by onFileListReceived from the server's file list; in server mode startSync reads the
     * chosen name from it, so it must exist by then.
     */
    private ChoiceGroup importFileChoice = null;

    //for Jump
    private Form jumpForm = null;
    /**
     * Kept across visits, so the previous query is still in the field when the jump form opens
     * again.
     */
    private TextField jumpField = null;
    private Command jumpCommand = null;
    private Command abortJumpCommand = null;


    /**
     * Creates a new instance of this Displayable and sets up its Alerts and Commands.
     * @param display pointer of the display
     * @param listener as ScreenListener
     */
    public RecordListScreen2(Display display, ScreenListener listener) {
        // The title must stay "List of records", since commandAction only opens the jump form when
        // the displayable has that title.
        super("List of records", display, listener);
        this.listReady = false;
        initComponents();

    }

    /**
     * sets the database and refreshes the records if it is ready
     * @param database
     */
    public final void setDatabase(RecordStoreBase database) {
        this.database = database;
        if (this.listReady) {
            this.refreshRecordList();
        }
    }

    /**
     * Creates the fixed alerts and attaches the menu commands; the FOREVER timeouts keep each
     * alert up until the user dismisses it.
     */
    private void initComponents() {
        warningAlert = new Alert("Warning", "If you not insert a password the dataBase is stored WITHOUT crypting. Do not to insert password also to open. It is possible add a password using password option.", null, AlertType.INFO);
        warningAlert.setTimeout(Alert.FOREVER);

        deleteAlert = new Alert("Delete",
                "The current record was deleted and it is not editable. It will be actually removed from the database exiting with back.", null, AlertType.INFO);
        deleteAlert.setTimeout(Alert.FOREVER);
        saveErrorAlert = new Alert("Save",
                "It was not possible saveing the database. For example because the memory is full.", null, AlertType.ERROR);
        saveErrorAlert.setTimeout(Alert.FOREVER);
        // Replaced by an error alert of the same title when no sync address is available.
        ipSyncAlert = new Alert("IP Sync",
                "This will now check the internet for a matching file.", null, AlertType.INFO);
        ipSyncAlert.setTimeout(Alert.FOREVER);

        this.addCommand(MenuCommands.selectCommand);
        this.addCommand(MenuCommands.topCommand);
        this.addCommand(MenuCommands.middleCommand);
        this.addCommand(MenuCommands.bottomCommand);
        this.addCommand(MenuCommands.jumpCommand);
        this.addCommand(MenuCommands.addCommand);
        this.addCommand(MenuCommands.backCommand);
        this.addCommand(MenuCommands.deleteCommand);
        this.addCommand(MenuCommands.importCommand);
        this.addCommand(MenuCommands.exportCommand);

        // ListFont true selects a medium proportional font, false a small one.
        listFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, MilliMain.getConf().ListFont ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);


    }

    /**
     * Rebuilds all rows from database.records in order, so row i shows record i's name and image;
     * the casts require each element to be a CheckedListItem.
     */
    private void refreshRecordList() {
        this.deleteAll();
        int count = this.database.records.size();
        for (int i = 0; i < count; i++) {
            try {
                super.append(((CheckedListItem) this.database.records.elementAt(i)).name, ((CheckedListItem) this.database.records.elementAt(i)).image);
                super.setFont(i, listFont);

            } catch (Exception e) {
                // A failure on one row is swallowed and the loop moves on to the next record.
                e.getMessage();
            }
        }
    }

    /**
     * Sets the form to be active, depending on the selected command or programm has executed.
     * @param index Position of the Record on the List starting from 0
     * @param object Record is a StoreRecord
     * @param command Command that should be executed on the Record byte
     */
    public final void setActive(int index, Object object, byte command) {
        switch (command) {
            case CanActivate.NOTHING: {
                break;
            }
            // DBDELETE removes the record from the database, then falls through to DELETE to drop
            // its list row.
            case CanActivate.DBDELETE: {
                this.database.removeAt(index);
            }
            case CanActivate.DELETE: {
                this.delete(index);
                break;
            }
            // NOCIPHER and ERROR return early because the alert already names this list as the
            // screen that follows it. Every other case, including unknown commands, ends by
            // showing the list.
            case CanActivate.NOCIPHER: {
                super.display.setCurrent(this.warningAlert, this);
                return;
            }
            // INSERT adds a row titled from the StoreRecord at the given position without touching
            // the database, so object must be a StoreRecord.
            case CanActivate.INSERT: {
                this.insert(index, ((StoreRecord) object).getTitle(), null);
                break;
            }

            case CanActivate.ERROR: {  //error display
                super.display.setCurrent(new Alert("Warning", (String) object, null, AlertType.ERROR), this);
                return;
            }
            // REFRESH only rebuilds the rows from the records in memory, while REFRESHLIST first
            // asks the database to reload.
            case CanActivate.REFRESH: {
                refreshRecordList();
                break;
            }
            case CanActivate.REFRESHLIST: {
                this.database.reload();
                this.refreshRecordList();
                break;
            }
            // An unknown command only logs a line; the list is then shown as in the other cases.
            default: {
                System.out.println("Error in Record List");
            }
        }
        super.display.setCurrent(this);
    }

    /**
     * A command to navigate to different screens. Depending on the action the methods of the listener
     * will be executed.
     * @param command the Command that was invoked
     *@param displayable object for displaying
     */
    public final void commandAction(Command command, Displayable displayable) {
        displayable.getTitle();
        if (command == MenuCommands.backCommand) {
            // Back returns to whatever screen previousScreen holds.
            super.display.setCurrent(previousScreen);
        } else if (command == MenuCommands.topCommand) {
            // An empty list has no row to select.
            if (super.size() > 0) super.setSelectedIndex(0, true);
        } else if (command == MenuCommands.middleCommand) {
            // With 7 rows this selects index 3; with 1 row, index 0.
            if (super.size() > 0) super.setSelectedIndex(super.size() / 2, true);
        } else if (command == MenuCommands.bottomCommand) {
            if (super.size() > 0) super.setSelectedIndex(super.size() - 1, true);
        } else if (command == MenuCommands.deleteCommand) {
            // The record is removed first and then all rows are rebuilt, so the list again matches
            // the database order.
            this.database.removeAt(super.getSelectedIndex());
            this.refreshRecordList();
        } else if (command == List.SELECT_COMMAND || command == MenuCommands.selectCommand) {
            int index = super.getSelectedIndex();
            // With nothing selected, as on an empty list, Select opens a new form with CREATE
            // instead of a record.
            if (index <= -1) {
                //Empty List NO RECORD
                this.database.getForm().setActive(0, null, CanActivate.CREATE);
                return;
            }
            // recordAt may return null, in which case Select does nothing.
            StoreRecord record = this.database.recordAt(index);

            if (record != null) {
                this.database.getForm().setActive(index, record, CanActivate.EDIT);
            }
        } else if (command == (MenuCommands.exportCommand)) {
            super.display.setCurrent(getExportForm());
        } else if (command == this.syncCommand && displayable.getTitle() == "Export Settings") {
            //Do an HTTP export using the preset server, userID, and password
            int exportMode = 0;
            // The mode comes from the selected label: "All" gives 0, "This Record" gives 1, and
            // the remaining choice, records added or edited on the phone, gives 2.
            if (this.exportChoice.getString(this.exportChoice.getSelectedIndex()).compareTo("All") == 0) {
                exportMode = 0;
            } else if (this.exportChoice.getString(this.exportChoice.getSelectedIndex()).compareTo("This Record") == 0) {
                exportMode = 1;
            } else {
                exportMode = 2;
            }
            // The password is trimmed here, so surrounding spaces never become part of the key.
            exportRecords(this.outputFilenameField.getString(), exportMode, this.exportPasswordField.getString().trim());
            return;
        } else if (command == this.syncCommand && displayable.getTitle() == "File Import Password") {
            // Reached from the file import form; if no file list was ever built, this branch does
            // nothing.
            if (this.importFileChoice != null) {
                this.importFileChoice.getString(this.importFileChoice.getSelectedIndex());
                // On this path the configured SyncURL is always used; there is no URL field on the
                // file import form.
                this.syncUrl = MilliMain.getConf().SyncURL;
                this.syncPassword = this.syncPasswordField.getString();
                // startSync reads the selected file name from importFileChoice itself.
                startSync(displayable);
                return;
            }
        } else if (command == MenuCommands.importCommand) {
            Form syncEntryForm = null;
            // getSyncEntryForm returns null in server mode after starting the file list fetch, and
            // also when settings are incomplete, so the screen only switches here for the sync
            // password form.
            if ((syncEntryForm = getSyncEntryForm()) != null) {
                super.display.setCurrent(syncEntryForm);
            }
            return;

        } else if (command == this.syncCommand && displayable.getTitle() == "Sync Password") {
            // Values are copied from the fields before startSync, which falls back to the
            // configured URL when the entered one is under 5 characters.
            this.syncUrl = this.syncUrlField.getString();
            this.syncPassword = this.syncPasswordField.getString();
            startSync(displayable);
            return;
        }
        else if (command == MenuCommands.jumpCommand && displayable.getTitle() == "List of records") {
            super.display.setCurrent(this.getJumpForm());
            return;
        }
        else if (command == this.jumpCommand && displayable.getTitle() == "Record Jump") {
            // The query and each row prefix are upper-cased, so the match ignores case.
            String jumpToString = this.jumpField.getString().toUpperCase();
            // An empty query cuts every prefix to the empty string, which equals it, so the first
            // row is chosen.
            int matchLength = jumpToString.length();
            int index = 0;
            String temp = "";
            boolean notFound = true;

            // Scans from the top for the first row whose prefix, cut to the query length, is not
            // less than the query. For rows Apple, Banana, Cherry and query "b", the prefix "A"
            // sorts before "B", so the scan stops at index 1.
            while (notFound && index < super.size())
            {
                temp = super.getString(index);
                if (temp.length() > matchLength) {
                    temp = temp.substring(0, matchLength);
                }
                temp = temp.toUpperCase();
                if (temp.compareTo(jumpToString) < 0) index++;
                else {
                    notFound = false;
                }
            }
            // A query greater than every prefix runs past the end and lands on the last row; an
            // empty list gives -1, which selects nothing.
            if (index >= super.size()) {
                index = super.size() - 1;
            }

            super.display.setCurrent(this);
            if (index >= 0) {
                super.setSelectedIndex(index, true);
            }
            return;
        } else if (displayable.getTitle() == "Record Jump" || command == this.abortCommand) {
            // Abort on the jump, export, import and sync password forms goes back to the list.
            super.display.setCurrent(this);
            return;
        } else {
            // Any command not matched above, such as the add command, opens the record form with
            // CREATE.
            this.database.getForm().setActive(0, null, CanActivate.CREATE);
        }

    }

    //create the jump dialog when needed and cache it.  Form title DOES matter.

    private Form getJumpForm() {
        // Built once; the commands and field are created here only if missing and then reused.
        if (this.jumpForm == null) {
            if (this.abortJumpCommand == null) {
                this.abortJumpCommand = new Command("Abort", Command.BACK, 1);
            }
            if (this.jumpCommand == null) {
                this.jumpCommand = new Command("Jump", Command.OK, 1);
            }
            if (this.jumpField == null) {
                jumpField = new TextField("Jump To...", null, 30, TextField.ANY);
            }

            this.jumpForm = new Form("Record Jump", new Item[]{jumpField});
            this.jumpForm.addCommand(this.abortJumpCommand);
            this.jumpForm.addCommand(this.jumpCommand);
            this.jumpForm.setCommandListener(this);
        }
        return this.jumpForm;
    }

    /**
     * Starts the download that onSyncDataReceived later parses. In server mode the request body is
     * a GetFile record for the file chosen in importFileChoice; otherwise no body is set.
     */
    private void startSync(Displayable ret) {
        FixedFieldRecord job = null;
        Config config = MilliMain.getConf();
        if (config.ServerMode) {
            job = new FixedFieldRecord(config.UserID, config.SyncPassword, ServerHeader.ServerOperation.GetFile, importFileChoice.getString(importFileChoice.getSelectedIndex()));
        }

        // A URL under 5 characters counts as missing: the configured SyncURL is tried, and if that
        // is also short an error alert is shown, followed by previousScreen.
        if (this.syncUrl == null || this.syncUrl.length() < 5) {
            this.syncUrl = config.SyncURL;
        }
        if (this.syncUrl == null || this.syncUrl.length() < 5) {
            this.ipSyncAlert = new Alert("IP Sync", "Cannot Sync; no Sync Address.  Please fix this in the Configuration.", null, AlertType.ERROR);
            super.display.setCurrent(this.ipSyncAlert, this.previousScreen);
            return;
        }

        this.syncAlert = new Alert("IP Sync",
                "Retrieving Sync Data\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
        this.syncAlert.setTimeout(Alert.FOREVER);
        // The gauge starts at 1 with a maximum of 20; onSyncDataReceived moves it through 4, then
        // 5 to 15, then 16 and 20.
        this.syncGauge = new Gauge(null, false, 20, 1);
        this.syncAlert.setIndicator(this.syncGauge);
        this.syncWorker = new HttpFetcher(this.syncUrl, this.syncGauge);
        if (job != null) {
            this.syncWorker.postData = job.toBytes();
        }
        this.syncWorker.start();
        this.syncTimer = new Timer();
        this.syncTask = new WatchdogTask(this);
        // The watchdog first runs after 1000 ms and then every 500 ms, and it is given this
        // screen; no phase is set on this path.
        this.syncTimer.schedule(this.syncTask, 1000, 500);
        super.display.setCurrent(this.syncAlert, this.previousScreen);
    }

    /**
     * Built once; the URL field is seeded with syncUrl or the configured SyncURL as they stand at
     * that moment, and later changes to the setting do not reach it.
     */
    private Form getSyncPasswordForm() {
        if (this.syncPasswordForm == null) {
            if (this.syncUrl == null || this.syncUrl.length() < 5) {
                this.syncUrl = MilliMain.getConf().SyncURL;
            }
            if (this.abortCommand == null) {
                this.abortCommand = new Command("Abort", Command.BACK, 1);
            }
            if (this.syncCommand == null) {
                this.syncCommand = new Command("Sync", Command.OK, 1);
            }
            if (this.syncUrlField == null) {
                this.syncUrlField = new TextField("URL to retrieve", this.syncUrl, 120, TextField.URL);
            }
            if (this.syncPasswordField == null) {
                this.syncPasswordField = new TextField("Sync Data Password", null, 30, TextField.SENSITIVE);
            }

            this.syncPasswordForm = new Form("Sync Password", new Item[]{this.syncPasswordField, this.syncUrlField});
            this.syncPasswordForm.addCommand(this.abortCommand);
            this.syncPasswordForm.addCommand(this.syncCommand);
            this.syncPasswordForm.setCommandListener(this);
        }
        return this.syncPasswordForm;
    }

    private Form getSyncEntryForm() {
        //in server mode, fetch the list of file names from the server.  Otherwise ask for the sync password and URL.
        if (MilliMain.getConf().ServerMode) {
            //get a list of the file names
            if (MilliMain.getConf().UserID.length() < 2 || MilliMain.getConf().SyncPassword.length() < 2 || MilliMain.getConf().SyncURL.length() < 4) {
                // Each credential needs at least 2 characters and the URL at least 4; otherwise
                // this warning appears and null is returned.
                this.warningAlert.setString("Error: Please configure User ID, Password and Server.");
                super.display.setCurrent(this.warningAlert, this);
                return null;
            }
            // The file list request carries the configured credentials and an empty file name.
            FixedFieldRecord job = new FixedFieldRecord(MilliMain.getConf().UserID, MilliMain.getConf().SyncPassword, ServerHeader.ServerOperation.ListFiles, "");

            this.syncAlert = new Alert("IP Sync",
                    "Retrieving File List\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
            this.syncAlert.setTimeout(Alert.FOREVER);
            this.syncGauge = new Gauge(null, false, 20, 1);
            this.syncAlert.setIndicator(this.syncGauge);
            // Uses the configured SyncURL directly; syncUrl is not consulted here.
            this.syncWorker = new HttpFetcher(MilliMain.getConf().SyncURL, this.syncGauge);
            this.syncWorker.postData = job.toBytes();
            this.syncWorker.start();
            this.syncTimer = new Timer();
            this.syncTask = new WatchdogTask(this);
            this.syncTask.phase = SyncProcessor.OP_FILELIST;  //tell the task what to do on completion.
            this.syncTimer.schedule(this.syncTask, 1000, 500);

        } else {
            return this.getSyncPasswordForm();
        }
        // The server path also ends here with null; the file choice form is shown later by
        // onFileListReceived.
        return null;
    }

    //shows the file selection form once the file list has been fetched
    public final void onFileListReceived() {
        String fileList = this.syncWorker.getText(true);
        // A null reply, or one shorter than 2 characters, is treated as a failed login or
        // connection.
        if (fileList != null && fileList.length() >= 2) {
            String[] files = FixedFieldRecord.splitLines(fileList);
            // Each returned line becomes one popup choice; the form is rebuilt on every fetch,
            // replacing the previous importFileChoice.
            this.importFileChoice = new ChoiceGroup("File:", Choice.POPUP, files, null);
            // The password field and commands are reused if the sync password form already created
            // them.
            if (this.syncPasswordField == null) {
                this.syncPasswordField = new TextField("Sync Data Password", null, 30, TextField.SENSITIVE);
            }
            if (this.abortCommand == null) {
                this.abortCommand = new Command("Abort", Command.BACK, 1);
            }
            if (this.syncCommand == null) {
                this.syncCommand = new Command("Sync", Command.OK, 1);
            }
            this.importPasswordForm = new Form("File Import Password", new Item[]{this.importFileChoice, this.syncPasswordField});
            this.importPasswordForm.addCommand(this.abortCommand);
            this.importPasswordForm.addCommand(this.syncCommand);
            this.importPasswordForm.setCommandListener(this);
            super.display.setCurrent(this.importPasswordForm);

        } else {
            this.warningAlert.setString("Connection Failed.  This may indicate a bad UserID or Password; both are case-sensitive.  Please configure User ID, Password and Server.");
            super.display.setCurrent(this.warningAlert, this);
        }
    }

    /**
     * Built once and cached, so the filename default is the store name at the first export;
     * database must already be set by then.
     */
    private Form getExportForm() {
        if (this.exportForm == null) {
            //actually construct the form.
            this.outputFilenameField = new TextField("Output Filename", database.storeName, FixedFieldRecord.fileNameLength, TextField.URL);
            this.exportChoice = new ChoiceGroup("Export Records:", Choice.EXCLUSIVE, new String[]{"All", "Records Added/Edited on Phone", "This Record"}, new Image[]{null, null, null});
            String exportPassword = "";

            this.exportPasswordField = new TextField("Password For File", exportPassword, FixedFieldRecord.passwordLength, TextField.PASSWORD);
            this.exportHintItem = new StringItem("", "Use to decrypt when importing");
            this.exportNoteItem = new StringItem("",
                    "The preconfigured Server, UserID and Password will be used to make the connection.");
            this.exportForm = new Form("Export Settings",
                    new Item[]{outputFilenameField, exportChoice, exportPasswordField, exportHintItem, exportNoteItem});
            if (this.abortCommand == null) {
                this.abortCommand = new Command("Abort", Command.BACK, 1);
            }
            if (this.syncCommand == null) {
                this.syncCommand = new Command("Sync", Command.OK, 1);
            }
            this.exportForm.addCommand(this.abortCommand);
            this.exportForm.addCommand(this.syncCommand);
            this.exportForm.setCommandListener(this);
        }

        return this.exportForm;
    }

    //notifies the UI to show an error
    public final void showSaveError() {
        // Shows the error alert and returns to this list when it is dismissed.
        super.display.setCurrent(saveErrorAlert, this);
    }

    //loads the fetched records into the database once the download is done.
    public final void onSyncDataReceived() {
        //check if it is done
        if (this.syncWorker == null || !this.syncWorker.done) {
            // Returns without change until the worker reports done, so repeated calls before
            // completion leave everything as it is.
            return;
        }
        this.syncGauge.setValue(4);
        // On failure the worker's status text is shown, followed by this list.
        if (this.syncWorker.failed) {
            Alert alert;
            alert = new Alert("Warning", this.syncWorker.status, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            super.display.setCurrent(alert, this);
            return;
        }

        byte[] inflatedData;
        byte[] decryptedData;
        byte[] bodyData = this.syncWorker.getBodyBytes();
        //compressed?
        if (bodyData != null) {
            // With no password, a null body passes through unchanged and ends in the bad-password
            // error below.
            inflatedData = Base64.decode(bodyData, 0, bodyData.length, 0);
        } else {
            inflatedData = bodyData;
        }
        //encrypted?
        String passwd = this.syncPassword.trim();
        // syncPassword must already have been set by a Sync command; a blank or all-space password
        // means the data is used as is.
        if (passwd.length() > 0) {
            BlowfishEasy k = new BlowfishEasy(passwd.toCharArray());
            decryptedData = k.decryptBytes(inflatedData);
        } else {
            decryptedData = inflatedData; //not encrypted
        }

        if (decryptedData == null) {
            //problem -- probably password related
            this.warningAlert.setString("Error: Bad password.  Aborting.");
            super.display.setCurrent(this.warningAlert, this.previousScreen);
            return;
        }

        //parse the record header
        RecordHeader rfh = new RecordHeader(decryptedData);

        //clean up a bit before adding the new entries
        if (!MilliMain.getConf().SyncPartialDB) {
            // Unless SyncPartialDB is set, every stored record is wiped before the downloaded ones
            // are added, so the sync replaces the store.
            this.database.wipeStore();
        }
        //and add the new records from the sync
        this.syncGauge.setValue(5);

        // The first six bytes are skipped and the rest is decoded with the platform default
        // charset; decryptedData needs at least six bytes or the String constructor throws.
        String pkt = new String(decryptedData, 6, decryptedData.length - 6);
        int currpos = 0;
        int pktlen = pkt.length();
        // Character 7 ends a field and character 9 ends a record; each record's fields go into a
        // Vector passed to onLoaded. For a,7,b,9,c the first record is [a, b], and the last,
        // having no terminator, is [c].
        while (currpos < pktlen) {
            Vector v = new Vector();
            int nextFieldEnd = pkt.indexOf((char) 7, currpos);
            int nextRecordEnd = pkt.indexOf((char) 9, currpos);
            while (nextFieldEnd >= 0 && (nextFieldEnd < nextRecordEnd || nextRecordEnd < 0)) {
                v.addElement(pkt.substring(currpos, nextFieldEnd));
                currpos = nextFieldEnd + 1;
                nextFieldEnd = pkt.indexOf((char) 7, currpos);
            }

            v.addElement((nextRecordEnd > pkt.length() + currpos || nextRecordEnd < 0) ? pkt.substring(currpos) : pkt.substring(currpos, nextRecordEnd));
            //the last record may have no terminator; it takes the rest of the data
            currpos = nextRecordEnd < 0 ? pktlen : nextRecordEnd + 1;
            this.database.onLoaded(v);
            // Progress runs from 5 to 15: with pktlen 200 and currpos 100 it is 5 + 1000 / 200 =
            // 10.
            int progress = 5 + (10 * currpos / pktlen);
            this.syncGauge.setValue(progress);
        }

        this.syncGauge.setValue(16);

        //tell the DB to reload and display the record list
        this.database.reload();

        // The gauge is filled only after the reload, and then previousScreen replaces the alert.
        this.syncGauge.setValue(20);
        super.display.setCurrent(this.previousScreen);
    }

    /**
     * Builds a header plus record bytes, optionally encrypts them, Base64-encodes the result and
     * posts it in a PutFile request under fileName.
     */
    private void exportRecords(String fileName, int mode, String password) {
        ByteArrayOutputStream str = new ByteArrayOutputStream();
        // Modes 0, 1 and 2 map to MODE_F, MODE_S and MODE_U; any other value keeps MODE_F.
        byte exportMode = EncryptionMode.MODE_F;
        switch (mode) {
            case 0:
                exportMode = EncryptionMode.MODE_F;
                break;
            case 1:
                exportMode = EncryptionMode.MODE_S;
                break;
            case 2:
                exportMode = EncryptionMode.MODE_U;
                break;
        }


        //assemble the output file
        String recordType = "";
        try {
            // If record 0 cannot be read, for example on an empty store, the header is built with
            // an empty record type.
            StoreRecord firstRecord = this.database.recordAt(0);
            if (firstRecord != null) {
                recordType = firstRecord.getType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The header takes the type read from record 0 before the loop runs.
        RecordHeader hdr = new RecordHeader(recordType, exportMode, HeaderDefaults.VERSION);

        try {
            str.write(hdr.toBytes());
            //now append records
            if (mode == 1) {
                //only one record, get the current selection and write that.
                int currRec = super.getSelectedIndex();
                // With no selection nothing is written after the header, and the size check below
                // ends the export.
                if (currRec > -1) {
                    StoreRecord currentObject = this.database.recordAt(currRec);
                    if (currentObject != null) {
                        str.write(currentObject.getRawData());
                    }
                }
            } else {
                //iterate through the list and write those that match the criteria
                for (int i = 0; i < super.size(); i++) {
                    // Rows and records share indexes, so the loop bound is the list size.
                    StoreRecord currentObject = this.database.recordAt(i);
                    if (currentObject != null) {
                        //take the first record's type if none is set yet
                        if (recordType.length() == 0) {
                            recordType = currentObject.getType();
                        }

                        // Mode 0 writes each non-null record; mode 2 writes only those with a
                        // positive modifiedTime.
                        if ((mode == 2 && currentObject.modifiedTime > 0) || (mode == 0)) {
                            str.write(currentObject.getRawData());
                        }
                    }
                }

            }
            byte[] sendData;
            // Output of 11 bytes or fewer counts as holding no records, and the export ends
            // without any message.
            if (str.size() <= 11) {
                return;  //no data!
            }

            //encrypt if needed
            if (password.length() > 0) {
                // The trimmed password from the export form keys the encryption; an empty one
                // sends the bytes unencrypted.
                BlowfishEasy k = new BlowfishEasy(password.toCharArray());
                sendData = k.encryptBytes(str.toByteArray());
            } else {
                sendData = str.toByteArray();
            }
            //compress
            byte[] encodedData = Base64.encodeBytes(sendData, false);

            //assemble the operation info PLUS data
            FixedFieldRecord job = new FixedFieldRecord(MilliMain.getConf().UserID, MilliMain.getConf().SyncPassword, ServerHeader.ServerOperation.PutFile, fileName);
            byte[] params = job.toBytes();

            // The request is the first FixedFieldRecord.recordLength bytes of the PutFile record
            // followed by the encoded data; if recordLength were 100, 300 encoded bytes would give
            // a 400-byte request.
            byte[] requestData = new byte[FixedFieldRecord.recordLength + encodedData.length];
            System.arraycopy(params, 0, requestData, 0, FixedFieldRecord.recordLength);
            System.arraycopy(encodedData, 0, requestData, FixedFieldRecord.recordLength, encodedData.length);

            //send the data to the URL
            if (this.syncUrl == null || this.syncUrl.length() < 5) {
                this.syncUrl = MilliMain.getConf().SyncURL;
            }
            // Same address rule as startSync: the entered or configured URL needs at least 5
            // characters.
            if (this.syncUrl == null || this.syncUrl.length() < 5) {
                this.ipSyncAlert = new Alert("IP Sync", "Cannot Sync; no Sync Address.  Please fix this in the Configuration.", null, AlertType.ERROR);
                super.display.setCurrent(this.ipSyncAlert, this.previousScreen);
                return;
            }

            this.syncAlert = new Alert("IP Sync",
                    "Retrieving Sync Data\r\n\r\nThis screen will vanish when complete.  Do not press any keys until then.", null, AlertType.WARNING);
            this.syncAlert.setTimeout(Alert.FOREVER);
            this.syncGauge = new Gauge(null, false, 20, 1);
            this.syncAlert.setIndicator(this.syncGauge);
            this.syncWorker = new HttpFetcher(this.syncUrl, this.syncGauge);
            // postData carries the whole PutFile request built above.
            this.syncWorker.postData = requestData;
            this.syncWorker.start();
            this.syncTimer = new Timer();
            this.syncTask = new WatchdogTask(this);
            // OP_EXPORT marks this fetch as an export for the watchdog. The file list fetch uses
            // OP_FILELIST, and a plain sync leaves the default.
            this.syncTask.phase = SyncProcessor.OP_EXPORT;  //tell the task what to do on completion.
            this.syncTimer.schedule(this.syncTask, 1000, 500);
            super.display.setCurrent(this.syncAlert, this.previousScreen);
            return;

        } catch (Exception ex) {
            // Any failure while writing, encrypting or encoding is only printed; the display stays
            // on the export form.
            ex.printStackTrace();
            return;
        }


    }


}
