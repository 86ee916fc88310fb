/*
 * Backs a ListView that shows a tree of expandable categories as a flat list. The visible rows are
 * recomputed from the ordered map by keeping each item whose ancestors are all expanded. The
 * constructor does this once, and the filter object repeats it on a background task, then swaps
 * the result in and refreshes the list on the main thread. Each row reuses the item's own view and
 * is coloured by its selected and parent flags. Toggling a row only flips the item's expanded
 * flag, so the filter must run afterwards for children to appear or disappear.
 */
package com.GarreNex.QuotesWishes.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.Model.NLevelItem;
import com.GarreNex.QuotesWishes.Model.NLevelListItem;
import com.GarreNex.QuotesWishes.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NLevelAdapter extends BaseAdapter {

	/**
	 * Rows currently visible, indexed by list position; the list itself is only ever replaced, by
	 * the constructor or the filter.
	 */
	private List<NLevelListItem> filtered;
	/**
	 * All items keyed by string in insertion order, which becomes the display order of the visible
	 * rows.
	 */
	private LinkedHashMap<String, NLevelItem> list;

	private Context context;

	public NLevelAdapter(LinkedHashMap<String, NLevelItem> list,Context context){
		
		this.list = list;
		filtered = filterItems();
		this.context= context;
	}

	private void setFiltered(ArrayList<NLevelListItem> filtered){
		
		this.filtered = filtered;
	}

	@Override
	public int getCount(){	
		return filtered.size();
	}

	
	@Override
	public NLevelListItem getItem(int pos) {		
		return filtered.get(pos);
	}


	@Override
	public long getItemId(int position){	
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		// The item supplies its own view and convertView is not used, so a row always shows that
		// item's one view object.
		View v = getItem(position).getView();	
		
		ImageView btnView = (ImageView) v.findViewById(R.id.btnView);
		TextView textViewItem = (TextView) v.findViewById(R.id.textView);
		LinearLayout listItemContainer = (LinearLayout) v.findViewById(R.id.listItemContainer);
		
		textViewItem.setTag(position);
		// The text view carries the position and the container carries the category id, for code
		// that reads the tags on click.
		listItemContainer.setTag(getItem(position).getCatID());
		
		// Context.getColor needs API 23; older versions parse the colours from string resources
		// instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

			listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
			textViewItem.setTextColor(context.getColor(R.color.white));

		}else{
	        listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
            textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
		}

		if(getItem(position).isExpanded()){
			btnView.setImageResource(R.mipmap.minus);
		}else{
			btnView.setImageResource(R.mipmap.plus);
		}
		
		if(getItem(position).isSelected()){
			
			// Selected parents and unselected rows keep the dark background with white text; a
			// selected child is inverted to a white background with dark text.
			if(getItem(position).isParent()){

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
                    textViewItem.setTextColor(context.getColor(R.color.white));
                }else{
                    listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
                    textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
                }

			}else{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					textViewItem.setTextColor(context.getColor(R.color.colorPrimaryDark));
				}else{
					textViewItem.setTextColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
				}
				listItemContainer.setBackgroundColor(Color.WHITE);
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				listItemContainer.setBackgroundColor(context.getColor(R.color.colorPrimaryDark));
				textViewItem.setTextColor(context.getColor(R.color.white));
			}else{
				listItemContainer.setBackgroundColor(Color.parseColor(context.getString(R.string.colorPrimaryDark)));
				textViewItem.setTextColor(Color.parseColor(context.getString(R.string.white)));
			}
		}

		return v;
	}



	public class NLevelFilter {

		public void filter(){

			new AsyncFilter().execute();
		}


		class AsyncFilter extends AsyncTask<Void, Void, ArrayList<NLevelListItem>>{
			@Override
			protected ArrayList<NLevelListItem> doInBackground(Void... args){
					
				// The cast holds because filterItems always builds an ArrayList.
				return (ArrayList<NLevelListItem>)filterItems();
			}
			
			@Override 
			protected void onPostExecute(ArrayList<NLevelListItem> result){
					
				// Runs on the main thread, so the list is swapped and the view refreshed there.
				setFiltered(result);
				notifyDataSetChanged();
			}	
		}

	}

	public NLevelFilter getFilter(){ 
		
		return new NLevelFilter(); 
	}

	private List<NLevelListItem> filterItems(){
		
		List<NLevelListItem> tempfiltered = new ArrayList<NLevelListItem>();
		for(String key : list.keySet()){	
			NLevelListItem item = list.get(key);
			if(item.getParent() == null){
				tempfiltered.add(item);
			}else{			
				// an item is visible only when every ancestor is expanded
				NLevelListItem parent = item;
				// Walks up from the item. For C under collapsed B under expanded root A, the first
				// step stops at B and C is left out. For B, A is expanded, the next parent is null
				// and B is added.
				do{
					parent = parent.getParent();
					if(parent == null){
						tempfiltered.add(item);
						break;
					}
				}while(parent.isExpanded());
			}
		}
		return tempfiltered;
	}

	public void toggle(int pos){
		// Only flips the item's state; call getFilter().filter() afterwards to rebuild the visible
		// rows.
		filtered.get(pos).toggle();
	}




}
