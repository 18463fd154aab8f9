package android.databinding;

/**
 * Stand-in for the data-binding library's ViewDataBinding (not served here): the base class of the
 * binding classes in com.pribedor.lotusoa.databinding.
 */
public abstract class ViewDataBinding {
}
