/*
 * Abstract base for forms that act as their own item-state and command listener, holding the
 * Display and the CanActivate screen to return to, and marking changed whenever an item is edited.
 */
package CysaZa;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public abstract class MilliForm
extends Form
implements ItemStateListener, CommandListener, CanActivate {
    
    protected CanActivate back;
    protected Display display;
    protected boolean changed;
    public MilliForm(String title, Display display, CanActivate back){
        super(title);
        
        this.display = display;
        this.back = back;
        setItemStateListener(this);
        setCommandListener(this);
    }
    /**
     * Final, so subclasses can't override it; they read and reset the changed flag themselves.
     */
    public final void itemStateChanged(Item item) {
        this.changed = true;
    }
}
