package CysaZa;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/*
 * Class for fetching, receiving and processing info for a record
 */
public final class NoteTreeForm extends MilliForm {

    private NoteTreeDB myDB = null;     //The DB of this record
    private byte todo;                  //Direction for this window
    private int index;                  //DB index number
    private NoteTreeRecord record;      //The actual record

    private TextField title;
    private TextField description;
    private ChoiceGroup completed;
    /**
     * Handed to the zoom canvas as its edit-done command, so finishing an edit there arrives here
     * as DataUpdate.
     */
    private Command DataUpdate = new Command("UpdateData", Command.OK, 2);
    private CanvasForm zoomForm;
    private QuestionForm sureDelete;

    /**
     * Constructor
     */
    public NoteTreeForm(NoteTreeDB PDB, Display display, CanActivate back) {
        super("Record Data", display, back);

        //Save the database reference so that we can write into it later
        myDB = PDB;

        // The confirmation form reports back to the same target as this form, not to this form.
        sureDelete = new QuestionForm("Are you sure? It will be not possible to recover the deleted data.", display, back);

        //Construct components for the form
        title = new TextField("Title", null, Strings.STREETITLE, TextField.ANY);
        append(title);
        description = new TextField("Description", null, 5000, TextField.ANY);
        append(description);
        String[] strCompleted = {"Done"};
        Image[] imgCompleted = {null};
        completed = new ChoiceGroup("Complete", ChoiceGroup.MULTIPLE, strCompleted, imgCompleted);
        append(completed);

        addCommand(Commands.BACKCOMMAND);
    }

    /**
     * Method to be called when this is being brought to the foreground on the screen.
     * Will do different initialization based on todo.
     */
    public void setActive(int index, Object val, byte todo) {
        this.todo = todo;
        this.index = index;
        // Reset on every activation so that edits from an earlier visit do not count as changes.
        changed = false;

        //Fetch the record to be edited (if this is an edit otherwise it should be null)
        if (val != null) {
            // A null val keeps the previous record, so only EDIT depends on the caller passing
            // one.
            record = (NoteTreeRecord) val;
        }

        switch (todo) {
            case NOTHING:
                break;

            case CREATE:
                //Add: remove the delete command
                this.removeCommand(Commands.DELETECOMMAND);

                //Blank out the fields
                title.setString("");
                description.setString("");
                completed.setSelectedIndex(0, false);
                break;

            case DELETE:
                //Delete
                myDB.deleteRecordAtIndex(index);
                // The list target is told twice: first with the removed index and REFRESH, then
                // with NOTHING.
                back.setActive(index, null, REFRESH);
                back.setActive(0, null, NOTHING);
                return;

            case EDIT:
                //Edit things - lets add the delete command
                this.addCommand(Commands.DELETECOMMAND);

                //Fill in all the fields, truncating as necessary
                title.setString(Record.safeMaxString(record.title, title.getMaxSize()));
                description.setString(Record.safeMaxString(record.description, description.getMaxSize()));
                completed.setSelectedIndex(0, record.completed);

                //Long descriptions are shown in a zoomable canvas instead
                if (record.description != null && record.description.length() > 80) {
                    int fontSize = Font.SIZE_SMALL;
                    // The font is small unless the ListFont setting is on, in which case it is
                    // medium.
                    if (MilliMain.getConf().ListFont) {
                        fontSize = Font.SIZE_MEDIUM;
                    }
                    zoomForm = new CanvasForm(this, fontSize, display, this);
                    zoomForm.readState = CanvasForm.ReadStates.EDIT_INTERNAL;
                    zoomForm.addElement(title, TextField.ANY, true);
                    zoomForm.addElement("Description", record.description, true);
                    zoomForm.addElement(completed, ChoiceGroup.MULTIPLE, true);
                    zoomForm.editDoneCommand = DataUpdate;
                    zoomForm.addCommand(Commands.DELETECOMMAND);
                    display.setCurrent(zoomForm);
                    return;
                }
                break;
            default:
                System.out.println("Error in setactive in record form");
                break;
        }
        display.setCurrent(this);
    }

    /**
     * Method to handle any commands issued to the form:
     * data update from the zoom canvas, edit, exit, back and delete.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == DataUpdate) {
            record.title = title.getString();
            record.modifyNow();
            // The description is read from the canvas element, which holds the edited text. The
            // title and completed items are this form's own fields that were handed to the canvas.
            record.description = zoomForm.getElementText("Description");

            record.completed = completed.isSelected(0);
            myDB.writeRecord(record);
            back.setActive(index, null, REFRESHLIST);
            back.setActive(0, null, NOTHING);
        }

        // Both edit commands leave the canvas and show this plain form with its current field
        // values.
        if (c == CanvasForm.EDITCOMMAND) {
            display.setCurrent(this);
            return;
        }

        if (c == CanvasForm.EXITCOMMAND) {
            back.setActive(0, null, NOTHING);
            return;
        }

        if (c == Commands.EDITCOMMAND) {
            display.setCurrent(this);
            return;
        }

        if (c == Commands.BACKCOMMAND) {
            //User clicked the back button on the phone...
            //Depending on the way in which this was called, we do different things.
            if (todo == EDIT) {
                //Was there anything changed? If so, accept it else just forget about it.
                if (changed && (!title.getString().equals(record.title) ||
                        !description.getString().equals(record.description) ||
                        completed.isSelected(0) != record.completed)) {
                    record.title = title.getString();
                    record.modifyNow();
                    record.description = description.getString();
                    record.completed = completed.isSelected(0);
                    myDB.writeRecord(record);
                    back.setActive(index, null, REFRESHLIST);
                    back.setActive(0, null, NOTHING);
                } else {
                    back.setActive(0, null, NOTHING);
                }
            } else {
                // On the add path the title must have at least 2 characters or nothing is written.
                // The list is still sent REFRESH either way.
                if (title.getString().length() > 1) {
                    NoteTreeRecord r = new NoteTreeRecord(title.getString(), description.getString());
                    r.completed = completed.isSelected(0);
                    r.modifyNow();
                    myDB.writeRecord(r);
                }

                back.setActive(0, null, REFRESH);
            }
        } else if (c == Commands.DELETECOMMAND) {
            // Deletion goes through the confirmation form with DBDELETE, carrying the current index
            // and record.
            sureDelete.setActive(index, record, DBDELETE);
        } else {
            System.out.println("Error: got command " + c.getLabel());
        }
    }
}
