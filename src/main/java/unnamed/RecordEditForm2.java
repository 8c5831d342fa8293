/*
 * Form for creating, editing and deleting one password entry with name, user ID, password and
 * notes fields. setActive prepares the form for the requested mode, and commandAction writes
 * changes through the owning EncryptedRecordListScreen and reports the outcome to the
 * ScreenListener. The delete command hands the index and entry to a WarningForm, which passes them
 * to the listener with DBDELETE once confirmed, while setActive in DELETE mode removes the entry
 * at an index.
 */
package unnamed;

import CysaZa.CanActivate;
import CysaZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class RecordEditForm2
extends FormScreen
{

    /**
     * Mode from the last setActive call; commandAction uses it to choose between saving an edit
     * and creating a new entry.
     */
    private byte mode;
    private int index;
    private EncryptedRecordListScreen list;
    private TextField nameField;
    private TextField passwordField;
    private TextField userIdField;
    private TextField notesField;
    private WarningForm warning;
    private PasswordEntry entry;
    /**
     * Title at the start of an edit, compared on save to decide whether the whole list needs
     * refreshing.
     */
    private String originalName = "";

    public RecordEditForm2(EncryptedRecordListScreen list, Display display, 
    ScreenListener listener)
    {
        super("Record Data", display, listener);
        this.list = list;
        this.warning = new WarningForm("Are you sure? It will be not possible to recover the deleted data.", display, listener);
        // Each TextField takes label, initial text, maximum size and input constraints; SENSITIVE
        // on the password field keeps its text out of input dictionaries.
        this.nameField = new TextField("Name", null, Strings.SKEY, TextField.ANY);
        this.append(this.nameField);
        this.userIdField = new TextField("UserID", null, Strings.SUSERID, TextField.ANY);
        this.append(this.userIdField);
        this.passwordField = new TextField("Password", null, Strings.SVALUE, TextField.SENSITIVE);
        this.append(this.passwordField);
        this.notesField = new TextField("Notes", null, 1500, TextField.ANY);
        this.append(this.notesField);
        this.addCommand(MenuCommands.backCommand);
    }

    public final void setActive(int index, Object argument, byte mode)
    {
        this.mode = mode;
        this.index = index;
        // Cleared on every activation so only changes from this visit count toward saving.
        this.itemChanged = false;
        // A null argument keeps the previous entry, so EDIT relies on an entry having been passed
        // now or earlier.
        if (argument != null)
        {
            this.entry = (PasswordEntry) argument;
        }
        switch (mode)
        {
            case CanActivate.NOTHING: {
                break;
            }
            case CanActivate.CREATE: {
                // A new entry has nothing to delete, so the delete command is removed and all
                // fields are emptied.
                this.removeCommand(MenuCommands.deleteSelectedCommand);
                this.nameField.setString(null);
                this.passwordField.setString(null);
                this.userIdField.setString(null);
                this.notesField.setString(null);
                break;
            }
            case CanActivate.EDIT: {
                this.addCommand(MenuCommands.deleteSelectedCommand);
                // Each value goes through StoreRecord.truncate with the field's maximum size,
                // because setString rejects text longer than the field allows.
                this.nameField.setString(StoreRecord.truncate(this.entry.title, this.nameField.getMaxSize()));
                this.originalName = this.entry.title;
                this.userIdField.setString(StoreRecord.truncate(this.entry.userId, this.userIdField.getMaxSize()));
                this.passwordField.setString(StoreRecord.truncate(this.entry.password, this.passwordField.getMaxSize()));
                this.notesField.setString(StoreRecord.truncate(this.entry.notes, this.notesField.getMaxSize()));
                break;
            }
            // Removes the item, asks the listener to refresh that index and then to go idle; the
            // form itself is not shown.
            case CanActivate.DELETE: {
                this.list.removeAt(index);
                this.listener.setActive(index, null, CanActivate.REFRESH);
                this.listener.setActive(0, null, CanActivate.NOTHING);
                return;
            }
            default: {
                System.out.println("Error in setactive in record form");
                break;
            }
        }
        this.display.setCurrent(this);
    }

    public final void commandAction(Command command, Displayable cmdSource)
    {
        if (command == MenuCommands.backCommand)
        {
            if (this.mode == CanActivate.EDIT) 
            {
                // Saves only when the form is flagged as changed and at least one field differs
                // from the entry, so a flagged visit with no real change writes nothing.
                if (this.itemChanged && (!this.nameField.getString().equals(this.entry.title) 
                || !this.passwordField.getString().equals(this.entry.password) 
                || !this.userIdField.getString().equals(this.entry.userId) 
                || !this.notesField.getString().equals(this.entry.notes)))
                {
                    this.entry.title = this.nameField.getString();
                    this.entry.password = this.passwordField.getString();
                    this.entry.userId = this.userIdField.getString();
                    this.entry.notes = this.notesField.getString();
                    this.entry.updateTimestamp();
                    this.list.saveRecord(this.entry);
                    // A changed, non-empty original title triggers a full REFRESHLIST; any other
                    // save refreshes only the edited index.
                    if (this.originalName.length() > 0 
                    && this.originalName.compareTo(this.nameField.getString()) != 0)
                    {
                        this.listener.setActive(0, null, CanActivate.REFRESHLIST);
                    }
                    else
                    {
                        this.listener.setActive(this.index, null, CanActivate.REFRESH);
                    }
                    this.listener.setActive(0, null, CanActivate.NOTHING);
                }
                else
                {
                    // Nothing differs, so no record is written and the listener only gets NOTHING.
                    this.listener.setActive(0, null, CanActivate.NOTHING);
                    return;
                }
            }
            else 
            {
                // Any mode other than EDIT, CREATE included, saves the field contents as a new
                // PasswordEntry.
                PasswordEntry entry = new PasswordEntry(this.nameField.getString(), this.passwordField.getString(), this.userIdField.getString(), this.notesField.getString());
                this.list.saveRecord(entry);
                this.listener.setActive(0, null, CanActivate.REFRESH);
            }
        }
        else // delete
        {
            // Any command other than back is treated as delete.
            this.warning.setActive(this.index, this.entry, CanActivate.DBDELETE);
        }
    }

}
