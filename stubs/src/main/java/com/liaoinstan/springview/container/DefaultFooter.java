// Stand-in for SpringView 1.x (com.liaoinstan.springview, not served by any registry): only the members this app calls.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends TextHander {
    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "松开载入更多", "正在加载...");
    }
}
