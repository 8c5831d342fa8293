/*
 * Edits or creates one note in a form with title, description and a Done checkbox. setActive
 * chooses the mode: CREATE clears the fields, EDIT loads the given Note, and DELETE removes a
 * record at once without showing the form. On Back, commandAction saves through the store and
 * tells the listener which refresh to do. Any other command hands the note to the confirmation
 * form for deletion.
 */
package unnamed;

import CysaZa.CanActivate;
import CysaZa.Strings;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class NoteEditForm extends FormScreen {

	private PlainRecordListScreen store;
	private byte mode;
	private int index;
	private Note note;
	private TextField titleField;
	private TextField descriptionField;
	private ChoiceGroup completeGroup;
	private WarningForm confirmDialog;

	public NoteEditForm(PlainRecordListScreen store, Display display,
			ScreenListener listener) {
		super("Record Data", display, listener);
		this.store = store;
		confirmDialog = new WarningForm(
				"Are you sure? It will be not possible to recover the deleted data.",
				display, listener);

		titleField = new TextField("Title", null, Strings.STREETITLE, TextField.ANY);
		append(titleField);
		descriptionField = new TextField("Description", null, 1500,
				TextField.ANY);
		append(descriptionField);

		String[] options = { "Done" };
		Image[] icons = { null };

		completeGroup = new ChoiceGroup("Complete", Choice.MULTIPLE, options,
				icons);

		append(completeGroup);

		addCommand(MenuCommands.backCommand);
	}

	/**
	 * In EDIT mode a save happens only when an item event occurred and some value really differs,
	 * so typing and then undoing a change saves nothing; REFRESHLIST with the note's index is sent
	 * before NOTHING. In create mode the title needs at least two characters, so "A" is dropped
	 * silently, and REFRESH is sent either way.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == MenuCommands.backCommand) {
			if (mode == CanActivate.EDIT) {
				if (itemChanged
						&& (!titleField.getString().equals(note.title)
								|| !descriptionField.getString().equals(
										note.body) || completeGroup
								.isSelected(0) != note.checked)) {
					note.title = titleField.getString();
					note.updateTimestamp();
					note.body = descriptionField.getString();
					note.checked = completeGroup.isSelected(0);
					store.saveRecord(note);
					listener.setActive(index, null, CanActivate.REFRESHLIST);
					listener.setActive(0, null, CanActivate.NOTHING);
				} else {
					listener.setActive(0, null, CanActivate.NOTHING);
				}
			} else {
				if (titleField.getString().length() > 1) {
					Note created = new Note(titleField.getString(),
							descriptionField.getString());
					created.checked = completeGroup.isSelected(0);

					store.saveRecord(created);

				}
				listener.setActive(0, null, CanActivate.REFRESH);
			}
		} else {
			// Every command other than Back lands here, so delete goes through the warning form
			// with DBDELETE.
			confirmDialog.setActive(index, note, CanActivate.DBDELETE);
		}
	}

	public final void setActive(int argument, Object packet, byte nextState) {
		mode = nextState;
		index = argument;
		itemChanged = false;
		// A null packet keeps the note from the previous activation, which EDIT then reloads.
		if (packet != null) {
			note = (Note) packet;
		}
		switch (nextState) {
		case CanActivate.NOTHING:
			break;
		case CanActivate.CREATE:
			removeCommand(MenuCommands.deleteSelectedCommand);
			titleField.setString(null);
			descriptionField.setString(null);
			completeGroup.setSelectedIndex(0, false);
			break;
		case CanActivate.DELETE:
			// Deletes by index and returns before setCurrent, so this form is never shown.
			store.removeAt(argument);
			listener.setActive(argument, null, CanActivate.REFRESH);
			listener.setActive(0, null, CanActivate.NOTHING);
			return;
		case CanActivate.EDIT:
			addCommand(MenuCommands.deleteSelectedCommand);
			// Stored text is cut to each field's maximum size, because TextField.setString rejects
			// longer text.
			titleField.setString(StoreRecord.truncate(note.title,
					titleField.getMaxSize()));
			descriptionField.setString(StoreRecord.truncate(note.body,
					descriptionField.getMaxSize()));
			completeGroup.setSelectedIndex(0, note.checked);
			break;
		default:
			System.out.println("Error in setactive in record form");
		}
		display.setCurrent(this);
	}

}
