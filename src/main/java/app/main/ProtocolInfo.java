/*
 * Serializable title and URL pair, put in a Bundle for the protocol screen.
 */
package app.main;

import java.io.Serializable;

public class ProtocolInfo implements Serializable {
    public String title;
    public String url;
}
