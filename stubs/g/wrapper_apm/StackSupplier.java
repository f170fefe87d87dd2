// Stand-in for the maker's crash stack supplier interface.
package g.wrapper_apm;

public interface StackSupplier {
    String getStack();
}
