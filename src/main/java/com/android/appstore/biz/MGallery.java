/*
 * A Gallery that turns on static child transformations so that, each time it lays out a child, it
 * asks getChildStaticTransformation and reads the zoom value from the child's MTag tag. Children
 * whose zoom is nonzero make the method return true, which tells Gallery to apply the passed
 * Transformation. Children at zero zoom fall back to Gallery's own handling.
 */
package com.android.appstore.biz;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MGallery extends Gallery {
	
	private Camera mCamera;
    public MGallery(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init();
    }

    public MGallery(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();
    }

    public MGallery (Context context) {
    	super(context);
    	init();
    }
    private void init() {
    	// Without this flag Gallery never calls getChildStaticTransformation, so the zoom check
    	// below would not run.
    	setStaticTransformationsEnabled(true);
  	    mCamera = new Camera();
    }
    
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
    	
    	// Every child must carry an MTag as its tag: a missing tag throws NullPointerException at
    	// getmZoom, and a tag of another type throws ClassCastException.
    	MTag tag = (MTag) child.getTag();
    	
    	
    	if (tag.getmZoom() != 0) {
    		mCamera.save();
    		//恢复变换
  	        mCamera.restore();
  	        
  	        return true;
    	}
    	
    	return super.getChildStaticTransformation(child, t);
    }
}
