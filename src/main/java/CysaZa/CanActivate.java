package CysaZa;

/**
 * This class declares the interface for the <code>setActive()</code> -
 * method, which is used to notify the main program
 * that communication with the Password Database can be started/stopped 
 * for the selected item. 
 */
public interface CanActivate
   {
   public static final byte   NOTHING     = 0;
   public static final byte   DESTROY     = NOTHING + 1;
   public static final byte   OPEN        = DESTROY    + 1;
   public static final byte   CREATE      = OPEN       + 1;
   public static final byte   DELETE      = CREATE     + 1;
   public static final byte   DBDELETE    = DELETE     + 1;
   public static final byte   NOCIPHER    = DBDELETE   + 1;
   public static final byte   NEXTSILENT  = NOCIPHER   + 1;
   public static final byte   INSERT      = NEXTSILENT + 1;
   public static final byte   EDIT        = INSERT     + 1;
   public static final byte   ERROR       = EDIT       + 1;
   public static final byte   APPEND      = ERROR      + 1;
   public static final byte   REFRESH     = APPEND     + 1;
   public static final byte   REFRESHLIST = REFRESH     + 1;
   public static final byte   VIEWMODE    = REFRESHLIST + 1;
  
   /**
    * Callback interface to tell the main program that it can
    * activate itself.
    * 
    * @param id  The item id.
    * @param db  The Password Database.
    * @param cmd One of the command constants declared above.
    */
   public void setActive(final int id, 
                      final Object db, 
                        final byte cmd);
   }
