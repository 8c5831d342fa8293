package CysaZa;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Main (highest level) control program for CysaZa.  User sees the Main Menu,
 * and may configure sync.  Other features may be displayed via submenus.
 *
 */
public class MilliMain extends MIDlet implements CommandListener, CanActivate {
  /**
   * Static so other classes can reach the settings through getConf(); each new MilliMain replaces
   * it with a fresh Config.
   */
  public static Config conf = null;
  private RecordsList recordsList = null;
  private BaseDB myDB = null;
  private PasswordScreen passform = null;
  private Display display;
  private Alert myAlert = null;
  private CanvasForm canvasForm = null;

  public MilliMain() {
    conf = new Config();
    display = Display.getDisplay(this);
  }

  public static Config getConf() {
    return conf;
  }

  private List MainMenu;

  private List NotesList;
  private Ticker NotesTicker;

  private Command NotesOK = null;
  private Command NotesBack = null;
  private Command NotesDel = null;

  private Ticker syncTicker;
  private Image key;
  private Image doccheck;
  private Image configImage;
  private Image helpImage;
  private Image rolodex;
  private Image infoicon;
  private Image aboutImage;
  private Command okCommand = null;
  private Command exitCommand = null;
  private Command itemCommand = null;

  /**
   * Sets up the ticker and shows the main menu.
   */
  private void initialize() {
	System.out.println("In initialization");
    // Must be created before get_MainMenu(), because the menu takes the ticker only when it is
    // first built.
    syncTicker = new Ticker("Select an action to run.  CysaZa... Password-protection for mobile Passwords...  " +
        "Manages Lists, Tasks and Addresses on your PC, for wireless secure copy to your phone...");
    // startApp calls this on every start and resume, so the user always lands on the main menu.
    getDisplay().setCurrent(get_MainMenu());
  }

