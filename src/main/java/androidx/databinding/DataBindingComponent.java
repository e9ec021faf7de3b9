// What the data-binding compiler generates in the app: the component interface. The app's binding
// adapters are all static, so it has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
