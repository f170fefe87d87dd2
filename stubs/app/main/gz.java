// Stand-in for the maker's file-log sink interface (obfuscated name kept): warn, error, debug and info lines.
package app.main;

public interface gz {
    void a(String tag, String content);

    void b(String tag, String content);

    void c(String tag, String content);

    void d(String tag, String content);
}
