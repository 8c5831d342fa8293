/*
 * Three one-byte mode codes held as static fields, with no behavior.
 */
package unnamed;

public final class EncryptionMode {

    public static byte MODE_F = 'F';
    public static byte MODE_S = 'S';
    public static byte MODE_U = 'U';

    public EncryptionMode() {}

}
