// Stand-in for SpringView 1.x (com.liaoinstan.springview, not served by any registry): only the members this app calls.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultHeader extends TextHander {
    public DefaultHeader(Context context) {
        super(context, "下拉刷新", "松开刷新数据", "正在刷新...");
    }
}
