/*
 * Carries an unread count fixed at construction; there is no setter.
 */
package com.gallevik.merchant.app.eventbus;

public class UnReadMsgEvent {
    private int count = 0;

    public int getCount() {
        return count;
    }

    public UnReadMsgEvent(int count) {
        this.count = count;
    }
}
