/*
 * Builds the clock-face picker screen. It shows a grid of faces from the clocks list, three
 * toggles and a date-format chooser, and each of these writes the user's choice into SPref under
 * keys such as KeyFACEID, KeySHOWDATE and KeyDATE_FORMAT. Tapping a face opens a shared
 * Dialog_Setup. Its callbacks mark the face as selected in ImageAdapter and then store the face
 * and hand drawables along with KeyCHANGECLOCK. ImageAdapter reads the outer clocks list and
 * imageSize directly, so the list is filled before the grid is given its adapter. The back key is
 * intercepted to show an exit dialog instead of closing the screen.
 */
package com.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.ads.AdsBanner;
import com.ads.MCControl;
import com.lornerex.CheckUpdate2;
import com.atc.libapp.R;
import com.data.ComonApp;
import com.data.Obj_Clock;
import com.dialog.Dialog_Exit;
import com.dialog.Dialog_ListSelector;
import com.dialog.Dialog_Setting;
import com.dialog.Dialog_Setup;
import com.garnevan.LanguageSetting;
import com.garnevan.MainActivityFuns;
import com.garnevan.SPref;
import com.garnevan.SettingManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.sjava.advancedasynctask.AdvancedAsyncTask;
import net.sjava.advancedasynctask.AdvancedAsyncTaskCancelTimer;

public class MainActivity extends Activity {
 
    /**
     * The three dialogs are created lazily on first use and then reused, so each keeps the state
     * and listener it was last given.
     */
    Dialog_Exit exitDialog;
    Dialog_Setup setupDialog;
    Dialog_ListSelector listDialog;
 
    SPref prefs;
 
    /**
     * Order matters: entries with ids 1..22 sit at index id - 1, and onFinished relies on that
     * when it looks a face up by its selected id.
     */
    List<Obj_Clock> clocks = new ArrayList<Obj_Clock>();
    
    /**
     * Edge length in pixels of each square grid thumbnail; set by ImageAdapter's constructor and
     * read in getView.
     */
    int imageSize; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MCControl.initStickeeAds(MainActivity.this);
		
		SettingManager.init(this);
		LanguageSetting.applyLanguage(this);
		setContentView(R.layout.activity_main);
		
