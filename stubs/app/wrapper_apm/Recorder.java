// Stand-in helper for the monitoring, APM, crash, SDK monitor and file-log stand-ins: keeps every call in memory and prints it as one line.
package app.wrapper_apm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Recorder {
    /** One line per call, "full.class.Name.method(arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Recorder() {
    }

    public static void add(Class<?> owner, String method, Object... args) {
        String s = Arrays.deepToString(args);
        String line = owner.getName() + "." + method + "(" + s.substring(1, s.length() - 1) + ")";
        calls.add(line);
        System.out.println(line);
    }
}
