// Stand-in for the maker's file-log config and its builder (obfuscated names kept): keeps the settings; the log folder is files/alog.
package g.wrapper_alog;

import android.app.Application;

import java.io.File;

public final class g {
    private final String dir;
    private final int size;
    private final boolean flag;

    g(String dir, int size, boolean flag) {
        this.dir = dir;
        this.size = size;
        this.flag = flag;
    }

    public String f() {
        return dir;
    }

    @Override
    public String toString() {
        return "g[" + dir + ", " + size + ", " + flag + "]";
    }

    public static final class a {
        private final String dir;
        private int size;
        private boolean flag;

        public a(Application app) {
            dir = new File(app.getFilesDir(), "alog").getAbsolutePath();
        }

        public a b(int v) {
            size = v;
            return this;
        }

        public a d(boolean v) {
            flag = v;
            return this;
        }

        public g a() {
            return new g(dir, size, flag);
        }
    }
}
