/*
 * Shows a list of strings in a dialog, reports the tapped position to a ReadyListener and then
 * dismisses itself. onCreate attaches an ItemAdapter over the given list, hides the progress
 * layout and reveals the list. The adapter remembers the last tapped row and colors it bgmenu3;
 * every other row gets bgmenu2.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atc.libapp.R;

import java.util.ArrayList;
import java.util.List;

public class Dialog_ListSelector extends Dialog {
	
	private ReadyListener listener;
	private Activity activity;
	List<String> items = new ArrayList<String>();
	String title = "";

	ListView listView;
	
	ItemAdapter adapter;

	
	public Dialog_ListSelector(Activity activity,List<String>items, ReadyListener _listener) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
        this.listener=_listener;
        // The list is stored as given, with no copy, so changes the caller makes before onCreate
        // still appear in the adapter.
        this.items = items;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fonts);
    	
    	listView = (ListView)findViewById(R.id.lv);
    	adapter = new ItemAdapter(activity, items);
    	listView.setAdapter(adapter);
    	
    	((RelativeLayout)findViewById(R.id.rl_Progress)).setVisibility(View.GONE);
    	listView.setVisibility(View.VISIBLE);        
    }
	
	public class ItemAdapter extends BaseAdapter {
	    private List<String> items;
	    private LayoutInflater inflater;
	    /**
	     * A value of -1 means nothing is selected yet. onCreate runs once per dialog instance, so
	     * if the same dialog is shown again it keeps the previous highlight.
	     */
	    int selectedPosition=-1;
	    
	    public ItemAdapter(Context context, List<String> items) {
	    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.items = items;
	    }

	    @Override
	    public int getCount() {
	        return items.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        // No item object is returned; the row text is read from items by position inside
	        // getView.
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    class ViewHolder {
	        TextView label;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        final ViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_fonts, null);
	            holder = new ViewHolder();
	            holder.label = (TextView) convertView.findViewById(R.id.tvw);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        String mItem = items.get(position);
	        holder.label.setText(mItem);
	    	
	    	// The listener is attached again on every bind because a recycled row may now stand
	    	// for a different position, and the final position captured here must match it.
	    	holder.label.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPosition=position;
					// The listener is called without a null check, so the constructor must be
					// given a non-null one. The callback runs before dismiss().
					listener.onItemSelected(position);
					holder.label.setBackgroundColor(activity.getResources().getColor( R.color.bgmenu3 ));
					dismiss();
				}
			});
	
	    	// Both branches set a color because a recycled row still carries the background of
	    	// whatever row it showed before.
	    	if(selectedPosition==position)
	    	{
	    		holder.label.setBackgroundColor(activity.getResources().getColor( R.color.bgmenu3 ));
	    	}
	    	else
	    	{
	    		holder.label.setBackgroundColor(activity.getResources().getColor( R.color.bgmenu2 ));
	    	}
	    	
	       
	        return convertView;
	    }
	}
	
	
	
	public interface ReadyListener{
		public void onItemSelected(int position);
    }
	
}
