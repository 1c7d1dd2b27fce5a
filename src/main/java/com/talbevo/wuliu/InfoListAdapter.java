/*
 * Binds a list of InfoItem rows to row views for a list widget and reuses views through a
 * ViewHolder tag. Each row gets a background from the shared selected status id and the item's
 * highlighted flag, plus the item's icon, its time and a title that colors each added keyword.
 * Title clicks go to one listener set by the caller, which can read the clicked item from the
 * title view's tag.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter  
{
	private Context context;
	private List items;
	private List keywords;
	private View.OnClickListener clickListener;
	/**
	 * Static, so every adapter shares one selected id, and each new adapter resets it to 1.
	 */
	public static int selectedItemId = 1;
	
	private View inflateItemView()
	{
		LayoutInflater inflate = LayoutInflater.from(context);
		return inflate.inflate(R.layout.iteminfo, null);
	}

	public InfoListAdapter(Context context, List list)
	{
		this.context = context;
		this.items   = list;
		selectedItemId = 1; 
	}
	
	/**
	 * Afterwards keywords is an empty list rather than null, so getView falls back to plain
	 * titles.
	 */
	public void  clearKeywords()
	{
		if (keywords != null)
			keywords.clear();
		else
			keywords = new ArrayList();
	}
	
	public void setItemClickListener(View.OnClickListener lst)
	{
		clickListener = lst;
	}
	
	public void addKeyword(String key)
	{
		if (keywords != null)
			keywords.add(key);
		else
		{
			keywords = new ArrayList();
			keywords.add(key);
		}
	}
	
	@Override
	public int getCount() 
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) 
	{
		// Returns null for a position at or past the end rather than throwing.
		return items.size() > pos ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	/**
	 * id, state and status in the holder are set only when a row is inflated. A recycled view
	 * keeps the values from the first item bound to it.
	 */
	@Override
	public View getView(int i, View v, ViewGroup p) 
	{
		View view = v;
		
		if (items.size() <= i)
			return null;
		
		InfoItem item =(InfoItem)items.get(i);	 
		
		if (view==null)
		{
			view= inflateItemView();
			ViewHolder vh = new ViewHolder();
			vh.icon = (ImageView)view.findViewById(R.id.type);
			vh.titleView  = (TextView)view.findViewById(R.id.infoview);  
			vh.timeView = (TextView)view.findViewById(R.id.time);
			vh.id = item.id;
			vh.state = item.state;
			vh.status = item.statusId;
			view.setTag(vh);
		}

		ViewHolder holder = (ViewHolder)view.getTag();
		
		// highlighted is applied last, so it overrides the selected color. A row that is neither
		// gets white, which also resets a recycled view.
		if (selectedItemId == item.statusId)
		{
			view.setBackgroundColor(0x7fffffcc);
		}
		else
			view.setBackgroundColor(0xffffffff);
				
		
		if (item.highlighted==true )
		{
			view.setBackgroundColor(0x7fcccccc);
		}
				
		holder.icon.setImageResource(item.iconRes);
		holder.titleView.setTag(item);
		holder.titleView.setOnClickListener(clickListener);
		
		if (keywords != null && keywords.size()  > 0)
		{
			SpannableString ss = new SpannableString( item.title );
			for (int j=0; j<keywords.size(); ++j)
			{
				try
				{
					String key = (String )keywords.get(j);
				
					if (key != null && key.length() > 0 && 
							item.title.length() > 0 )
					{
						// indexOf finds only the first match, so for title ABCAB and key AB only
						// characters 0 to 2 are colored; a key that is empty, null or throws is
						// skipped.
						int pos = item.title.indexOf(key);
						if (pos>-1)					
							ss.setSpan(
								new ForegroundColorSpan(Wlapp.searchConfig.highlightColor), 
								pos, pos+key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}	
				}catch(Exception e)
				{
					Log.v("errorKEY", e.toString());
				}
			}
			
			holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
	        holder.titleView.setText(ss);
		}
		else
			holder.titleView.setText(item.title);
		
		holder.timeView.setText(item.time);	
		
		
		return view;
	}

}
