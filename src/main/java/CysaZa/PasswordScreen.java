package CysaZa;

import java.util.NoSuchElementException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * CysaZa PasswordScreen
 * Show the Store Name and prompt the user for a Password.
 * The pass Password Protects the encrypted RMS to be displayed by displayable.
 * Use the Store name and Password to instantiate PassDB.
 * Set the RecordsList as current displayable.
 */
public final class PasswordScreen extends Form implements CommandListener {

    private TextField name;
    private TextField password;

    private RecordsList recordsList;
    //
    //Base Displayables and a Display
    //
    protected Displayable back;
    protected Display display;

    private PassDB myDB = null;

    /*
     * Parameterized Constructor. Gets store name from parent, and
     * sets up controls.
     * @param: display
     * @param: back displayable
     * @param: StoreName: name of RMS store
     */
    public PasswordScreen(Display display, Displayable back, String StoreName) {
        super("Open " + StoreName);

        this.back = back;
        this.display = display;
        setCommandListener(this);

        name = new TextField("Name", StoreName, Strings.SNAME, TextField.UNEDITABLE);
        append(name);

        // At most SPASSWORD characters are accepted. The field is masked when MaskPass is set;
        // otherwise it is flagged SENSITIVE.
        password = new TextField("Password", "", Strings.SPASSWORD,
                (MilliMain.getConf().MaskPass ? TextField.PASSWORD : TextField.SENSITIVE) | TextField.ANY);
        append(password);
        //
        addCommand(Commands.BACKCOMMAND);
        // Sets up Either open or create RMS Database Commands based on whether
        // RMS Database exists or not, respectively.
        RecordStore myRS;
        // Opening with createIfNecessary false throws when the store is absent, and that path
        // offers Create instead of Open.
        try {
            myRS = RecordStore.openRecordStore(StoreName, false);
            if (myRS != null) {
                addCommand(Commands.OPENCOMMAND);
                // The store is opened only to test that it exists, so it is closed again at once.
                myRS.closeRecordStore();
            } else {
                addCommand(Commands.CREATECOMMAND);
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            addCommand(Commands.CREATECOMMAND);
            ex.printStackTrace();
        }
    }

    /*
     * Sets this password Screen as the current displayable
     */
    public void setActive() {
        // Clears any password left from an earlier visit each time the screen is shown.
        password.setString("");
        display.setCurrent(this);
    }

    /*
     * Handles Command Actions. Back returns to the back displayable, any other
     * command opens the database and shows its records list.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == Commands.BACKCOMMAND) {
            display.setCurrent(back);
        } else {
            // A fresh list is built on each attempt, so nothing from an earlier store carries
            // over.
            recordsList = new RecordsList(display, null);
            try {
                // A wrong password or corrupt data surfaces here as NoSuchElementException, which
                // shows the alert below.
                myDB = new PassDB(name.getString(), password.getString(), recordsList, display);
                //
                //Pass the RecordDB Object to the next form, to
                //be used as Back Form.
                recordsList.registerBaseDB(myDB);
                // Back from the list skips this password screen and goes to this screen's own back
                // displayable.
                recordsList.setBackForm(back);
                recordsList.setActive(0, null, CanActivate.NOTHING);
            } catch (NoSuchElementException ex) {
                Alert myAlert = new Alert("Bad Password", "Error processing "
                        + "database.  Bad password or data is corrupt.", null, AlertType.ERROR);
                // The alert stays until the user dismisses it, then the display returns to this
                // screen.
                myAlert.setTimeout(Alert.FOREVER);
                display.setCurrent(myAlert);
            }
        }
    }
}
