/*
 * Shows the about screen: after the base view's creation runs, it only inflates the tab_about
 * layout.
 */
package com.fentalix.muscle.view;

import android.os.Bundle;

import com.fentalix.musclewatch.R;

/****************************************************************************
* 关于
****************************************************************************/
public class AboutView extends AbstractView {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_about);
	}
}