  /**
   * Handles general command actions.  Item selection on the main menu is directed to processSelected.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (displayable == MainMenu) {
      // The menu is an implicit list, so a plain select arrives as SELECT_COMMAND and the Select
      // soft key as okCommand; both run the same action.
      if (command == List.SELECT_COMMAND) {

    	  processSelected();
      } else if (command == okCommand) {

    	  processSelected();
      } else if (command == exitCommand) {
        exitMIDlet();
      }
    } else if (displayable == ConfigForm) {
      if (command == confBackCommand) {
        getDisplay().setCurrent(get_MainMenu());
      } else if (command == confOkCommand) {

          // The alert never times out. It stays up, with ConfigForm queued behind it, until the
          // main menu replaces it after saving.
          Alert saveAlert = new Alert("Writing Data",
                    "Please wait while CysaZa saves the data.\r\n\r\nThis can take a while especially on Nokia devices.",
                    null, AlertType.WARNING);
            saveAlert.setTimeout(Alert.FOREVER);
            display.setCurrent(saveAlert, ConfigForm);

          // These fields exist here because this branch is reached only from ConfigForm, and
          // get_Config built them along with the form.
          conf.SyncURL = textSyncURL.getString();
          conf.UserID = textUserID.getString();
          conf.SyncPassword = textSyncPassword.getString();
          // Each index must follow the option order in its getter. Index 1 means true for every
          // flag except ServerMode, where index 0, the "CysaZa" option, means true.
          conf.SyncDifferentPasswords = (choicePasswords.getSelectedIndex() == 1);
          conf.MaskPass = (get_choiceMasking().getSelectedIndex() == 1);
          conf.SyncPartialDB = (get_choiceSyncFullDB().getSelectedIndex() == 1);
          conf.ListFont = (get_choiceFontSize().getSelectedIndex() == 1);
          conf.ServerMode = (get_choiceServerMode().getSelectedIndex() == 0);
          conf.saveConfig();
          getDisplay().setCurrent(get_MainMenu());
      }
    } else if (displayable == NotesList) {
      if (command == NotesBack) {
        getDisplay().setCurrent(get_MainMenu());
      } else if (command == NotesOK) {

          // Row 0, "(default)", opens the store "NoteTree". That name does not start with "Notes",
          // so displayNoteSetList never lists it a second time.
          String dbName = "NoteTree";
          int selIndex = NotesList.getSelectedIndex();
          String selText = NotesList.getString(selIndex);
          // The other rows show store names with the "Notes" prefix cut off, so the prefix is put
          // back here: row "Work" opens store "NotesWork".
          if (selIndex > 0 && selText.compareTo("- Create New Notes Set") != 0)
            dbName = "Notes"+selText;

          if (selText.compareTo("- Create New Notes Set") == 0)
            getDisplay().setCurrent(get_NewNotesForm());
          else {
            // This is the same opening sequence as the Addresses entry in processSelected; only
            // the database class and the store name differ.
            recordsList = new RecordsList(display, null);
            if (myDB != null) myDB.closeDB();
            myDB = new NoteTreeDB(dbName, recordsList, getDisplay());
            recordsList.listNeedsRebuild=true;
            recordsList.registerBaseDB(myDB);

            recordsList.setBackForm(get_MainMenu());

            recordsList.setActive(0, null, NOTHING);
          }
      } else if (command == NotesDel) {

          int selIndex = NotesList.getSelectedIndex();
          String selText = NotesList.getString(selIndex);
          // Row 0 (the default set) and the "- Create New Notes Set" row can never be deleted from
          // here.
          if (selIndex > 0 && !selText.startsWith("-")) {
            try {
              // RecordStore.deleteRecordStore fails while the store is open in this MIDlet. Each
              // database is closed before myDB takes the next, so closing the last one closes all.
              if (myDB != null) myDB.closeDB();
              RecordStore.deleteRecordStore("Notes"+selText);
              // The list is rebuilt so the deleted set disappears. If deleting fails, the list
              // stays as it was and only a stack trace is printed.
              displayNoteSetList();
            } catch (RecordStoreException ex) {
              ex.printStackTrace();
            }
          }
      }
    } else if (displayable == NewNotesForm) {
      if (command == NotesBack) {
        getDisplay().setCurrent(get_MainMenu());
      } else if (command == NotesOK) {

          // A name shorter than two characters creates nothing and returns to the main menu.
          if (textNotesName.getString().length()>1) {

            // The prefix makes the new set appear in displayNoteSetList under the typed name.
            String newFile = "Notes" + textNotesName.getString();

            recordsList = new RecordsList(display, null);
            if (myDB != null) myDB.closeDB();
            myDB = new NoteTreeDB(newFile, recordsList, getDisplay());
            recordsList.listNeedsRebuild=true;
            recordsList.registerBaseDB(myDB);

            recordsList.setBackForm(get_MainMenu());

            recordsList.setActive(0, null, NOTHING);
          } else
            getDisplay().setCurrent(get_MainMenu());
      }
    }

  }

  /**
   * Returns the display of the MIDlet.
   * @return the display of the MIDlet
   */
  public Display getDisplay() {
    // Display.getDisplay returns the one Display of this MIDlet, so this method and the display
    // field are interchangeable.
    return Display.getDisplay(this);
  }

  /**
   * Exits the MIDlet.
   */
  public void exitMIDlet() {
     // notifyDestroyed does not make the platform call destroyApp, so destroyApp is called here
     // before it.
     getDisplay().setCurrent(null);
     destroyApp(true);
     notifyDestroyed();
  }

  /**
   * Returns an initiliazed instance of MainMenu component.
   * @return the initialized component instance
   */
  public List get_MainMenu() {
    if (MainMenu == null) {
      // Item order must match the case numbers in processSelected, and the image array must be as
      // long as the string array.
      MainMenu = new List("CysaZa", Choice.IMPLICIT,
                          new String[] {"Passwords", "Note Tree", "Addresses", "Configuration","About", "Help", "Info"},
                          new Image[] {get_key(), get_doccheck(), get_rolodex(), get_configImage(), get_helpImage(), get_helpImage(), get_info()});
      MainMenu.addCommand(get_okCommand());
      MainMenu.addCommand(get_exitCommand());
      MainMenu.setCommandListener(this);
      MainMenu.setTicker(syncTicker);
      // The array length must equal the item count, seven. With all flags false, an implicit list
      // still keeps one item, the first, selected.
      MainMenu.setSelectedFlags(new boolean[] {false, false, false,false, false, false, false});
    }
    return MainMenu;
  }

