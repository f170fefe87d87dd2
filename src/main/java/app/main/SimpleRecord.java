/*
 * Plain mutable holder for a message, an integer code and a did string, with no behavior.
 */
package app.main;

public class SimpleRecord {
    public String message;
    public int code;
    public String did;
}
