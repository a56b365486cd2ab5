/*
 * Declares an empty class with no fields or methods, only the default no-argument constructor.
 */
package com.allefen.huoyun.bean;

public class FastMakeBean {
}