  public List get_NotesList() {
    // The commands made here are shared with NewNotesForm, so this method must run before
    // get_NewNotesForm().
    if (NotesList == null) {
      NotesList = new List("Note Set Selection", Choice.IMPLICIT);
      NotesTicker = new Ticker("Select a Note Set, or create a new one.");
      NotesList.setTicker(NotesTicker);

      NotesBack = new Command("Back", Command.BACK, 1);
      NotesOK = new Command("Select", Command.OK, 1);
      NotesDel = new Command("Delete", Command.ITEM, 3);

      NotesList.addCommand(NotesBack);
      NotesList.addCommand(NotesOK);
      NotesList.addCommand(NotesDel);
      NotesList.setCommandListener(this);
      // This replaces SELECT_COMMAND, so choosing a row arrives in commandAction as NotesOK.
      NotesList.setSelectCommand(NotesOK);
    }
    return NotesList;
  }

  /**
   * Returns an initiliazed instance of key component.
   * @return the initialized component instance
   */
  public Image get_key() {
    // If the resource is missing or unreadable, the image stays null and loading is tried again on
    // the next call; the menu then shows that item without an icon.
    if (key == null) {
      try {
        key = Image.createImage("/CysaZa/keylogo.png");
      }
      catch (java.io.IOException e) {}
    }
    return key;
  }

  public Image get_rolodex() {
    if (rolodex == null) {
      try {
        rolodex = Image.createImage("/CysaZa/rolodex.png");
      }
      catch (java.io.IOException e) {}
    }
    return rolodex;
  }

  public Image get_info() {
    if (infoicon == null) {
      try {
        infoicon = Image.createImage("/CysaZa/info.png");
      }
      catch (java.io.IOException e) {}
    }
    return infoicon;
  }

  public Image get_doccheck() {
    if (doccheck == null) {
      try {
        doccheck = Image.createImage("/CysaZa/doccheck.png");
      }
      catch (java.io.IOException e) {}
    }
    return doccheck;
  }

  public Image get_configImage() {
    if (configImage == null) {
      try {
        configImage = Image.createImage("/CysaZa/config.png");
      }
      catch (java.io.IOException e) {}
    }
    return configImage;
  }

  public Image get_helpImage() {
    if (helpImage == null) {
      try {
        helpImage = Image.createImage("/CysaZa/help.png");
      }
      catch (java.io.IOException e) {}
    }
    return helpImage;
  }

  /**
   * Returns an initiliazed instance of okCommand component.
   * @return the initialized component instance
   */
  public Command get_okCommand() {
    if (okCommand == null) {
      okCommand = new Command("Select", Command.OK, 1);
    }
    return okCommand;
  }

  /**
   * Returns an initiliazed instance of exitCommand component.
   * @return the initialized component instance
   */
  public Command get_exitCommand() {
    if (exitCommand == null) {
      exitCommand = new Command("Exit", Command.EXIT, 1);
    }
    return exitCommand;
  }

  /**
   * Returns an initiliazed instance of itemCommand component.
   * @return the initialized component instance
   */
  public Command get_itemCommand() {
    if (itemCommand == null) {
      itemCommand = new Command("Item", Command.ITEM, 1);
    }
    return itemCommand;
  }

  /**
   * Called when MIDlet is started.
   * Shows the main menu and initializes the random generator.
   */
  public void startApp() {
    initialize();
    TRandom.appInitialize();
  }

  /**
   * In certain situations the Application Management Software (AMS) might invoke this method, depending on the implementation.
   * This method has been included to accommodate those implementations that do support pause and resume capabilities.
   */
  public void pauseApp() {
  }

  /**
   * Called before the MIDlet is terminated.
   * @param unconditional Boolean
   */
  public void destroyApp(boolean unconditional) {
  }

  /**
   * Called by a class for which MilliMain has central routing requirements,
   * passing along an action code. Actions can be called on a wide variety of types
   * @param val Object contains additional data (sometimes unused)
   * @param todo byte action code; DESTROY exits the MIDlet
   */
  public void setActive (int index, Object val, byte todo) {
    // Only DESTROY is handled. Any other code just prints an error and leaves the display
    // unchanged.
    switch (todo) {
      case DESTROY:
        destroyApp(false);
        notifyDestroyed();
        break;
      default:
        System.out.println("Error in CysaZa");
    }
  }

