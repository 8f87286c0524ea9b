package com.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.CommonStore;
import com.lornerex.InstallFuns;
import com.lornerex.ObjAppMain;
import com.lornerex.Object_AdsApps;
import com.atc.libapp.R;
import com.download.DownloadControl;
import com.garnevan.SettingManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * Grid of listed apps; a tap downloads a URL containing ".apk", otherwise InstallFuns installs or
 * opens the package.
 */
public class AppActivity extends Activity {
	private ProgressBar progressBar;
	private AppsAdapter adapter;
	List<Object_AdsApps> adsApps;
	private GridView gridView;
	private ObjAppMain appStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingManager.init(this);
		SettingManager.apply();
		setContentView(R.layout.activity_app);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);

		// getApps keeps its result in CommonStore.cachedApps, which the grid is built from only
		// inside runOnUiThread, since views may be touched only there.
		new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					new CommonStore().getApps(AppActivity.this);
					AppActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							appStore = CommonStore.cachedApps;
							if (appStore != null) {
								adsApps = appStore.getAdsApps(AppActivity.this);
							}
							gridView = (GridView) findViewById(R.id.lvItem);

							// set gridview adapter
							if (adsApps == null || adsApps.size() == 0) {
								
							} else {
								// Adapter and click listener are set only for a non-empty list;
								// otherwise the grid stays empty. The progress bar is hidden in
								// both cases.
								adapter = new AppsAdapter(AppActivity.this);
								gridView.setAdapter(adapter);
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// position indexes adsApps directly, matching getCount and
										// getView.
										final Object_AdsApps adsApp = adsApps.get(position);
										// A ".apk" anywhere in the URL counts as a direct download
										// into Android/files/ on external storage.
										if (adsApp.getUrl().contains(".apk")) {
											String filepath = Environment.getExternalStorageDirectory()
													+ "/Android/files/";
											// prepare for download
											final DownloadControl downloadControl = new DownloadControl();
											downloadControl.startDownload(AppActivity.this, adsApp.getUrl(), filepath,
													AppActivity.class.getCanonicalName());
										} else {
											InstallFuns installFuns = new InstallFuns(AppActivity.this);
											installFuns.installOrOpen(adsApp.getPackageName(), adsApp.getUrl());
										}
									}
								});
							}
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// adapter stays null until loading finishes, and for good when the list was empty.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		Picasso.with(AppActivity.this).resumeTag(AppActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Picasso.with(AppActivity.this).pauseTag(AppActivity.this);
		super.onPause();
	}

	public void onBackClick(View v) {
		finish();
	}

	public class AppsAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ViewHolder holder;

		class ViewHolder {
			ImageView icon;
			TextView nameView;
			View highlightView;
			ImageView badge;
		}

		public AppsAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the grid is the number of apps in the list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Returns 0 while adsApps is still null during loading.
			if (adsApps == null || adsApps.size() == 0)
				return 0;
			else
				return adsApps.size();
		}

		/**
		 * Items are read from the app list directly, so no item object is
		 * returned here.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it.
			// We only inflate a new View when the view supplied by ListView is
			// null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_appstore, null);

				// Creates a ViewHolder and store references to the children
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				holder.badge = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.highlightView = convertView.findViewById(R.id.view1);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// set Icon
			Object_AdsApps adsApp = adsApps.get(position);
			// The same icon and name fields are written for every row, so a recycled row never
			// keeps the previous app's values.
			Picasso.with(AppActivity.this.getBaseContext()).load(adsApp.getIconUrl())
					.placeholder(R.drawable.progress_animation).into(holder.icon);
			holder.nameView.setText(adsApp.getName());

			boolean installed = InstallFuns.isPackageInstalled(AppActivity.this,
					adsApp.getPackageName());
			// Highlight and hot badge are shown only for hot level 2 or more and only when the app
			// is not installed.
			if (adsApp.getHotLevel() >= 2 && !installed) {
				// set highlight
				holder.highlightView.setVisibility(View.VISIBLE);
				holder.nameView.setTextColor(Color.parseColor("#3060b3"));
				holder.badge.setBackgroundResource(R.drawable.ico_hot);
			} else {
				holder.highlightView.setVisibility(View.INVISIBLE);
				holder.nameView.setTextColor(getResources().getColor(
						R.color.black2));
				// A transparent background clears a badge left over from a recycled row.
				holder.badge.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}
	}
}
