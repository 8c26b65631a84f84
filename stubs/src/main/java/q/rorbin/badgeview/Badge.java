// Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry): only the members this app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNum);
}
