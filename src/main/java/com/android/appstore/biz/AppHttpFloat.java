/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.android.appstore.biz;

public class AppHttpFloat {
}
