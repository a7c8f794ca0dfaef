/*
 * A GridView that never clips its children. When header items are present, it wraps the adapter it
 * is given in a HeaderGridAdapter and passes the grid's column count to that adapter on each
 * measure.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {
	private ArrayList<HeaderItem> headerViews = new ArrayList<HeaderItem>();

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls the superclass directly, since the override below discards every value.
		super.setClipChildren(false);
	}
	
	//忽略外部设置，始终不裁剪子 View
	@Override
	public void setClipChildren (boolean clipChildren) {
	}

	public int getHeaderViewCount(){
		return headerViews.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After super.onMeasure the column count is resolved, so the wrapper is updated.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter listAdapter = super.getAdapter();
		if(listAdapter != null && listAdapter instanceof HeaderGridAdapter){
			((HeaderGridAdapter)listAdapter).setNumColumns(getNumColumns());
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		//有 header 时用 HeaderGridAdapter 包装传入的 adapter
		if(headerViews.size()>0){
			HeaderGridAdapter headerGridAdapter = new HeaderGridAdapter(headerViews, adapter);
			int columns = getNumColumns();
			if(columns > 1){
				headerGridAdapter.setNumColumns(columns);
			}
			super.setAdapter(headerGridAdapter);
		}else{
			super.setAdapter(adapter);
		}
	}
}
