package com.selvolio.mobile.application.fragments.information;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

/**
 * The response handler for bulletins.
 * 
 */
public class BulletinDownloadHandler implements ResponseHandler<Void>
{
	private String name = null;
	private File imageFile = null;
	private Bitmap bitmap = null;
	/**
	 * Fixed in the constructor from the disk cache check. A later successful download does not
	 * change it.
	 */
	private final boolean exists;
	private OnBitmapLoadedListener onBitmapLoadedListener = null;

	@Override
	public Void handleResponse(HttpResponse response) throws IOException
	{
		try
		{
			// Schedule the local file for deletion when the VM exits.
			imageFile.deleteOnExit();
		}
		catch (Exception e)
		{
			// Ignored.
		}

		// Ignore if the request is not 200.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			// A non-200 response leaves the file, the stored length and the bitmap untouched. The
			// listener is not called.
			return null;
		}

		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;

		try
		{
			// Holds the Content-Length header value. -1 means the header was missing or not a
			// number.
			int offset = -1;
			int count = 0;

			// 1024 << 2 = 4096-byte read buffer.
			byte[] buffer = new byte[1024 << 2];
			boolean contentEncodingEnabled = false;

			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null)
			{
				HeaderElement[] elements = header.getElements();
				for (int index = 0; elements != null && index < elements.length; index++)
				{
					// Only a gzip element, matched case-insensitively, turns on decompression. Any
					// other encoding is read as is.
					if ("gzip".equalsIgnoreCase(elements[index].getName()))
					{
						contentEncodingEnabled = true;
						break;
					}
				}
			}

			header = response.getFirstHeader("Content-Length");
			if (header != null)
			{
				try
				{
					offset = Integer.valueOf(header.getValue());
					// Store the content length for quick retrieval.
					PreferenceManager.setString(name + ".Content-Length", String.valueOf(offset));
				}
				catch (Exception e)
				{
					// Ignored.
				}
			}

			if (contentEncodingEnabled)
			{
				inputStream = new GZIPInputStream(response.getEntity().getContent());
			}
			else
			{
				inputStream = response.getEntity().getContent();
			}

			outputStream = new FileOutputStream(imageFile);
			byteArrayOutputStream = new ByteArrayOutputStream();

			// Each chunk goes both to the cache file and to memory. The bitmap can then be decoded
			// without reading the file back.
			while ((count = inputStream.read(buffer)) > 0)
			{
				byteArrayOutputStream.write(buffer, 0, count);
				outputStream.write(buffer, 0, count);
			}

			byteArrayOutputStream.flush();
			outputStream.flush();

			byte[] bytes = byteArrayOutputStream.toByteArray();
			// Without a usable header, the stored length is the byte count actually read. The
			// constructor later compares it with the file size.
			if (offset == -1)
			{
				// No usable header, store the actual length.
				PreferenceManager.setString(name + ".Content-Length", String.valueOf(bytes.length));
			}

			// decodeByteArray returns null for bytes it cannot decode. The listener then receives
			// null.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

			if (onBitmapLoadedListener != null)
			{
				// Called on the thread running handleResponse, not necessarily the UI thread.
				onBitmapLoadedListener.onBitmapLoaded(bitmap);
			}

			return null;
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{

				}
			}

			try
			{
				outputStream.close();
			}
			catch (Exception e)
			{
			}

			try
			{
				byteArrayOutputStream.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * The listener to trigger when the download is finished.
	 * 
	 * 
	 */
	public interface OnBitmapLoadedListener
	{
		/**
		 * The method is called when a bitmap has been loaded.
		 * 
		 * @param bitmap
		 *            The loaded bitmap.
		 */
		void onBitmapLoaded(Bitmap bitmap);
	}

	/**
	 * Class constructor.
	 * 
	 * @param name
	 *            The name, usually the sha-256 digest of the URL.
	 */
	public BulletinDownloadHandler(String name)
	{
		// Saves the downloaded files to local.
		this.name = name;
		// The cache file is named by name inside the runtime path, so name must not be null.
		this.imageFile = new File(WfatcApplication.getInstance().getRuntimePath(), name);

		// Checks if the image has already been downloaded by comparing its
		// length between the server and local store.
		int contentLength = -1;

		try
		{
			// A missing or non-numeric stored value leaves -1, which fails the check below.
			contentLength = Integer.valueOf(PreferenceManager.getString(name + ".Content-Length"));
		}
		catch (Exception e)
		{
			// Ignored. If fails, then consider it's not valid.
		}

		// The cache is reused only when the stored length is positive and equals the file size.
		// For example, a stored "20480" with a 20480-byte file decodes from disk and needs no
		// download. An empty file is never reused.
		if (imageFile.exists() && contentLength > 0 && imageFile.length() == contentLength)
		{
			exists = true;
			this.bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
		else
		{
			exists = false;
		}
	}

	/**
	 * Determines whether the file associated with this handler exists.
	 * 
	 * @return {@code true} if the file exists, otherwise {@code false}.
	 */
	public boolean isExists()
	{
		return exists;
	}

	/**
	 * Gets the bitmap downloaded from the server.
	 * 
	 * @return The downloaded bitmap. Null if the bitmap is not found.
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * Gets the listener that is triggered when the download is finished.
	 * 
	 * @return The listener. Null if not found.
	 */
	public OnBitmapLoadedListener getOnBitmapLoadedListener()
	{
		return onBitmapLoadedListener;
	}

	/**
	 * Sets the listener that is triggered when the download is finished.
	 * 
	 * @param onBitmapLoadedListener
	 *            The listener.
	 */
	public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener)
	{
		this.onBitmapLoadedListener = onBitmapLoadedListener;
	}
}
