// Stand-in for the maker's APM monitor config and its builder (obfuscated names kept): keeps every setting as given.
package g.wrapper_apm;

import java.util.ArrayList;
import java.util.List;

public final class dm {
    private final List<String> settings;

    dm(List<String> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings.toString();
    }

    public static final class a {
        private final List<String> s = new ArrayList<>();

        private a put(String name, Object value) {
            s.add(name + "=" + value);
            return this;
        }

        public a a(Object v) {
            return put("a", v);
        }

        public a a(long v) {
            return put("a", v);
        }

        public a a(List<String> v) {
            return put("a", v);
        }

        public a b(Object v) {
            return put("b", v);
        }

        public a b(List<String> v) {
            return put("b", v);
        }

        public a c(String v) {
            return put("c", v);
        }

        public a c(List<String> v) {
            return put("c", v);
        }

        public a d(String v) {
            return put("d", v);
        }

        public a e(boolean v) {
            return put("e", v);
        }

        public a g(boolean v) {
            return put("g", v);
        }

        public a j(boolean v) {
            return put("j", v);
        }

        public a l(boolean v) {
            return put("l", v);
        }

        public dm a() {
            return new dm(new ArrayList<>(s));
        }
    }
}
