/*
 * Declares one parameterless void call that updates the token.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IUpdateTokenModel{
	void updateToken();
}
