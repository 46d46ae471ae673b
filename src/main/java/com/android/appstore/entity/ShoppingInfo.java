/*
 * One shop item, filled by HttpAppStore.getJSONLastShoppingInfo from the commodity list.
 */
package com.android.appstore.entity;

public class ShoppingInfo {
	public int id;
	public String name;
	public String price;
	public String image;
}
