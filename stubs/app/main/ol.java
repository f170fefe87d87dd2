// Stand-in for the maker's cloud log-file collection result (obfuscated name kept): success, message and extra as given.
package app.main;

public final class ol {
    private final boolean success;
    private final String message;
    private final Object extra;

    private ol(boolean success, String message, Object extra) {
        this.success = success;
        this.message = message;
        this.extra = extra;
    }

    public static ol a(boolean success, String message, Object extra) {
        return new ol(success, message, extra);
    }
}
