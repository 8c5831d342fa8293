/*
 * Builds a form that asks for the password of a named record store and starts either opening or
 * creating it. The constructor probes the store once to decide whether to offer Open or Create.
 * When either is chosen, commandAction wires a new RecordListScreen2 and EncryptedRecordListScreen
 * to each other and activates the list, whose Back target is this form's previous screen.
 */
package unnamed;

import CysaZa.CanActivate;
import CysaZa.MilliMain;
import CysaZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class OpenRecordForm extends Form implements CommandListener {
    public Display display;
    public Displayable previous;
    private RecordListScreen2 listScreen;    
    private TextField nameField, passwordField;
    private EncryptedRecordListScreen database = null;


    /**
     * title is both the shown store name and the name passed to RecordStore.openRecordStore, so it
     * must be a valid record store name.
     */
    public OpenRecordForm(Display display, Displayable previous, String title) {
        super("Open " + title);
        this.previous = previous;
        this.display = display;
        this.setCommandListener(this);
        
        // The name field is uneditable, so the name later passed on is always the title given
        // here.
        nameField = new TextField("Name", title, Strings.SNAME, TextField.UNEDITABLE);
        this.append(nameField);
        // The MaskPass setting chooses between a masked PASSWORD field and a visible SENSITIVE
        // one.
        passwordField = new TextField("Password", "", Strings.SPASSWORD,
                                      (MilliMain.getConf().MaskPass
                                       ? TextField.PASSWORD : TextField.SENSITIVE));
        this.append(passwordField);
        
        this.addCommand(MenuCommands.backCommand);
        try {
            // With createIfNecessary false, a missing store makes this call throw rather than
            // create it, and that case ends in the RecordStoreException branch that offers Create.
            RecordStore rs = RecordStore.openRecordStore(title, false);
            
            if (rs != null) {
                this.addCommand(MenuCommands.openCommand);
                // The store was opened only to test that it exists, so it is closed again right
                // away.
                rs.closeRecordStore();
            } else {
                this.addCommand(MenuCommands.createCommand);
            }
        } catch(RecordStoreNotOpenException rsnoe) {
                rsnoe.printStackTrace();
        } catch(RecordStoreException rse) {
            this.addCommand(MenuCommands.createCommand);
            rse.printStackTrace();
        }
    }
        
    
    public final void commandAction(Command c, Displayable s) {
        if (c == MenuCommands.backCommand) {
            display.setCurrent(this.previous);
        } else {
            // Open and Create both reach here. A new list screen is built on each command, and the
            // database takes the name and password as typed.
            this.listScreen = new RecordListScreen2(this.display, null);
            this.database =
                new EncryptedRecordListScreen(nameField.getString(),
                                              passwordField.getString(),
                                              this.listScreen,
                                              this.display);
            // The database was built with the list screen, and this call links the list back to
            // it, so each holds the other.
            this.listScreen.setDatabase(this.database);
            this.listScreen.previousScreen = this.previous;
            this.listScreen.setActive(0, null, CanActivate.NOTHING);
        }
    }

}
