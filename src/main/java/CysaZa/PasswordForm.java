package CysaZa;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/*
 * Class for fetching, receiving and processing info for a record
 */
public final class PasswordForm extends MilliForm {

    private PassDB myDB = null;     //The DB of this record
    private byte todo;                  //Direction for this window
    private int index;                  //DB index number
    private PasswordRecord record;      //The actual record

    private TextField key;
    private TextField value;
    private TextField userId;
    /**
     * The key at the start of an edit, used to detect a rename when the form is left.
     */
    private String originalKey = "";
    private TextField notes;
    private QuestionForm sureDelete;

    /**
     * Constructor
     */
    public PasswordForm(PassDB PDB, Display display, CanActivate back) {
        super("Record Data", display, back);

        //Save the database reference so that we can write into it later
        myDB = PDB;

        sureDelete = new QuestionForm("Are you sure? It will be not possible to recover the deleted data.", display, back);

        //Construct components for the form
        key = new TextField("Name", null, Strings.SKEY, TextField.ANY);
        append(key);
        userId = new TextField("UserID", null, Strings.SUSERID, TextField.ANY);
        append(userId);
        // SENSITIVE asks the device not to store or predict the password text.
        value = new TextField("Password", null, Strings.SVALUE, TextField.SENSITIVE);
        append(value);
        notes = new TextField("Notes", null, Strings.SNOTES, TextField.ANY);
        append(notes);

        addCommand(Commands.BACKCOMMAND);
    }

    /**
     * Method to be called when this is being brought to the foreground on the screen.
     * Will do different initialization based on todo.
     */
    public void setActive(int index, Object val, byte todo) {
        this.todo = todo;
        this.index = index;
        changed = false;

        //Fetch the record to be edited (if this is an edit otherwise it should be null)
        if (val != null) {
            // A null val keeps the previous record. Only EDIT reads it.
            record = (PasswordRecord) val;
        }

        switch (todo) {
            case NOTHING:
                break;

            case CREATE:
                //Add: remove the delete command
                this.removeCommand(Commands.DELETECOMMAND);

                //Blank out the fields
                key.setString("");
                value.setString("");
                userId.setString("");
                notes.setString("");
                break;

            case DELETE:
                //Delete
                myDB.deleteRecordAtIndex(index);
                back.setActive(index, null, REFRESH);
                back.setActive(0, null, NOTHING);
                return;

            case EDIT:
                //Edit things - lets add the delete command
                this.addCommand(Commands.DELETECOMMAND);

                //Fill in all the fields, truncating as necessary
                key.setString(Record.safeMaxString(record.getKey(), key.getMaxSize()));
                // Saved before any user edit so it reflects the stored key.
                originalKey = record.getKey();
                userId.setString(Record.safeMaxString(record.getUserId(), userId.getMaxSize()));
                value.setString(Record.safeMaxString(record.getValue(), value.getMaxSize()));
                notes.setString(Record.safeMaxString(record.getNotes(), notes.getMaxSize()));
                break;
            default:
                System.out.println("Error in setactive in record form");
                break;
        }
        display.setCurrent(this);
    }

    /**
     * Method to handle any commands issued to the form
     * 1. BACKCOMMAND - Click of right button on the phone
     * 2. Any other command - asks for delete confirmation
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == Commands.BACKCOMMAND) {
            //User clicked the back button on the phone...
            //Depending on the way in which this was called, we do different things.
            if (todo == EDIT) {
                //Was there anything changed? If so, accept it else just forget about it.
                if (changed && (!key.getString().equals(record.getKey()) ||
                    !value.getString().equals(record.getValue()) ||
                    !userId.getString().equals(record.getUserId()) ||
                    !notes.getString().equals(record.getNotes()))) {
                    record.setKey(key.getString());
                    record.setValue(value.getString());
                    record.setUserId(userId.getString());
                    record.setNotes(this.notes.getString());
                    record.modifyNow();
                    myDB.writeRecord(record);
                    // writeRecord does not update the cache for existing records. A renamed entry
                    // sends REFRESHLIST, and otherwise REFRESH with the entry's index.
                    if (originalKey.length() > 0 && originalKey.compareTo(key.getString()) != 0) {
                        back.setActive(0, null, REFRESHLIST);
                    }
                    else
                        back.setActive(index, null, REFRESH);
                    back.setActive(0, null, NOTHING);
                } else {
                    back.setActive(0, null, NOTHING);
                }
            } else {
                // writeRecord quietly rejects names shorter than 2 characters, but the list still
                // gets REFRESH.
                PasswordRecord r = new PasswordRecord(key.getString(), value.getString(), userId.getString(), notes.getString());
                r.modifyNow();
                myDB.writeRecord(r);
                back.setActive(0, null, REFRESH);
            }
        } else {
            // Every command other than back asks for delete confirmation with DBDELETE.
            sureDelete.setActive(index, record, DBDELETE);
        }
    }
}
