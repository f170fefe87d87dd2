/*
 * Holds named integer error codes: zero for no error and five negative codes.
 */
package app.main;

public class ErrorCodes {
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_1 = -231004;
    public static final int ERROR_CODE_2 = -231003;
    public static final int ERROR_CODE_3 = -231002;
    public static final int ERROR_CODE_4 = -231001;
    public static final int ERROR_CODE_5 = -239999;
}
