/*
 * Declares a type with no fields or methods beyond those inherited from Object.
 */
package com.allefen.huoyun.bean;

public class OrderDetailBean {
}
