/*
 * Builds and shows a popup quick-action menu anchored to a given view, with six entries: settings,
 * review, feedback, update, more apps and about. Each entry pairs one of the id constants with a
 * string and an icon resource. The click listener switches on the value it receives and opens the
 * matching dialog, starts AppActivity, opens the store page or sends the feedback mail. The
 * caller's ReadyListener is passed straight to the settings dialog.
 */
package com.garnevan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lornerex.CommonStore;
import com.atc.libapp.R;
import com.dialog.Dialog_AboutUs;
import com.dialog.Dialog_Setting;
import com.dialog.Dialog_UpdateApp;
import com.main.AppActivity;
import com.quickaction.ActionItem;
import com.quickaction.QuickAction;

public class MainActivityFuns {

	/**
	 * These must stay distinct; a value that matches none of them falls through the switch and
	 * does nothing.
	 */
	private static final int ID_M_FEEDBACK = 1;
	private static final int ID_M_SETTING = 2;
	private static final int ID_M_MORE_APP = 3;
	private static final int ID_M_ABOUT = 4;
	private static final int ID_M_UPDATE = 5;
	private static final int ID_M_REVIEW = 6;

	/**
	 * Both parameters are final so the anonymous click listener below can capture them.
	 */
	public static void showMenu(final Activity activity,
			View viewAnchor, final Dialog_Setting.ReadyListener listener) {
		QuickAction mQuickAction = new QuickAction(activity);

		ActionItem moreAppItem = new ActionItem(ID_M_MORE_APP,
				R.string.MoreApp, R.drawable.min_moreapp);

		ActionItem aboutItem = new ActionItem(ID_M_ABOUT,
				R.string.About, R.drawable.min_home);
		
		ActionItem update = new ActionItem(ID_M_UPDATE,
				R.string.Update, R.drawable.min_update);
		
		ActionItem review = new ActionItem(ID_M_REVIEW,
				R.string.Review, R.drawable.min_review);
		
		ActionItem feedback = new ActionItem(ID_M_FEEDBACK,
				R.string.Feedback, R.drawable.min_mail);
		
		// Entries appear in the order they are added here, not in id order.
		mQuickAction.addActionItem(new ActionItem(ID_M_SETTING,
				R.string.Setting, R.drawable.min_setting));
		mQuickAction.addActionItem(review);
		mQuickAction.addActionItem(feedback);
		mQuickAction.addActionItem(update);
		mQuickAction.addActionItem(moreAppItem);
		mQuickAction.addActionItem(aboutItem);
		
		// setup the action item click listener
		mQuickAction
		.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public final void onItemClick(int pos) {
				switch (pos) {
				case ID_M_MORE_APP:
					Intent intent = new Intent(activity, AppActivity.class);
					activity.startActivity(intent);
					break;

				case ID_M_ABOUT:
					new Dialog_AboutUs(activity).show();
					break;

				case ID_M_SETTING:
					new Dialog_Setting(activity, listener).show();
					break;
					
				case ID_M_UPDATE:
					new Dialog_UpdateApp(activity).show();
					break;
					
				case ID_M_REVIEW:
					CommonStore.openOwnStorePage(activity);
					break;
					
				case ID_M_FEEDBACK:
					SendMail.sendFeedbackMail(activity);
					break;
					
				}
			}
		});
		
		mQuickAction.show(viewAnchor);
	}

}
