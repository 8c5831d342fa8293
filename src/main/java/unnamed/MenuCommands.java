/*
 * Holds shared MIDP Command instances as public static constants, so screens such as
 * OpenRecordForm add the same objects and their listeners can tell commands apart by reference
 * with ==.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommands {
    /**
     * The third argument is the MIDP priority, where a lower value ranks higher among commands of
     * one type. Because listeners compare by identity, two commands with equal label and type,
     * such as openCommand and createCommand, still stay distinct.
     */
    public static final Command
        backCommand = new Command("Back", Command.BACK, 0),
        
        selectCommand = new Command("Select", Command.OK, 0x01),
        deleteSelectedCommand = new Command("Del", Command.STOP, 0x03),
        
        addCommand = new Command("Add", Command.OK, 0x05),
        
        createCommand = new Command("Create", Command.OK, 0x01),
        openCommand = new Command("Open", Command.OK, 0x01),
        
        noCommand = new Command("NO", Command.OK, 0x01),
        yesCommand = new Command("YES", Command.OK, 0x01),
        
        topCommand = new Command("Top", Command.OK, 0x02),
        middleCommand = new Command("Middle", Command.OK, 0x03),
        bottomCommand = new Command("Bottom", Command.OK, 0x04),
        
        importCommand = new Command("Import", Command.OK, 0x05),
        exportCommand = new Command("Export", Command.OK, 0x06),
        
        deleteCommand = new Command("Delete", Command.OK, 0x05),
        jumpCommand = new Command("Jump", Command.OK, 0x05);
    
    
    // These commands are created but never kept
    static {
        new Command("EXIT", Command.EXIT, 0x01);
        new Command("New", Command.OK, 0x01);
        new Command("Info", Command.OK, 0x06);
        new Command("Down", Command.OK, 0x05);
    }

}
