// Stand-in for the maker's APM component class; only its presence is checked.
package app.wrapper_apm;

public class ApmComponent {
}
