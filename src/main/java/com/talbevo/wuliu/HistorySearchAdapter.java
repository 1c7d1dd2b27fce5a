/*
 * Backs a list of SearchCondition rows, each showing the condition's summary text and an image.
 * The image's tag holds the row position, so one shared itemClickListener can tell which row's
 * image was tapped. Rows are recycled through an ItemViewHolder kept in the view tag.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {
	public List items = new ArrayList();
	public int selectedIndex=0;
	private Context context;
	public 	View.OnClickListener itemClickListener;
	public HistorySearchAdapter(Context c)
	{
		context=c;
	}
	private View createItemView()
	{
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.item_history_search, null);
		return view;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null rather than throwing.
		return (items==null||items.size()<=position)?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(items == null){
			return null;
		}
		
		View view = null;
		
		if(items.size() > position){
			ItemViewHolder holder = null;
			SearchCondition item = (SearchCondition)items.get(position);
			
			// A recycled view already has its holder and image listener, so only the bound content
			// is reset below.
			if(convertView != null)
			{
				view = convertView;
				holder = (ItemViewHolder)view.getTag();
			}
			else
			{
				view = createItemView();
				holder = new ItemViewHolder();
				holder.titleView = (TextView)view.findViewById(R.id.key_textView_item);
				holder.imageView=(ImageView)view.findViewById(R.id.imageView1);
				if(itemClickListener!=null)holder.imageView.setOnClickListener(itemClickListener);
				holder.item = item;
				view.setTag(holder);
				view.setPadding(10,10,5,10);
			}
			// This is set on every bind, since a recycled holder still points at its previous
			// row's item.
			holder.item = item;
			// the image view carries its row position for the click listener
			holder.imageView.setTag(position);
			holder.titleView.setText(item.summary());

		}
		
		return view;
	}


}
