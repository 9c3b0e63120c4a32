package cn.jiguang.verifysdk;

/**
 * An event of the login page (1 = the login started) handed to the auth helpers.
 */
public class AuthEvent {
    /**
     * Final, so an event's code cannot change after it is handed to a helper.
     */
    public final int code;

    public AuthEvent(int code) {
        this.code = code;
    }
}
