// Stand-in for the data binding runtime (com.android.databinding:library, not served by any
// registry): the component interface the generated bindings pass around. This app declares no
// binding adapters of its own, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