  private Form NewNotesForm;
  private TextField textNotesName;

  /**
   * Returns an initiliazed instance of NewNotesForm component.
   * @return the initialized component instance
   */
  public Form get_NewNotesForm() {
    if (NewNotesForm == null) {
      // The 20-character limit keeps the store name within the 32-character RMS limit: "Notes"
      // plus 20 characters makes at most 25.
      textNotesName = new TextField("Note Set Name", "", 20, TextField.ANY);

      NewNotesForm = new Form("Create Note Set", new Item[] { textNotesName });
      // NotesBack and NotesOK come from get_NotesList(). This form is reached only from that list,
      // so both commands exist by now.
      NewNotesForm.addCommand(NotesBack);
      NewNotesForm.addCommand(NotesOK);
      NewNotesForm.setCommandListener(this);
    }
    return NewNotesForm;
  }

  private Form ConfigForm;
  private TextField textSyncURL;

  /**
   * Returns an initiliazed instance of ConfigForm component.
   * @return the initialized component instance
   */
  public Form get_Config() {
    if (ConfigForm == null) {
      ConfigForm = new Form("SyncSecure Configuration", new Item[] { get_textSyncURL(),
    		  											get_choiceServerMode(),
    		  											get_choicePasswords(),
                                                        get_choiceMasking(),
                                                        get_choiceSyncFullDB(),
                                                        get_choiceFontSize(),
                                                        get_textUserID(),
                                                        get_textSyncPassword(),
                                                        get_buttonRebuild() });
      ConfigForm.addCommand(get_confOkCommand());
      ConfigForm.addCommand(get_confBackCommand());
      ConfigForm.setCommandListener(this);
      ConfigForm.setTitle("CysaZa Configuration");
    }
    return ConfigForm;
  }

  /**
   * Returns an initiliazed instance of textSyncURL component.
   * @return the initialized component instance
   */
  public TextField get_textSyncURL() {
    if (textSyncURL == null) {
      // TextField throws IllegalArgumentException when the initial text is longer than its limit.
      // The stored URL must therefore fit in 120 characters, the user ID in 15 and the server
      // password in 20.
      textSyncURL = new TextField("Sync URL", conf.SyncURL, 120, TextField.URL);
    }
    return textSyncURL;
  }

  private TextField textPassURL;
  private TextField textTaskURL;

  private ChoiceGroup choicePasswords;
  private ChoiceGroup choiceMasking;
  private ChoiceGroup choiceFontSize;
  private TextField textUserID;

  private StringItem buttonRebuild;

  /**
   * Returns an initiliazed instance of TextUserID component.
   * @return the initialized component instance
   */
  public TextField get_textUserID() {
    if (textUserID == null) {
      textUserID = new TextField("Upload UserID", conf.UserID, 15, TextField.ANY);
    }
    return textUserID;
  }

  /**
   * Returns an initiliazed instance of textSyncPassword component.
   * @return the initialized component instance
   */
  public TextField get_textSyncPassword() {
    if (textSyncPassword == null) {

        textSyncPassword = new TextField("Server Password", conf.SyncPassword, 20,
                                  TextField.ANY | TextField.PASSWORD);
    }
    return textSyncPassword;
  }

  /**
   * Returns an initiliazed instance of choicePasswords component.
   * @return the initialized component instance
   */
  public ChoiceGroup get_choicePasswords() {
    if (choicePasswords == null) {

      choicePasswords = new ChoiceGroup("Sync Passwords", Choice.EXCLUSIVE,
                                        new String[] {"Same as Phone", "Ask Each Sync" }, new Image[] {null, null});
      // The flags follow the option order. Index 1, "Ask Each Sync", is what commandAction reads
      // back as SyncDifferentPasswords.
      choicePasswords.setSelectedFlags(new boolean[] {!conf.SyncDifferentPasswords, conf.SyncDifferentPasswords});
    }
    return choicePasswords;
  }

  public ChoiceGroup get_choiceMasking() {
    if (choiceMasking == null) {

      choiceMasking = new ChoiceGroup("Mask Passwords", Choice.EXCLUSIVE,
                                        new String[] {"Normal Entry", "Password Asterisks" }, new Image[] {null, null});
      choiceMasking.setSelectedFlags(new boolean[] {!conf.MaskPass, conf.MaskPass});
    }
    return choiceMasking;
  }

