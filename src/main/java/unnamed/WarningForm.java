/*
 * Confirmation screen that stores an index, payload and mode from setActive and, when a command is
 * chosen, hands them back to the ScreenListener. No replaces the mode with NOTHING; any other
 * command passes the stored mode on unchanged, as with the DBDELETE mode RecordEditForm2 sets.
 */
package unnamed;

import CysaZa.CanActivate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class WarningForm
extends FormScreen
{
    private byte mode;
    private int index;
    private Object payload;

    public WarningForm(String text, Display display, ScreenListener listener)
    {
        super("Warning", display, listener);
        this.append(text);
        this.addCommand(MenuCommands.yesCommand);
        this.addCommand(MenuCommands.noCommand);
    }

    public final void setActive(int index, Object argument, byte mode)
    {
        this.mode = mode;
        this.index = index;
        this.payload = argument;
        this.display.setCurrent(this);
    }

    public final void commandAction(Command command, Displayable cmdSource)
    {
        byte action;
        if (command == MenuCommands.noCommand)
        {
            action = CanActivate.NOTHING;
        }
        else
        {
            action = this.mode;
        }
        // The stored index and payload go back unchanged whichever command was chosen.
        this.listener.setActive(this.index, this.payload, action);
    }
}
