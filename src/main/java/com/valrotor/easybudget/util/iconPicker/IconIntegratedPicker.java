/*
 * Lays out the base picker's icon grid in a caller-supplied ListView. When an icon is tapped, the
 * base class records the selection and this subclass then draws the chosen icon into a fixed
 * target ImageView.
 */
package com.valrotor.easybudget.util.iconPicker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrotor.easybudget.util.IconDrawableHandler;

public class IconIntegratedPicker extends IconPicker {
	private final ImageView targetView;
	
	public IconIntegratedPicker(Context context, ImageView imageView, boolean displayStoreLink) {
		super(context, displayStoreLink);
		targetView = imageView;
	}
	
	public void showIconList(ListView targetListView) {
		showListOfIcons(targetListView);
	}
	
	@Override
	protected void showSelectedIcon(View v) {
		super.showSelectedIcon(v);
		
		// This must run after the super call, because selectedIconNumber only holds the tapped
		// icon's index once the base class has read it from the view's tag.
		new IconDrawableHandler(ctx).setIconImage(targetView, iconsIdsList.get(selectedIconNumber), iconsNamesList.get(selectedIconNumber));
	}
}
