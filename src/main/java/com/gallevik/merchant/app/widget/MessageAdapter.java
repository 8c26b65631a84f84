/*
 * Fills each notice row with its title, its content and a time formatted with the pattern
 * yyyy-MM-dd HH:mm.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.utils.DateUtils;

import java.text.ParseException;

public class MessageAdapter extends AbsViewHolderAdapter<NewNoticeBean> {

    public MessageAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void bindData(int pos, NewNoticeBean itemData) {
        TextView title, time, content;
        title   = getViewFromHolder(R.id.title);
        time    = getViewFromHolder(R.id.time);
        content = getViewFromHolder(R.id.notice_content);
        content.setText(itemData.getContent());
        title.setText(itemData.getTitle());
        // Content and title are set before this try, so a ParseException only leaves the time text
        // unchanged while the other two fields still show.
        try {
            time.setText(DateUtils.longToString(itemData.getTime(), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
