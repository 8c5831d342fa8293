/*
 * Holds one static one-byte VERSION code, with no behavior.
 */
package unnamed;

public final class HeaderDefaults {

    public static byte VERSION = 'M';

    public HeaderDefaults() {}

}
