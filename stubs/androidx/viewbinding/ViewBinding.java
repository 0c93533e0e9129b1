// Stand-in for androidx.viewbinding:viewbinding (not served): the type that the generated
// binding classes of the app implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
