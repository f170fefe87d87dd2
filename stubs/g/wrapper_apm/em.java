// Stand-in for the maker's APM params provider interface (obfuscated names kept).
package g.wrapper_apm;

import java.util.Map;

public interface em {
    String b();

    long c();

    Map<String, String> a();
}
