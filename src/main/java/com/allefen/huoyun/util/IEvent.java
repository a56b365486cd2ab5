/*
 * Declares a status code and message that event objects can read and change.
 */
package com.allefen.huoyun.util;

public interface IEvent {
	public int getCode();
	public void setCode( int code );
	public String getMsg();
	public void setMsg( String msg );
}
