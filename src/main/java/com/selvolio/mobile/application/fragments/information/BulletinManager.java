package com.selvolio.mobile.application.fragments.information;

import com.selvolio.mobile.application.DownloadManager;
import com.selvolio.mobile.common.util.DigestUtils;
import com.selvolio.mobile.model.info.Bulletin;

import java.util.List;

/**
 * The manager class that manages the bulletins. <br>
 * <br>
 * The download URL will be looked up by the index of the bulletins.
 * 
 */
public class BulletinManager
{
	/**
	 * Lazily created singleton using double-checked creation.
	 */
	private static volatile BulletinManager instance = null;
	private List<Bulletin> bulletins = null;
	/**
	 * One slot per bulletin. A non-null slot marks a download already started for that index, so
	 * it is not requested again until setBulletins replaces the array.
	 */
	private DownloadManager[] downloadManagers = null;

	/**
	 * Class constructor.
	 */
	private BulletinManager()
	{

	}

	/**
	 * Gets the instance.
	 * 
	 * @return The instance of {@link BulletinManager}.
	 */
	public static BulletinManager getInstance()
	{
		if (instance == null)
		{
			synchronized (BulletinManager.class)
			{
				if (instance == null)
				{
					instance = new BulletinManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Sets the list of bulletins that will be used to determine the information
	 * on the bulletins.
	 * 
	 * @param bulletins
	 *            The list of bulletins.
	 */
	public void setBulletins(List<Bulletin> bulletins)
	{
		this.bulletins = bulletins;
		// The list must not be null. Setting a new list discards all started-download markers.
		this.downloadManagers = new DownloadManager[bulletins.size()];
	}

	/**
	 * Gets the url according to the index of the page.
	 * 
	 * @param index
	 *            The index of the bulletin.
	 * @return The url of the bulletin. Null if not found.
	 */
	public String getUrl(int index)
	{
		if (bulletins == null)
		{
			return null;
		}

		// Valid indexes are 0 to size - 1. An empty list returns null for every index.
		if (index < 0 || index > bulletins.size() - 1)
		{
			return null;
		}

		return bulletins.get(index).getLink();
	}

	/**
	 * Gets the url of the banner image according to the index of the page.
	 * 
	 * @param index
	 *            The index of the bulletin.
	 * @return The url of the image of the bulletin. Null if not found.
	 */
	public String getImageUrl(int index)
	{
		if (bulletins == null)
		{
			return null;
		}

		if (index < 0 || index > bulletins.size() - 1)
		{
			return null;
		}

		return bulletins.get(index).getImg();
	}

	/**
	 * Gets the name of the banner image according to the index of the page.
	 * 
	 * @param index
	 *            The index of the bulletin.
	 * @return The sha-256 digest name of the image. Null if not found.
	 */
	public String getName(int index)
	{
		String url = getImageUrl(index);
		if (url == null)
		{
			return null;
		}
		else
		{
			// The same image URL always maps to the same name, and so to the same cache file and
			// stored length key.
			return DigestUtils.sha256(url);
		}
	}

	/**
	 * Downloads the image of the bulletin specified by the index.
	 * 
	 * @param index
	 *            The index of the bulletin.
	 * @param handler
	 *            The response handler.
	 */
	public void download(int index, BulletinDownloadHandler handler)
	{
		if (downloadManagers == null)
		{
			return;
		}

		if (index < 0 || index > downloadManagers.length - 1)
		{
			return;
		}

		if (downloadManagers[index] == null)
		{
			String url = getImageUrl(index);
			if (url == null)
			{
				return;
			}

			// When the handler already has a valid cached file, no slot is filled, so a later call
			// for this index can still download.
			if (!handler.isExists())
			{
				// Download only if the file does not exists.
				DownloadManager downloadManager = new DownloadManager(url, 3);
				downloadManager.download(180, null, handler);
				downloadManagers[index] = downloadManager;
			}
		}
	}

	/**
	 * Gets the size of the bulletins.
	 * 
	 * @return The size of the bulletins actually managed by the instance of
	 *         this class.
	 */
	public int getSize()
	{
		// Zero until setBulletins has been called.
		if (bulletins == null)
		{
			return 0;
		}

		return bulletins.size();
	}
}
