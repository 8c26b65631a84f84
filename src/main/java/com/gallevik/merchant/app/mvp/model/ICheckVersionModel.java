/*
 * Declares one parameterless void call that checks the client version.
 */
package com.gallevik.merchant.app.mvp.model;

public interface ICheckVersionModel{
	void checkVersion();
}
