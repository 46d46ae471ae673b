/*
 * An empty class with no fields or methods.
 */
package com.android.appstore.entity;

public class AppInfoPackage {
}
