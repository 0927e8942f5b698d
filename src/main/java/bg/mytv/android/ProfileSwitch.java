/*
 * Three distinct int constants, 1 to 3, named timeout, user and system.
 */
package bg.mytv.android;

public class ProfileSwitch {
    public static final int timeout = 1;
    public static final int user = 2;
    public static final int system = 3;
}
