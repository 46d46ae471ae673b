/*
 * Supplies the seven fixed banner drawables to a Gallery: the constructor reads the theme's
 * gallery item background once, and getView builds a new 320 by 100 ImageView for each position
 * with that background.
 */
package com.android.appstore.biz;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.appstore.R;

/**
 * 首页广告画廊的图片适配器
 */
public class AppImageAdapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.b, R.drawable.c, R.drawable.d,
			R.drawable.e, R.drawable.g, R.drawable.k, R.drawable.m };
	private Context context;
	private int itemBackground;

	public AppImageAdapter(Context context) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		// Falls back to 0, meaning no background, when the theme sets no galleryItemBackground;
		// recycle releases the TypedArray and has to follow the read.
		itemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		a.recycle();
	}

	public int getCount() {
		return IMAGES.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(context);
		image.setImageResource(IMAGES[position]);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(320, 100));
		image.setBackgroundResource(itemBackground);
		return image;
	}
}
