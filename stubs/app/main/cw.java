// Stand-in for the maker's memory-widget config holder (obfuscated name kept): hands out one plain config object.
package app.main;

public final class cw {
    private static final cw INSTANCE = new cw();

    public static cw h() {
        return INSTANCE;
    }

    public Object a() {
        return this;
    }
}
