/*
 * A form for viewing, creating and editing one AddressRecord of a RecordListScreen. The list calls
 * setActive with an action that clears the form, fills it, or deletes a record. The Back command
 * then decides what to save. In EDIT mode, changed fields are copied into the record and saved. In
 * other modes, a new record is saved when the first name or company has more than one character.
 * In both cases the listener is told to refresh. Any other command opens a delete confirmation for
 * the current record.
 */
package unnamed;

import CysaZa.CanActivate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class RecordEditForm extends FormScreen {

    private RecordListScreen    owner;
    /**
     * The record's position in the owner's list, passed back with REFRESH and to the delete
     * confirmation.
     */
    private int                 recordIndex;
    private AddressRecord       record;
    private TextField           firstNameField;
    private TextField           lastNameField;
    private TextField           companyField;
    private TextField           addressField;
    private TextField           phoneField;
    private TextField           altPhoneField;
    private TextField           emailField;
    private TextField           notesField;
    /**
     * The last action given to setActive; the Back handling in commandAction branches on it.
     */
    private byte                mode;
    private WarningForm deleteConfirm;

    public RecordEditForm(RecordListScreen toDisplay,
            Display formDisplay,
            ScreenListener back) {
        super("Record Data", formDisplay, back);
        owner = toDisplay;
        deleteConfirm = new WarningForm("Are you sure? It will be not possible to recover the deleted data.",formDisplay,back);
        firstNameField = new TextField("First Name", null, 30, TextField.ANY);
        this.append(firstNameField);
        lastNameField = new TextField("Last Name", null, 30, TextField.ANY);
        this.append(lastNameField);
        companyField = new TextField("Company", null, 40, TextField.ANY);
        this.append(companyField);
        addressField = new TextField("Address", null, 200, TextField.ANY);
        this.append(addressField);
        // The three Phone/Email fields are read from and written to the record's phone1, phone2 and
        // phone3. setActive and commandAction must keep the same mapping.
        phoneField = new TextField("Phone/Email", null, 30, TextField.ANY);
        this.append(phoneField);
        altPhoneField = new TextField("Phone/Email", null, 30, TextField.ANY);
        this.append(altPhoneField);
        emailField = new TextField("Phone/Email", null, 30, TextField.ANY);
        this.append(emailField);
        notesField = new TextField("Notes", null, 500, TextField.ANY);
        this.append(notesField);
        // Only Back is added here; setActive adds or removes the delete command depending on the
        // mode.
        this.addCommand(MenuCommands.backCommand);
    }

    /**
     * Modes: NOTHING reshows the form unchanged, CREATE clears it for a new record, DELETE deletes
     * the record at index without showing the form, and EDIT loads the record for editing. A null
     * obj keeps the record from the previous call.
     */
    public final void setActive(int index, Object obj, byte action) {
        mode = action;
        recordIndex = index;
        // Reset on every activation so that Back can tell whether the user touched any field.
        itemChanged = false;
        if (obj != null) {
            record = (AddressRecord)obj;
        }
        switch (mode) {
            case CanActivate.NOTHING:
                break;
            //New record, clear form
            case CanActivate.CREATE:
                {
                    // Removed so that a record which does not exist yet cannot be deleted.
                    this.removeCommand(MenuCommands.deleteSelectedCommand);
                    firstNameField.setString(null);
                    lastNameField.setString(null);
                    companyField.setString(null);
                    addressField.setString(null);
                    phoneField.setString(null);
                    altPhoneField.setString(null);
                    emailField.setString(null);
                    notesField.setString(null);
                }
                break;
            //Delete the record
            case CanActivate.DELETE:
                {
                    // The form is never shown in this mode. The record is removed, the list
                    // refreshes at that index, and then the listener is reactivated with NOTHING.
                    owner.removeAt(index);
                    super.listener.setActive(index, null, CanActivate.REFRESH);
                    super.listener.setActive(0, null, CanActivate.NOTHING);
                    return;
                }
            //Edit selected record
            case CanActivate.EDIT:
                {
                    this.addCommand(MenuCommands.deleteSelectedCommand);
                    // Each value is cut to its field's maximum size, because a TextField rejects
                    // longer text. For example, a 45-character company becomes its first 40
                    // characters.
                    firstNameField.setString(StoreRecord.truncate(record.firstName, firstNameField.getMaxSize()));
                    lastNameField.setString(StoreRecord.truncate(record.lastName, lastNameField.getMaxSize()));
                    companyField.setString(StoreRecord.truncate(record.company, companyField.getMaxSize()));
                    addressField.setString(StoreRecord.truncate(record.street, addressField.getMaxSize()));
                    phoneField.setString(StoreRecord.truncate(record.phone1, phoneField.getMaxSize()));
                    altPhoneField.setString(StoreRecord.truncate(record.phone2, altPhoneField.getMaxSize()));
                    emailField.setString(StoreRecord.truncate(record.phone3, emailField.getMaxSize()));
                    notesField.setString(StoreRecord.truncate(record.notes, notesField.getMaxSize()));
            }
            break;
            default:
            {
                // An unknown action still falls through to showing the form.
                System.out.println("Error in setactive in record form");
            }
            break;
        }
        
        display.setCurrent(this);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == MenuCommands.backCommand) {
            if (mode == CanActivate.EDIT) {
                //Check if there are no changes
                if (!super.itemChanged || (firstNameField.getString().equals(record.firstName) &&
                        lastNameField.getString().equals(record.lastName) &&
                        companyField.getString().equals(record.company) &&
                        addressField.getString().equals(record.street) &&
                        phoneField.getString().equals(record.phone1) &&
                        altPhoneField.getString().equals(record.phone2) &&
                        emailField.getString().equals(record.phone3) &&
                        notesField.getString().equals(record.notes) )
                       ) {
                    // itemChanged alone is not decisive: a field edited back to its old value also
                    // counts as unchanged, and the list is reactivated without a refresh.
                    super.listener.setActive(0, null, CanActivate.NOTHING);
                    return;
                }
                record.firstName = firstNameField.getString();
                record.lastName = lastNameField.getString();
                record.company = companyField.getString();
                record.street = addressField.getString();
                record.phone1 = phoneField.getString();
                record.phone2 = altPhoneField.getString();
                record.phone3 = emailField.getString();
                record.notes = notesField.getString();
                // Only edits refresh the timestamp here.
                record.updateTimestamp();
                // The record keeps its existing id, which saveRecord uses to choose between
                // overwriting and adding.
                owner.saveRecord(record);
                super.listener.setActive(recordIndex, null, CanActivate.REFRESH);
                super.listener.setActive(0, null, CanActivate.NOTHING);
                return;
            }

            // A new record needs more than one character in either the first name or the company.
            // For example, a first name of "A" with an empty company saves nothing but still
            // refreshes the list.
            if (firstNameField.getString().length() > 1 || companyField.getString().length() > 1) {
                AddressRecord newRecord = new AddressRecord();
                newRecord.firstName = firstNameField.getString();
                newRecord.lastName = lastNameField.getString();
                newRecord.company = companyField.getString();
                newRecord.street = addressField.getString();
                newRecord.phone1 = phoneField.getString();
                newRecord.phone2 = altPhoneField.getString();
                newRecord.phone3 = emailField.getString();
                newRecord.notes = notesField.getString();
                owner.saveRecord(newRecord);
            }
            super.listener.setActive(0, null, CanActivate.REFRESH);
            return;
        }
        // Every command other than Back goes to the confirmation form with the current index and
        // record, using DBDELETE.
        deleteConfirm.setActive(recordIndex, record, CanActivate.DBDELETE);
    }
}
