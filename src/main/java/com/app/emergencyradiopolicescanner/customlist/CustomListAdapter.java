/*
 * Binds rows of a list view from three parallel lists: for each position, row text comes from
 * list1 and list2 and the row image from list3. getView inflates a row only when no recycled view
 * is offered, and caches its child views in a holder stored as the row's tag. The shared itemRow
 * field is overwritten on each call.
 */
package com.app.emergencyradiopolicescanner.customlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.emergencyradiopolicescanner.R;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String> {
	private Activity context;
	private List<String> list1;
	private List<String> list2;
	private List<Integer> list3;
	private ListItemRow itemRow;
	
	private LayoutInflater layoutInflater;
	public CustomListAdapter(Activity context, List<String> list1, 
			List<String> list2, List<Integer> list3,int _layout) {
		// The row count comes from list1 given to the superclass, so list2 and list3 need at least
		// as many entries, or get throws at the extra positions.
		super(context, _layout, list1);
		this.context = context;
		this.list1 = list1;
		this.list2=list2;
		this.list3=list3;
	}
	
	private class ListItemRow{
		private TextView title1;
		private TextView title2;
		private ImageView Icon1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if(rowView==null){
	
		// Create a holder for each new row so its views are looked up only once
		itemRow = new ListItemRow();
		layoutInflater = context.getLayoutInflater();
		rowView=layoutInflater.inflate(R.layout.list, null,true);
		itemRow.title1 = (TextView) rowView.findViewById(R.id.title1);
		
		itemRow.title2 = (TextView) rowView.findViewById(R.id.title2);
		
		itemRow.Icon1 = (ImageView) rowView.findViewById(R.id.imageView1);
		rowView.setTag(itemRow);
		}else{
			// A recycled row already carries its holder, so only the bound values below change.
			itemRow = (ListItemRow) rowView.getTag();
		}
		itemRow.title1.setText(list1.get(position).toString());
		
		itemRow.title2.setText(list2.get(position).toString());
		
		// Each list3 entry is used as a drawable resource id, so position 2 shows the image whose
		// id is list3.get(2).
		itemRow.Icon1.setImageResource(list3.get(position).intValue());

		// Sizes are in scaled pixels and are reapplied on every bind, whether the row is new or
		// recycled.
		itemRow.title1.setTextSize(15);
		itemRow.title2.setTextSize(11);
		
		return rowView;
	}
}
