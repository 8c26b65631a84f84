// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.utils;

public class PickerViewAnimateUtil {
    /** Framework fades: the library's slide animations are resources this stand-in does not ship. */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        return isInAnimation ? android.R.anim.fade_in : android.R.anim.fade_out;
    }
}