  public ChoiceGroup get_choiceFontSize() {
    if (choiceFontSize == null) {

      choiceFontSize = new ChoiceGroup("List Font Size", Choice.EXCLUSIVE,
                                        new String[] {"Small", "Normal" }, new Image[] {null, null});
      choiceFontSize.setSelectedFlags(new boolean[] {!conf.ListFont, conf.ListFont});
    }
    return choiceFontSize;
  }

  private ChoiceGroup choiceServerMode;
  public ChoiceGroup get_choiceServerMode() {
    if (choiceServerMode == null) {
      choiceServerMode = new ChoiceGroup("Sync Server Mode", Choice.EXCLUSIVE,
                                          new String[] {"CysaZa", "HTTP File" }, new Image[] {null, null});
      // This is reversed compared with the other choices: ServerMode true selects the first
      // option, "CysaZa".
      choiceServerMode.setSelectedFlags(new boolean[] {conf.ServerMode, !conf.ServerMode});
    }
    return choiceServerMode;
  }

  private ChoiceGroup choiceSyncDB;

  /**
   * Returns an initiliazed instance of choiceSyncDB component.
   * @return the initialized component instance
   */
  public ChoiceGroup get_choiceSyncFullDB() {
    if (choiceSyncDB == null) {

      choiceSyncDB = new ChoiceGroup("Synchronization", Choice.EXCLUSIVE,
                                        new String[] {"Replaces Records", "Adds/Updates Records" }, new Image[] {null, null});
      choiceSyncDB.setSelectedFlags(new boolean[] {!conf.SyncPartialDB, conf.SyncPartialDB});
    }
    return choiceSyncDB;
  }

/**
 * Initializes the variable
 */
  public StringItem get_buttonRebuild() {
    if (buttonRebuild == null) {
      buttonRebuild = new StringItem("Cache", "Rebuild", Item.BUTTON);
    }
    return buttonRebuild;
  }


  private Command confOkCommand = null;
  private Command confBackCommand = null;

  private TextField textSyncPassword;

  /**
   * Returns an initiliazed instance of confOkCommand component.
   * @return the initialized component instance
   */
  public Command get_confOkCommand() {
    if (confOkCommand == null) {
      confOkCommand = new Command("Ok", Command.OK, 1);
    }
    return confOkCommand;
  }

  /**
   * Returns an initiliazed instance of confBackCommand component.
   * @return the initialized component instance
   */
  public Command get_confBackCommand() {
    if (confBackCommand == null) {
      confBackCommand = new Command("Back", Command.BACK, 1);
    }
    return confBackCommand;
  }

  public void displayNoteSetList() {
    // This returns null when the MIDlet has no record stores, hence the check below.
    String[] recstores = RecordStore.listRecordStores();
    List myNL = get_NotesList();

    myNL.deleteAll();
    // This row is always row 0, and commandAction treats row 0 as the "NoteTree" store.
    myNL.append("(default)", null);

    if (recstores != null)
      for (int x=0; x<recstores.length; x++) {
        if (recstores[x].startsWith("Notes")) {
          // keep the note sets sorted by name
          int y;
          // Insertion sort after row 0: each name goes before the first row that compares equal or
          // greater. Stores "NotesWork" then "NotesHome" give the rows "(default)", "Home", "Work".
          // compareTo works on character codes, so capitals sort before lower case.
          for (y=1; y<myNL.size(); y++) {
            if (myNL.getString(y).compareTo(recstores[x].substring(5)) >= 0) break;
          }
          if (y<myNL.size()) myNL.insert(y, recstores[x].substring(5), null);
          else myNL.append(recstores[x].substring(5), null);
        }
      }

    // This row is appended after sorting, so it always stays last.
    myNL.append("- Create New Notes Set", null);

    getDisplay().setCurrent(myNL);
  }

  /*
   * Processes the action selected by user on the main menu.
   */

