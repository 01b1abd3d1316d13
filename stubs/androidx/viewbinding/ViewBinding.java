package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.databinding:viewbinding (served only by Google's repository): the binding's root view. */
public interface ViewBinding {
    View getRoot();
}
