// Replacement for AndroidAnnotations 3.3.2's HasViews: its jar declares "View findViewById(int)", which
// clashes with the generic Activity.findViewById of API 26+; this one declares the generic form (same erasure).
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
