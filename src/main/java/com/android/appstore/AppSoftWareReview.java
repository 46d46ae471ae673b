/*
 * Lists the comments the server holds for one app. onCreate reads the int extra "id" (0 when
 * absent), fetches that app's comments through HttpAppStore.getJSONLastCommentInfo and gives them
 * to CommentAdapter, whose rows show each comment's app name, text and time. The fetch runs inside
 * onCreate, and a failure is only printed, leaving the list without an adapter.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.entity.AppSerachComment;

import java.util.List;

/**
 * 软件评论列表
 */
public class AppSoftWareReview extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_search_review);
		try {
			setListAdapter(new CommentAdapter(this,
					HttpAppStore.getJSONLastCommentInfo(getIntent().getIntExtra("id", 0))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CommentAdapter extends ArrayAdapter<AppSerachComment> {

		public CommentAdapter(Activity activity, List<AppSerachComment> comments) {
			// getView below inflates app_search_list itself, so the resource id 0 given here is
			// not used for rows.
			super(activity, 0, comments);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.app_search_list, null);
			}
			AppSerachComment comment = getItem(position);
			((TextView) v.findViewById(R.id.stationTitle)).setText(comment.SoftName);
			((TextView) v.findViewById(R.id.stationInfo)).setText(comment.Softcontent);
			((TextView) v.findViewById(R.id.stationTime)).setText(comment.time);
			return v;
		}
	}
}
