package app.main;

public interface EventSink2 {
    void onCode(int code);

    void onTiming(long timestampA, long timestampB, int eventType);
}
