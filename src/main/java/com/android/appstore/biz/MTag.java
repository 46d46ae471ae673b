/*
 * Keeps a zoom value for one wrapped view and animates it toward MAX (800) or MIN (0) in STEP (20)
 * increments every SPEED (20) ms. setmFlag picks the direction and posts the first message.
 * handleMessage then re-posts itself until a limit is reached and invalidates the view on each
 * tick. For example, going from 0 to 800 takes 40 ticks, roughly 800 ms. The Handler is built with
 * the no-argument constructor, so an MTag must be created on a thread that has a Looper.
 */
package com.android.appstore.biz;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MTag {
	int mZoom = 0;
	boolean mFlag = false;
	int up = 1;
	int down = -1;
	
	int MAX = 800;
	int MIN = 0;
	int SPEED = 20;
	int STEP = 20;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == down) {
				setmZoom(mZoom - STEP);
				// The hasMessages(up) check ends this shrinking chain once setmFlag(true) has
				// queued an up message, so only one direction keeps re-posting.
				if (mZoom > MIN && !hasMessages(up)) {
   				    mHandler.sendMessageDelayed(obtainMessage(down), SPEED);
  			    }
			} else if (msg.what == up) {
				setmZoom(mZoom + STEP);
				if (mZoom < MAX && !hasMessages(down)) {
   				    mHandler.sendMessageDelayed(obtainMessage(up), SPEED); 
  			    }
			}
			
			// Redraws the view on every tick, including the one that lands on a limit, so the
			// final clamped value is shown.
			mView.invalidate();
		}
	};
    //write a class wrap the view,承包装一个view
    View mView;
    //the constructor
    public MTag(View v) {
    	//OK,就是让它指向我们要变化的那个view
    	mView = v;
    }
    //get method
	public int getmZoom() {
		return mZoom;
	}
	
	//设置最大和最小的缩放界限
	public void setmZoom(int mZoom) {
		// Stores the value first and then clamps it, so callers may overshoot: 790 + 20 becomes
		// 800 and 10 - 20 becomes 0.
		this.mZoom = mZoom;
		if (mZoom < MIN) {
			this.mZoom = MIN;
		} else if (mZoom > MAX) {
			this.mZoom = MAX;
		}
	}

	public boolean getmFlag() {
		return mFlag;
	}
	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
		// Each call queues one message right away. Toggling quickly can briefly leave both
		// directions queued, and the hasMessages checks in handleMessage then stop the older chain
		// from re-posting.
		mHandler.sendEmptyMessage(mFlag ? up : down);
	}
}
