package CysaZa;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Display a single CysaZa AddressRecord
 * @see CysaZa.AddressRecord
 */
public class AddressForm extends MilliForm {
  private AddressDB myDB;
  private int index;
  private AddressRecord record;

  private TextField firstName;
  private TextField lastName;
  private TextField company;
  private TextField address;
  private TextField phone1;
  private TextField phone2;
  private TextField phone3;
  private TextField notes;

  /**
   * Action code from setActive. commandAction treats EDIT as editing an existing record and any
   * other value as entering a new one.
   */
  private byte todo;

  private QuestionForm sureDelete;

  public AddressForm(AddressDB db, Display display, CanActivate back) {
    super("Record Data", display, back);
    myDB = db;
    // Shown when Delete is pressed. It is activated with DBDELETE, the current index and the
    // current record.
    sureDelete = new QuestionForm("Are you sure? It will be not possible to recover the deleted data.", display, back);

      firstName = new TextField("First Name", null, 30, TextField.ANY);
      append(firstName);
      lastName = new TextField("Last Name", null, 30, TextField.ANY);
      append(lastName);
      company = new TextField("Company", null, 40, TextField.ANY);
      append(company);
      address = new TextField("Address", null, 200, TextField.ANY);
      append(address);
      phone1 = new TextField("Phone/Email", null, 30, TextField.ANY);
      append(phone1);
      phone2 = new TextField("Phone/Email", null, 30, TextField.ANY);
      append(phone2);
      phone3 = new TextField("Phone/Email", null, 30, TextField.ANY);
      append(phone3);
      notes = new TextField("Notes", null, 500, TextField.ANY);
      append(notes);

    addCommand(Commands.BACKCOMMAND);
  } // default constructor

  /**
   * Indicates this form is about to be made active
   *
   * @param index    The index number of the MilliRecord to be displayed
   * @param val      Information to be used to display the record
   * @param todo     Action code: NOTHING show, CREATE new record, DELETE delete, EDIT existing
   *                 record
   */
    public void setActive(int index, Object val, byte todo) {
        this.todo = todo;
        this.index = index;
        this.changed = false;
        // A null val keeps the previously shown record, so EDIT with null shows the last record
        // again.
        if(val!=null) {
         record = (AddressRecord)val;
        }

        switch(todo) {
            case NOTHING:
                break;
            case CREATE:
                // A new record has nothing to delete yet. EDIT adds the command back.
                removeCommand(Commands.DELETECOMMAND);
                firstName.setString("");
                lastName.setString("");
                company.setString("");
                address.setString("");
                phone1.setString("");
                phone2.setString("");
                phone3.setString("");
                notes.setString("");
                break;
            case DELETE:
                // Deletion happens without showing this form. The list gets REFRESH for the index
                // and is then activated with NOTHING.
                myDB.deleteRecordAtIndex(index);
                back.setActive(index,null, REFRESH);
                back.setActive(0, null, NOTHING);
                return;
            case EDIT:
                addCommand(Commands.DELETECOMMAND);
                // Each value passes through safeMaxString with the field's maximum size, because
                // TextField.setString rejects text longer than that.
                firstName.setString(Record.safeMaxString(record.FirstName, firstName.getMaxSize()));
                lastName.setString(Record.safeMaxString(record.LastName, lastName.getMaxSize()));
                company.setString(Record.safeMaxString(record.CompanyName, company.getMaxSize()));
                address.setString(Record.safeMaxString(record.Address, address.getMaxSize()));
                phone1.setString(Record.safeMaxString(record.Phone1, phone1.getMaxSize()));
                phone2.setString(Record.safeMaxString(record.Phone2, phone2.getMaxSize()));
                phone3.setString(Record.safeMaxString(record.Phone3, phone3.getMaxSize()));
                notes.setString(Record.safeMaxString(record.Notes, notes.getMaxSize()));
                break;
            default:
                System.out.println("Error in setactive in record form");
        } // switch
        display.setCurrent(this);
  } //setActive()

  /**
   * Any command other than Back is handled as Delete.
   */
  public final void commandAction(Command c, Displayable s) {
    if (c == Commands.BACKCOMMAND) { // Back or Done was pressed, save changes
        if(todo == EDIT) {
        // Saves only when the form is flagged as changed and at least one field differs from the
        // record. Otherwise it just returns to the list.
        if (changed && (!firstName.getString().equals(record.FirstName) || !lastName.getString().equals(record.LastName)
            || !company.getString().equals(record.CompanyName) || !address.getString().equals(record.Address)
            || !phone1.getString().equals(record.Phone1) || !phone2.getString().equals(record.Phone2)  || !phone3.getString().equals(record.Phone3)
            ||!notes.getString().equals(record.Notes))) {

              record.FirstName = firstName.getString();
              record.LastName = lastName.getString();
              record.CompanyName = company.getString();
              record.Address = address.getString();
              record.Phone1 = phone1.getString();
              record.Phone2 = phone2.getString();
              record.Phone3 = phone3.getString();
              record.Notes = notes.getString();
              // modifyNow runs before writeRecord, so whatever it changes is included in the
              // stored bytes.
              record.modifyNow();

              this.myDB.writeRecord(record);
              back.setActive(index,null,REFRESHLIST);
              back.setActive(0, null, NOTHING);
        } else
          back.setActive(0, null, NOTHING);
      } else {
        // A new entry is kept only when First Name or Company has at least two characters. For
        // example, "Al" is saved, while "A" or an empty field is dropped without notice.
        if (firstName.getString().length() > 1 || company.getString().length() > 1) {
          AddressRecord myRec = new AddressRecord();
          myRec.FirstName = this.firstName.getString();
          myRec.LastName = this.lastName.getString();
          myRec.CompanyName = this.company.getString();
          myRec.Address = this.address.getString();
          myRec.Phone1 = this.phone1.getString();
          myRec.Phone2 = this.phone2.getString();
          myRec.Phone3 = this.phone3.getString();
          myRec.Notes = this.notes.getString();
          myRec.modifyNow();
          myDB.writeRecord(myRec);
        }
        // REFRESH is sent whether or not anything was saved.
        back.setActive(0, null, REFRESH);
      }
    } // Done pressed
    else { // Delete was pressed, ask if they're sure
		sureDelete.setActive(index, record, DBDELETE);
    } // Delete pressed
  } // commandAction()
} // AddressForm
