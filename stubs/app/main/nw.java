// Stand-in for the maker's APM monitor callback handed to the monitor config builder (obfuscated name kept): does nothing.
package app.main;

public final class nw {
}
