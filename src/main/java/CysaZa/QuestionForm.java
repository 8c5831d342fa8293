package CysaZa;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * CysaZa QuestionForm. Used to display a message with a check if the user
 * wants to do the action with the same display string.  There should be a
 * back State available to RETURN to if a NO or CANCEL occurs.
 */
public final class QuestionForm extends MilliForm {

    private byte todo;
    private Object val;
    private int index;

    /**
     * Constructor is used to display a message (assuming a ? question) to the
     * user so this can be answered as Yes or No
     * @param  title: message to be asked.
     * @param display: the "javax.microedition.lcdui.Display Object
     * @param back: object to return to after the answer
     */
    public QuestionForm(String title, Display display, CanActivate back) {
        // The form is always titled "Warning". The question text goes into the body.
        super("Warning", display, back);
        //
        append(title);
        addCommand(Commands.YESCOMMAND);
        addCommand(Commands.NOCOMMAND);
    }

    /**
     * Set this Form as the current Displayable. Get the "todo" and "val"
     * parameters to set the caller state so we can continue processing if
     * needed
     * @param index: Selected Cell Index
     * @param val: Object that will be returned to calling state by setActive
     * @param todo: a bit mask to be returned to calling state by setActive
     */
    public void setActive(int index, Object val, byte todo) {
        this.todo = todo;
        this.index = index;
        this.val = val;
        display.setCurrent(this);
    }

    /*
     * Handles Command Actions. If Yes, then value of todo is passed back to
     * the calling state.  If No, then NOTHING is passed back so nothing is done.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == Commands.NOCOMMAND) {
            back.setActive(index, val, NOTHING);
        } else {
            back.setActive(index, val, todo);
        }
    }
}
