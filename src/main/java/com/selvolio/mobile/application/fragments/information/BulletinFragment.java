/*
 * Shows one bulletin banner in a pager, picked by the "image_index" argument. setArguments
 * resolves that index to a digest name through the shared BulletinManager. onCreateView builds a
 * BulletinDownloadHandler, which may already hold a cached bitmap. onResume either shows that
 * bitmap or starts a download with the progress bar showing, and onBitmapLoaded posts the
 * downloaded image to the UI thread. Tapping the banner opens its link through the parent
 * InformationFragment.
 */
package com.selvolio.mobile.application.fragments.information;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.support.Fragment;

/**
 * The bulletin.
 * 
 */
public class BulletinFragment extends Fragment implements View.OnClickListener, BulletinDownloadHandler.OnBitmapLoadedListener
{
	private ImageView imageView = null;
	private ProgressBar progressBar = null;

	private BulletinManager bulletinManager = null;
	private int index = -1;
	private String name = null;
	private BulletinDownloadHandler handler = null;

	/**
	 * Class constructor.
	 */
	public BulletinFragment()
	{
		this.bulletinManager = BulletinManager.getInstance();
	}
	
	@Override
	public void setArguments(Bundle bundle)
	{
		super.setArguments(bundle);
		if (bundle != null)
		{
			this.index = bundle.getInt("image_index");
			// Null when bulletins are unset or the index is out of range, and then no handler is
			// made and onResume stops early.
			this.name = bulletinManager.getName(index);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.pager_item_image, container, false);
		this.progressBar = ProgressBar.class.cast(view.findViewById(R.id.download_progress));
		this.imageView = ImageView.class.cast(view.findViewById(R.id.information_banner));
		this.imageView.setOnClickListener(this);
		
		if (name != null)
		{
			// The handler constructor decodes the stored file when its length matches the saved
			// content length, so a non-null bitmap means no download is needed.
			this.handler = new BulletinDownloadHandler(name);
			this.handler.setOnBitmapLoadedListener(this);
		}
		
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Still -1 only when setArguments never received a bundle.
		if (index == -1)
		{
			return;
		}

		if (name == null)
		{
			return;
		}

		Bitmap bitmap = handler.getBitmap();
		if (bitmap == null)
		{
			// Download only when there is a need to download.
			progressBar.setVisibility(View.VISIBLE);
			// BulletinManager.download does nothing if a download manager already exists for this
			// index, so repeated resumes do not restart it.
			bulletinManager.download(index, handler);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.information_banner)
		{
			String url = bulletinManager.getUrl(this.index);
			if (url != null && url.length() > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", BulletinContentFragment.class.getName());
				bundle.putString("WFATC_BUNDLE_DOWNLOAD_URL", bulletinManager.getUrl(this.index));
				bundle.putString("WFATC_BUNDLE_URL_CONTENT_TITLE", getString(R.string.title_information));
				// The parent must be an InformationFragment, or the cast throws
				// ClassCastException.
				InformationFragment fragment = InformationFragment.class.cast(getParentFragment());
				fragment.addToStack(bundle);
			}
		}
	}

	@Override
	public void onBitmapLoaded(final Bitmap bitmap)
	{
		Activity activity = getActivity();
		// Once detached, the image is not shown here, but the handler keeps the bitmap, so a later
		// onResume displays it without downloading again.
		if (activity == null)
		{
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
