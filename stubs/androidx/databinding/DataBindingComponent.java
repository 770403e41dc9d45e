/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime (not served
 * by any registry). The real interface is generated with one getter per instance binding adapter;
 * the app's layouts use static adapters only, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
