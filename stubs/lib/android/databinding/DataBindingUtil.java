package android.databinding;

import android.app.Activity;

/**
 * Stand-in for the data-binding library's DataBindingUtil (not served here): sets the layout as the
 * activity's content and returns that layout's binding, the class named after the layout in the
 * app's databinding package (activity_login -> ActivityLoginBinding), built from the content view.
 */
public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (T) Class.forName(name.append("Binding").toString())
                    .getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
