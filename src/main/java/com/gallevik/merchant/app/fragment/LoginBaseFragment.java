/*
 * Base for fragments that carry out a login through doLogin, which returns a boolean.
 */
package com.gallevik.merchant.app.fragment;

public abstract class LoginBaseFragment extends BaseFragment{

    public abstract boolean doLogin();
}
