/*
 * Array adapter that shows each AppListItem as an icon and a bold title, reusing rows through a
 * ViewHolder tag. Each newly inflated row's icon view is tracked by weak reference. recycleIcons
 * can then clear the drawables of rows still alive, either on demand or when the adapter is
 * finalized. The icon size setters affect only rows created after the call.
 */
package com.talnevel.launcher.applist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevel.launcher.R;
import com.talnevel.launcher.TypefaceProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class AppListAdapter extends ArrayAdapter
{
	
	private Vector weakIcons;
	private TypefaceProvider typefaces;
	private int iconWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int iconHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	public AppListAdapter(Context context, TypefaceProvider typefaces, List apps)
	{
		super(context, 0, apps);
		weakIcons = new Vector();
		this.typefaces = typefaces;
	}
	
	public void setIconWidth(int width)
	{
		this.iconWidth = width;
	}

	public void setIconHeight(int height)
	{
		this.iconHeight = height;
	}
	
	// Implements the method of parent. 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		ViewHolder vh = null;
		if (convertView != null)
		{
			Object tag = convertView.getTag();
			// A convertView without a ViewHolder tag is not reused; a fresh row is inflated
			// instead.
			if (tag instanceof ViewHolder)
			{
				view = convertView;
				vh = (ViewHolder) tag;
			}
		}
		
		if (view == null)
		{
			// The context must be an Activity, or this cast throws. The row is inflated without a
			// parent.
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_app_management, null);
			vh = createHolder(view);
			view.setTag(vh);
			// Only freshly inflated rows are tracked, so the vector grows with the number of rows
			// made, not with positions shown.
			weakIcons.add(new WeakReference(vh.icon));
		}
		
		AppListItem info = (AppListItem) getItem(position);
		vh.icon.setImageDrawable(info.getIcon());
		vh.title.setText(info.getLabel());
		
		return view;
	}
	
	@Override
	protected void finalize()
		throws Throwable
	{
		recycleIcons();
		super.finalize();
	}
	
	/**
	 * Synchronized because finalize runs this on the finalizer thread while the UI thread may also
	 * call it.
	 */
	public synchronized void recycleIcons()
	{
		for (int i = 0; i < weakIcons.size(); i++)
		{
			ImageView icon = (ImageView) ((WeakReference) weakIcons.get(i)).get();
			if (icon != null)
			{
				Drawable drawable = icon.getDrawable();
				if (drawable != null)
				{
					// The callback is cleared so the drawable no longer refers back to the view.
					drawable.setCallback(null);
				}
				icon.setImageDrawable(null);
			}
		}
		
		// Rows inflated before this call are no longer tracked, even if still in use.
		weakIcons.clear();
	}
	
	// Creates ViewHolder. 
	private ViewHolder createHolder(View view)
	{
		ViewHolder vh = new ViewHolder();
        vh.icon = (ImageView)view.findViewById(R.id.imageAppIcon);
        vh.title = (TextView)view.findViewById(R.id.textAppTitle);
        vh.title.setTypeface(typefaces.getBoldTypeface());

        // The size is fixed once per row here; reused rows keep the size they were inflated with.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.icon.getLayoutParams();
    	lp.width  = iconWidth;
    	lp.height = iconHeight;
    	vh.icon.setLayoutParams(lp);
		return vh;
	}
	
}
