/*
 * An event carrying the UserBean of a login that has just succeeded.
 */
package com.gallevik.merchant.app.eventbus;

import com.gallevik.merchant.app.bean.UserBean;

public class LoginSuccessEvent {
    private UserBean userBean;

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
