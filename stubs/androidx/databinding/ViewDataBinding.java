// Stand-in for androidx.databinding:databinding-runtime (not served here): the binding type the mappers return.
package androidx.databinding;

public abstract class ViewDataBinding {
}
