package com.talnevel.launcher.applist;

import android.graphics.Color;
import android.os.Bundle;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.LauncherActivity;
import com.talnevel.launcher.R;
import com.talnevel.launcher.TypefaceProvider;

import iandroid.app.BaseActivity;
import iandroid.widget.ListView;

/*
 * This is the activity showing a list of apps.
 */
public class AppListActivity extends BaseActivity
{

	protected ListView listView;
	public AppListAdapter adapter;
	protected TypefaceProvider typefaces;
	protected GridSpec gridSpec;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list);
        listView = (ListView) findViewById(R.id.list);
		listView.setBackgroundColor(Color.WHITE);
		
		// Without a live launcher the activity finishes itself. gridSpec and typefaces then stay
		// null, and onCreate still returns normally.
		LauncherActivity launcher = ((Application) getApplication()).getLauncherActivity();
		if (launcher == null || launcher.isFinishing())
		{
			finish();
		}
		else
		{
			gridSpec = launcher.getLauncherController().getLayoutConfig();
			typefaces = launcher.getLauncherController().getTypefaceProvider();
			// Pages 1 through countPages(), inclusive, stop animating, fading out when on screen.
			// Index 0 is not touched.
			for (int i = 1; i <= launcher.countPages(); i++)
			{
				launcher.getPage(i).stopAnimating(false);
			}
		}
	}
	
	
}
