/*
 * Shows a portrait-only pager of feature images listed in the R.array.features resource, with a
 * row of dots marking the current page. onCreate reads the resource ids into features before
 * attaching SwitcherAdapter, which builds one FeatureFragment per id. onPageSelected repaints the
 * dots. Only the last page shows a launch button, and pressing it finishes this activity.
 */
package com.selvolio.mobile.application.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolio.mobile.R;

public class FeatureActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{
	public static final String BUNDLE_KEY_IMAGE_RESOURCE = "WFATC_BUNDLE_IMAGE_RESOURCE";
	public static final String BUNDLE_KEY_SHOW_LAUNCH = "WFATC_BUNDLE_SHOW_LAUNCH";
	private ViewPager featureSwitcher;
	private ViewGroup featureIndicator;
	private int[] features = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_feature);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The typed array is copied into a plain int array and recycled straight away; an entry
		// that is not a resource becomes 0.
		TypedArray typedArray = this.getResources().obtainTypedArray(R.array.features);
		this.features = new int[typedArray.length()];
		for (int i = 0; i < this.features.length; i++)
		{
			this.features[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		this.featureSwitcher = ViewPager.class.cast(this.findViewById(R.id.feature_switcher));
		this.featureIndicator = ViewGroup.class.cast(this.findViewById(R.id.feature_indicator));
		// features is filled before the adapter is attached, so getCount and getItem see the final
		// list.
		this.featureSwitcher.setAdapter(new SwitcherAdapter(this.getSupportFragmentManager()));
		this.featureSwitcher.setOnPageChangeListener(this);
		if (null != this.features)
		{
			for (int i = 0; i < this.features.length; i++)
			{
				ImageView indicator = new ImageView(FeatureActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so each dot gets 5 pixels on either side.
				params.setMargins(5, 0, 5, 0);
				indicator.setLayoutParams(params);
				// The first page shows first, so its dot is white and the others black, as
				// onPageSelected draws them.
				if (i != 0)
				{
					indicator.setImageResource(R.drawable.indicator_dot_black);
				} else
				{
					indicator.setImageResource(R.drawable.indicator_dot_white);
				}
				this.featureIndicator.addView(indicator);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int selectedPage)
	{
		// Dot i matches page i: with three pages, selecting page 1 paints the dots black, white,
		// black. Children that are not ImageViews are skipped.
		for (int i = 0; i < this.featureIndicator.getChildCount(); i++)
		{
			Class<ImageView> clazz = ImageView.class;
			View selectedView = this.featureIndicator.getChildAt(i);
			if (!clazz.isInstance(selectedView))
			{
				continue;
			}
			ImageView maybe = clazz.cast(selectedView);
			if (i != selectedPage)
			{
				maybe.setImageResource(R.drawable.indicator_dot_black);
			} else
			{
				maybe.setImageResource(R.drawable.indicator_dot_white);
			}
		}
	}

	/**
	 * A static class with the default constructor, so the framework can recreate it. Its image id
	 * and launch flag come only from the arguments Bundle.
	 */
	public static class FeatureFragment extends Fragment implements View.OnClickListener
	{

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			Class<ImageView> clazz = ImageView.class;
			View rootView = inflater.inflate(R.layout.pager_item_feature, container, false);
			View featureView = rootView.findViewById(R.id.feature_image);
			ImageView feature = clazz.cast(featureView);
			feature.setImageResource(this.getArguments().getInt(FeatureActivity.BUNDLE_KEY_IMAGE_RESOURCE));
			// The launch button stays hidden unless the flag is set, and the flag defaults to
			// false.
			if (this.getArguments().getBoolean(FeatureActivity.BUNDLE_KEY_SHOW_LAUNCH, false))
			{
				View launchButtonView = rootView.findViewById(R.id.launch_app);
				launchButtonView.setVisibility(View.VISIBLE);
				launchButtonView.setOnClickListener(this);
			}
			return rootView;
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.launch_app)
			{
				// Finishing the host activity closes the feature pager.
				this.getActivity().finish();
			}
		}

	}

	public class SwitcherAdapter extends FragmentPagerAdapter
	{

		public SwitcherAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Bundle args = new Bundle();
			// Only the last position gets the launch flag: with four features, that is position 3.
			args.putInt(FeatureActivity.BUNDLE_KEY_IMAGE_RESOURCE, FeatureActivity.this.features[position]);
			if (position == FeatureActivity.this.features.length - 1)
			{
				args.putBoolean(BUNDLE_KEY_SHOW_LAUNCH, true);
			}
			FeatureFragment story = new FeatureFragment();
			story.setArguments(args);
			return story;
		}

		@Override
		public int getCount()
		{
			// The page count equals the number of resource ids, or 0 while features is null.
			if (null == FeatureActivity.this.features)
			{
				return 0;
			}
			return FeatureActivity.this.features.length;
		}

	}

}
