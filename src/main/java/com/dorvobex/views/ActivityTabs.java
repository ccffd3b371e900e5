/*
 * Manages a row of tabs and keeps track of the selected one by name. setOnTabSelectionListener
 * tags the friends and everyone children with their names and wires their clicks. Each click first
 * marks that tab selected and then notifies the listener. The children must already exist, since
 * they are looked up by id.
 */
package com.dorvobex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvobex.R;

public class ActivityTabs extends LinearLayout
{
	private String selectedTab;

	public ActivityTabs(Context context) { super(context); }
	public ActivityTabs(Context context, AttributeSet attrs) { super(context, attrs); }
	public ActivityTabs(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	
	public void setOnTabSelectionListener(final OnTabSelectionListener listener)
	{
		listenForClick(listener, R.id.friends_tab, "friends");
        listenForClick(listener, R.id.everyone_tab, "everyone");
	}

    private void listenForClick(final OnTabSelectionListener listener, int id, final String name) {
		View tab = findViewById(id);
		tab.setTag(name);
		tab.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				setSelectedTab(name);
				listener.onTabSelected(name);
			}
		});
	}

	/**
	 * Only the child whose tag equals the name is selected; all others, including untagged
	 * children, are cleared. A null name throws on the equals call.
	 */
	public void setSelectedTab(String tabName)
	{
		this.selectedTab = tabName;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (tabName.equals(view.getTag()))
				view.setSelected(true);
			else view.setSelected(false);
		}
	}

	public String getSelectedTab()
	{
		return this.selectedTab;
	}

	public interface OnTabSelectionListener
    {
		void onTabSelected(String tab);
	}
}