  public void processSelected() {
    // The case numbers follow the item order built in get_MainMenu().
    switch (get_MainMenu().getSelectedIndex()) {
      case 0:
        passform = new PasswordScreen(getDisplay(), get_MainMenu(), "Passwords");
        getDisplay().setCurrent(passform);
        break;
      case 1:
        displayNoteSetList();
        break;
      case 2:
        recordsList = new RecordsList(display, null);
        if (myDB != null) myDB.closeDB();
        myDB = new AddressDB("Address", recordsList, getDisplay());
        recordsList.listNeedsRebuild=true;
        recordsList.registerBaseDB(myDB);

        recordsList.setBackForm(get_MainMenu());

        recordsList.setActive(0, null, NOTHING);
        break;
      case 3:
        getDisplay().setCurrent(get_Config());
        break;
      case 4:
        myAlert = new Alert("About",
                        "CysaZa, copyright 2006-2007, Alex Sample, under the MIT License.\n\n" +
                        "Some portions based on or encompassing BlowfishJ, Copyright 1997-2006 Chris Writer, under the Apache License." +
                        "  See http://www.apache.org/licenses/LICENSE-2.0.  Ports and improvements have been sent back to Chris.\n" +
                        "CysaZa is an encrypted password manager for the J2ME environment, specifically for running on the phone.  Data" +
                        " is protected with Blowfish and may be synchronized both ways with a P.C. using wireless internet.\n\n" +
                        "See http://www.lockapp.example for more information and to download the latest version of both the phone and Desktop applications."
                        , get_helpImage(),
                        AlertType.INFO);
              myAlert.setTimeout(Alert.FOREVER);
              getDisplay().setCurrent(myAlert);
        break;
      case 5:
        myAlert = new Alert("Help",
                "CysaZa (http://www.lockapp.example) provides several types of LIST that may be SYNCHRONIZED with your P.C. via TCP/IP, your wireless internet connection.\n\n" +
                "Password lists are designed to hold Username and Passwords for your various accounts.  Access to the Password list is password-protected, with data encrypted in Blowfish, a very secure form of encryption.\n\n" +
                "Notes lists have checkboxes, a short title and room for longer notes; there may be multiple Notes sets.\n\n" +
                "Addresses are primarily for ease-of-lookup; you would presumably not want to type that much in using your phone.\n\n" +
                "Only Passwords are blowfish-encrypted on the phone.  But all lists may be imported from the CysaZa Desktop, with the " +
                "import file fully blowfish-protected, using your phone's wireless plan.\n\n" +
                "Simply convert the CSV file using the correct settings, update the configuration to point in the correct place, and from within the list " +
                "issue a \"Sync\" command.\n\n" +
                "Note Sets may also be deleted.  Addresses and Passwords are only deleted one-by-one, unless using the TCP Sync with full Replace mode.\n\n" +
                "This program is not warrantied; use at your own risk.", null,
                AlertType.INFO);
              myAlert.setTimeout(Alert.FOREVER);
              getDisplay().setCurrent(myAlert);
        break;
      case 6:
    	  String ret = "";
    	  ret = ret + "Database data\n";
          // Any failure while opening or reading a store drops the whole report, and nothing is
          // shown.
          try {
              String[] recstores = RecordStore.listRecordStores();
              if (recstores != null) {
                String leftSpace = "";
                for (int rn=0; rn<recstores.length; rn++) {
                  // The store is opened with createIfNecessary false, so listing never creates a
                  // store, and it is closed again right after reading.
                  RecordStore myRS = RecordStore.openRecordStore(recstores[rn], false);
                  ret = ret + "Set "+recstores[rn]+"\n";
                  ret = ret + myRS.getNumRecords()+" items in "+myRS.getSize()+" bytes.\n";
                  // Free space is reported once, taken from the first store.
                  if (rn==0)
                    leftSpace = ("Space Left: "+myRS.getSizeAvailable()+" bytes.\n");
                  myRS.closeRecordStore();
                }
                ret = ret + leftSpace;
              }
              ret = ret + "\nTotal Mem: " + Runtime.getRuntime().totalMemory();
              ret = ret + "\nFree Mem: " + Runtime.getRuntime().freeMemory();

              canvasForm = new CanvasForm("Storage Info", Font.SIZE_SMALL, display, true);
              canvasForm.addElement("", ret, false);
              display.setCurrent(canvasForm);
          } catch (Exception ex) {}
    }
  }
}
