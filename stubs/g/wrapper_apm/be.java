// Stand-in for the maker's log upload callback interface (obfuscated name kept).
package g.wrapper_apm;

public interface be {
    void a();
}
