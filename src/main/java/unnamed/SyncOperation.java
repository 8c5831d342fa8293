/*
 * Integer operation codes; FixedFieldRecord stores one as a single byte. The class has no
 * behavior.
 */
package unnamed;

public final class SyncOperation {

    public static int NONE = 0;
    public static int ADD = 1;
    public static int UPDATE = 2;
    public static int DELETE = 3;

    public SyncOperation() {}

}
