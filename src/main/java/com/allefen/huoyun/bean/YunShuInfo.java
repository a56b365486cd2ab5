/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.allefen.huoyun.bean;

public class YunShuInfo {
}