		// Each entry pairs an id with a face drawable and its minute- and hour-hand drawables;
		// several faces reuse another face's hands, e.g. id 2 draws with the s1 hands.
		clocks.add(new Obj_Clock(1, R.drawable.s1_small_min , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(2, R.drawable.s2_small_min , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(3, R.drawable.s3_small , R.drawable.s3_min_hand, R.drawable.s3_hour_hand));
		clocks.add(new Obj_Clock(4, R.drawable.s4_small , R.drawable.s4_min_hand, R.drawable.s4_hour_hand));
		clocks.add(new Obj_Clock(5, R.drawable.s5_small , R.drawable.s5_min_hand, R.drawable.s5_hour_hand));
		clocks.add(new Obj_Clock(6, R.drawable.s6_small , R.drawable.s5_min_hand, R.drawable.s5_hour_hand));
		clocks.add(new Obj_Clock(7, R.drawable.s7_small , R.drawable.s5_min_hand, R.drawable.s5_hour_hand));
		clocks.add(new Obj_Clock(8, R.drawable.s8_small , R.drawable.s8_min_hand, R.drawable.s8_hour_hand));
		clocks.add(new Obj_Clock(9, R.drawable.s9_small , R.drawable.s9_min_hand, R.drawable.s9_hour_hand));
		clocks.add(new Obj_Clock(10, R.drawable.s2_small , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(11, R.drawable.s12_small , R.drawable.s12_min_hand, R.drawable.s12_hour_hand));
		clocks.add(new Obj_Clock(12, R.drawable.s13_small , R.drawable.s13_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(13, R.drawable.s14_small , R.drawable.s14_min_hand, R.drawable.s14_hour_hand));
		clocks.add(new Obj_Clock(14, R.drawable.s15_small , R.drawable.s15_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(15, R.drawable.s17_small , R.drawable.s15_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(16, R.drawable.s18_small , R.drawable.s15_min_hand, R.drawable.s16_hour_hand));
		clocks.add(new Obj_Clock(17, R.drawable.s19_small , R.drawable.s15_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(18, R.drawable.s20_small , R.drawable.s13_min_hand, R.drawable.s16_hour_hand));
		clocks.add(new Obj_Clock(19, R.drawable.s21_small , R.drawable.s13_min_hand, R.drawable.s16_hour_hand));
		clocks.add(new Obj_Clock(20, R.drawable.s22_small , R.drawable.s13_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(21, R.drawable.s23_small , R.drawable.s13_min_hand, R.drawable.s13_hour_hand));
		clocks.add(new Obj_Clock(22, R.drawable.s24_small , R.drawable.s13_min_hand, R.drawable.s13_hour_hand));
		// Eight trailing entries with id 0 fill grid positions 22 to 29; a tap on them only shows
		// a toast, and getView hides their badge.
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		clocks.add(new Obj_Clock(0, R.drawable.s1_new , R.drawable.s1_min_hand, R.drawable.s1_hour_hand));
		
		prefs = new SPref(getBaseContext());
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		
        if (clocks != null && clocks.size() != 0) {
         
        final ImageAdapter adapter = new ImageAdapter(this);
        // Restores the selection from KeyFACEID, falling back to id 2 when nothing was stored;
        // this only decides which cell shows the activated label.
        adapter.setSelectedId(prefs.getInt("KeyFACEID", 2));
        gridView.setAdapter(adapter);
         
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 
        	// On select one face clock
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
					
				// An id of 0 marks a placeholder cell.
				if (clocks.get(position).getId() == 0) {
					
					Toast.makeText(getBaseContext(), "coming soon", Toast.LENGTH_LONG).show();
					
				} else {
					if (setupDialog == null) {
						setupDialog = new Dialog_Setup(MainActivity.this); 
					}
					
					// A new listener is set on every tap, so the callbacks capture the position of
					// the latest tap even though the dialog itself is reused.
					setupDialog.setListener(new Dialog_Setup.ReadyListener() {
					
						// Marks the tapped face as selected and redraws the grid so the activated
						// label moves to that cell.
						@Override
						public void onStart() {
							// set select
							adapter.setSelectedId(clocks.get(position).getId());
							adapter.notifyDataSetChanged();
						}
						
						// Looks the face up through the adapter's selected id rather than the
						// position, e.g. a tap at position 4 sets id 5 in onStart, and 5 - 1 gives
						// back index 4; it then stores the id, face, both hands and the change
						// flag.
						@Override
						public void onFinished() {
							// just set clock
							Obj_Clock object = clocks.get(adapter.getSelectedId() - 1);
							
							if (object != null) {
								prefs.setInt("KeyFACEID", object.getId());
								prefs.setInt("KeyFACE", object.getFace());
								prefs.setInt("KeyHOUR", object.getHourHand());
								prefs.setInt("KeyMINUTE", object.getMinuteHand());
								prefs.setBoolean("KeyCHANGECLOCK", true);
							}
						}
						
						// Nothing is stored or redrawn for this outcome.
						@Override
						public void onNegative() {
							
						}
						
						// Unlike onFinished, takes the face straight from the tapped position, so
						// it stores the same five keys whatever the adapter's selected id is.
						@Override
						public void onCancelled() {
							// set the clock at this position
							Obj_Clock object = clocks.get(position);
							
							if (object != null) {
								prefs.setInt("KeyFACEID", object.getId());
								prefs.setInt("KeyFACE", object.getFace());
								prefs.setInt("KeyHOUR", object.getHourHand());
								prefs.setInt("KeyMINUTE", object.getMinuteHand());
								prefs.setBoolean("KeyCHANGECLOCK", true);
							}
						}
					});
					// The listener is already in place before show and showLoader are called.
					setupDialog.show();
					setupDialog.showLoader();
				}
			}
		});
        }
       
        final ToggleButton showdate_check = (ToggleButton) findViewById(R.id.showdate_check);
    	TextView showdate_text = (TextView) findViewById(R.id.showdate_text);
        // The saved state is applied before the change listener is attached below, so restoring it
        // neither writes prefs nor shows a toast; the date option defaults to off.
        showdate_check.setChecked(prefs.getBoolean("KeySHOWDATE", false));
        // Tapping the label flips the toggle, and the flip fires the change listener, which does
        // the saving.
        showdate_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showdate_check.isChecked()) {
					showdate_check.setChecked(false);
				} else {
					showdate_check.setChecked(true);
				}
				
			}
		});
        
        showdate_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is saved at once; the toast appears only when the option is turned
				// on.
				prefs.setBoolean("KeySHOWDATE", isChecked);
				if (isChecked) Toast.makeText(getBaseContext(), R.string.widgetstyle_toast, Toast.LENGTH_SHORT).show();
			}
		});
        
        final ToggleButton showalarm_check = (ToggleButton) findViewById(R.id.showalarm_check);
    	TextView showalarm_text = (TextView) findViewById(R.id.showalarm_text);
    	// Defaults to on when nothing is saved, unlike the date toggle; the same
    	// restore-before-listener order applies.
    	showalarm_check.setChecked(prefs.getBoolean("KeySHOWALARM", true));
        showalarm_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showalarm_check.isChecked()) {
					showalarm_check.setChecked(false);
				} else {
					showalarm_check.setChecked(true);
				}
			}
		});
        
        showalarm_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("KeySHOWALARM", isChecked);
				if (isChecked) Toast.makeText(getBaseContext(), R.string.widgetstyle_toast, Toast.LENGTH_SHORT).show();
			}
		});
        
        final ToggleButton showpin_check = (ToggleButton) findViewById(R.id.showpin_check);
    	TextView showpin_text = (TextView) findViewById(R.id.showpin_text);
    	// Also defaults to on; the label and listener below repeat the date toggle's pattern for
    	// KeySHOWPIN.
    	showpin_check.setChecked(prefs.getBoolean("KeySHOWPIN", true));
        showpin_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showpin_check.isChecked()) {
					showpin_check.setChecked(false);
				} else {
					showpin_check.setChecked(true);
				}
			}
		});
        
        showpin_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("KeySHOWPIN", isChecked);
				if (isChecked) Toast.makeText(getBaseContext(), R.string.widgetstyle_toast, Toast.LENGTH_SHORT).show();
			}
		});
        
		((Button) findViewById(R.id.button_changeformat)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// The list is built only on the first click, so its sample texts use the date of
				// that click and later clicks reuse them.
				if (listDialog == null) {
					Calendar cal = Calendar.getInstance();
					
					// Get full date text
					String year = String.valueOf(cal.get(Calendar.YEAR));
					String day = String.valueOf(cal.get(Calendar.DATE));
					String month = TimeConvest.getMonthName(MainActivity.this, cal);
					String week = TimeConvest.getDayName(MainActivity.this, cal);
					
					// MODE_0 and MODE_1 differ only in the order in which month and day are passed
					// to the same format string; MODE_2 and MODE_3 do the same with the year
					// added, and MODE_4 is the weekday alone.
					String MODE_0 = String.format(getString(R.string.FORMAT_DATE), week, month, day);
					String MODE_1 = String.format(getString(R.string.FORMAT_DATE), week, day, month);
					String MODE_2 = String.format(getString(R.string.FORMAT_DATE_YEAR), week, month, day, year);
					String MODE_3 = String.format(getString(R.string.FORMAT_DATE_YEAR), week, day, month, year);
					String MODE_4 = week;
					
					List<String> data = new ArrayList<String>();
					data.add(MODE_0);
					data.add(MODE_1);
					data.add(MODE_2);
					data.add(MODE_3);
					data.add(MODE_4);
					
					listDialog = new Dialog_ListSelector(MainActivity.this, data,
							new Dialog_ListSelector.ReadyListener() {
								
								@Override
								public void onItemSelected(int position) {
									// The chosen row index, 0 to 4, is stored as is, so the order
									// of the data.add calls defines what each stored value means.
									prefs.setInt("KeyDATE_FORMAT", position);
								}
							});
				}
				
				listDialog.show();
			}
		});
		
		// Runs on every onCreate, overwriting any value stored under this key.
		new SPref(this).setString(ComonApp.RESET_ON_START_KEY, "");
		
		final AdsBanner adsBanner = (AdsBanner) findViewById(R.id.adsBanner);
        // A successful banner needs no further action; when it fails, MCControl.showStickeeDelayed
        // is called instead.
        adsBanner.setReadyListener(new AdsBanner.ReadyListener() {		
			@Override
			public void onAdReady() {
				// do nothing
				
			}
			
			@Override
			public void onAdFailed() {
				MCControl.showStickeeDelayed(MainActivity.this);
			}
		});
        
        adsBanner.loadBanner();
		
		// Started on the pool from AdvancedAsyncTask.getThreadPoolExecutor with a single empty
		// argument; onCreate does not wait for it.
		CheckUpdate2 update = new CheckUpdate2(MainActivity.this, new AdvancedAsyncTaskCancelTimer());
		update.executeOnExecutor(AdvancedAsyncTask.getThreadPoolExecutor(), "");
		 
    }
	
    /**
     * Opens AppActivity; the view argument is not read.
     */
    public void onRecomandClick(View view) {

        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = false;
		
		// Returning true consumes the back key, so the default handling does not run and the
		// reused exit dialog appears instead; all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitDialog == null) {
				exitDialog = new Dialog_Exit(this);
			} 
			exitDialog.show();
			rc = true;
			
		} else {
			rc = super.onKeyDown(keyCode, event);
		}
		
		return rc;
	}
        
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	 /**
	  * Hands MainActivityFuns.showMenu a listener whose callback sets the three toggle labels from
	  * their string resources again; if one of the views is missing, the NullPointerException is
	  * caught and ignored.
	  */
	 public void showMenu(View v) {  	 	
		 MainActivityFuns.showMenu(MainActivity.this, v , new Dialog_Setting.ReadyListener() {
			 
			@Override
			public void onSettingsChanged() {
				// Reload labels after a settings change
				try {
					TextView showalarm_text = (TextView)findViewById(R.id.showalarm_text);
					showalarm_text.setText(R.string.pref_showdow_title2);
					TextView showdate_text = (TextView)findViewById(R.id.showdate_text);
					showdate_text.setText(R.string.pref_showdate_title2);
					TextView showpin_text = (TextView)findViewById(R.id.showpin_text);
					showpin_text.setText(R.string.pref_showwseconds_title2);
				} catch (NullPointerException e) {
				}
			}

		}); 
	 }
	
	
	/**
	 * Draws one grid cell per entry of the outer clocks list and tracks which face id shows as
	 * activated; as an inner class it uses clocks, imageSize, getString and getLayoutInflater from
	 * the activity.
	 */
	public class ImageAdapter extends BaseAdapter {
		 
		 Activity activity;
		 
		 final List<String> items = Collections.synchronizedList(new LinkedList<String>());
		 
		 public ImageAdapter(Activity activity) {
		        this.activity = activity;
		        
		        // Writes the outer imageSize, so the adapter has to be constructed before any
		        // getView call; getDimensionPixelOffset truncates the dimension to whole pixels.
		        imageSize = activity.getResources().getDimensionPixelOffset(R.dimen.cell_size);
		        
		 }
		  
		 /**
		  * A face id, not a grid position; onCreate replaces this default of 2 with the saved
		  * value.
		  */
		 int selectedId = 2;
		 
		 public final int getSelectedId() {
		        return selectedId;
		 }

		 public final void setSelectedId(int selectedId) {
		     this.selectedId = selectedId;
		 }
		 
		 @Override
		 public int getCount() {
		        return clocks.size();
		 }
		 
		 @Override
		 public Object getItem(int position) {
		        return null;
		 }

		 @Override
		 public long getItemId(int position) {
		        // The position doubles as the item id.
		        return position;
		 }
		 
		 @Override
		 public View getView(int position, View convertView,
		            ViewGroup parent) {
		        final ViewHolder holder;
		        
		        // A recycled cell keeps its ViewHolder in its tag, so the three findViewById
		        // lookups happen only when a cell is first inflated.
		        if (convertView == null) {
		            convertView = getLayoutInflater().inflate(
		                    R.layout.view_themegallery_item, parent, false);
		            holder = new ViewHolder();
		            assert convertView != null;
		            holder.icon = (ImageView) convertView.findViewById(R.id.img);
		            holder.badge = (ImageView) convertView.findViewById(R.id.img_check); //badge
		            holder.label = (TextView) convertView.findViewById(R.id.textView1);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        
		        Obj_Clock clock = clocks.get(position);
		        
		        // Face and hand images are scaled to an imageSize square and center-cropped; the
		        // placeholder shows while Picasso loads.
		        Picasso.with(activity)
		        	.load(clock.getFace())
		        	.placeholder(R.color.transparent_color)
		        	.resize(imageSize, imageSize)
		        	.centerCrop()
		            .into(holder.icon);
		        
		        // Because cells are recycled, each branch sets the badge visibility explicitly,
		        // otherwise a placeholder cell could keep the badge left over from a real face;
		        // GONE also removes the badge from the layout.
		        if (clock.getId() != 0) {
		        	if (holder.badge.getVisibility() != View.VISIBLE) holder.badge.setVisibility(View.VISIBLE);
		        	
		        	Picasso.with(activity)
		        			.load(clock.getHourHand())
		        			.placeholder(R.drawable.thumb_hour_hand)
		        			.resize(imageSize, imageSize)
		        			.centerCrop()
		        			.into(holder.badge);
		        } else {
		        	if (holder.badge.getVisibility() != View.GONE) holder.badge.setVisibility(View.GONE);
		        }
		        
		        holder.label.setText(getString(R.string.activated).toUpperCase(Locale.US));
		        // INVISIBLE rather than GONE keeps the label's space in the cell's layout whether
		        // or not the face is selected.
		        if (clock.getId() == selectedId) {
		        	holder.label.setVisibility(View.VISIBLE);	
		        } else {
		        	holder.label.setVisibility(View.INVISIBLE);
		        }
		        
		        return convertView;
		 }
		  
		 /**
		  * Holds a cell's three views so getView can reuse them without searching again.
		  */
		 class ViewHolder {
		        ImageView icon;
		        ImageView badge;
		        TextView label;
		 }
		}

    
}
