/*
 * Wraps one UploadImageInfoBean passed to the constructor. The setter can replace it later, but it
 * returns void rather than this, so it does not chain.
 */
package com.gallevik.merchant.app.eventbus;

import com.gallevik.merchant.app.bean.UploadImageInfoBean;

public class UpdateAvatarEvent {
    private UploadImageInfoBean avatarInfo;

    public UpdateAvatarEvent(UploadImageInfoBean avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public UploadImageInfoBean getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(UploadImageInfoBean avatarInfo) {
        this.avatarInfo = avatarInfo;
    }
}
