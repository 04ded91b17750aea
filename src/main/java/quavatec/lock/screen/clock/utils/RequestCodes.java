/*
 * Integer request codes for activity results, plus the longest PIN and pattern allowed; patterns
 * share the PIN limit.
 */
package quavatec.lock.screen.clock.utils;

public class RequestCodes {

    public static final int REQUEST_CODE_1001 = 1001;
    public static final int PICK_IMAGE_REQUEST_CODE = 1002;
    public static final int REQUEST_CODE_1003 = 1003;

    public static final int PIN_MAX_LENGTH = 13;
    public static final int PATTERN_MAX_LENGTH = PIN_MAX_LENGTH;
}
