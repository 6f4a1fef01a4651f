/*
 * Binds message list items and keeps their cover images on disk. process fills one reused row from
 * a Messaging item and tags the row with it. When the summary has a picture URL, loadMessageImage
 * shows the bitmap cached on the summary, decodes a saved file, or starts downloadMessageImage.
 * The download writes the image plus a .length sidecar holding Content-Length, which
 * messageImageExists compares with the file size to decide whether a saved image is complete.
 * CopyReporterHandler moves the row's progress bar during the copy, and onClick opens the summary
 * URL in WMessageContentFragment.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.DownloadManager;
import com.selvolio.mobile.application.StackableFragment;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.FileUtils;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.shares.logger.CLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class WMessageFragment extends BaseMessageFragment {
	
	// Updates the download progress bar from copied-size reports
	public static class CopyReporterHandler extends android.os.Handler {
		
		/**
		 * Expected total byte count; zero or less means the size is unknown, and every report is
		 * then ignored so the bar stays where it is.
		 */
		private  long fileSize ;
		private  ProgressBar progressBar ;
		
		@Override
		public void handleMessage(Message msg) {
			if(fileSize <= 0) {
				return ;
			}
			// A report with what 1 carries the bytes copied so far as a Long. Example: fileSize
			// 2000 with 500 copied gives (500/2000f)*100 = 25; the bar is hidden only when the
			// count equals fileSize exactly.
			if(msg.what == 1) {
				long currentSize = (Long) msg.obj ;
				int progress = (int) ((currentSize / (float)fileSize) * 100) ;
				progressBar.setProgress(progress);
				if(currentSize == fileSize) {
					progressBar.setVisibility(View.GONE);
				}
			}
		} 

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public ProgressBar getProgressBar() {
			return progressBar;
		}

		public void setProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
	}

	@Override
	public Short getFormat() {
		return (short) 2;
	}

	@Override
	public int getListItemResId() {
		return R.layout.list_item_wmsg;
	}

	@Override
	public int getTitleResId() {
		return R.string.pref_wmsg;
	}

	@Override
	public IStyledText process(Messaging item, final View listItemView,
			int viewId, int position) {
		// Only views whose id is list_item_wmsg are bound; for any other view or a null item
		// nothing changes, and the method always returns null. The tag lets onClick and isBoundTo
		// find the message this view currently shows.
		if(item != null && listItemView != null && listItemView.getId() == R.id.list_item_wmsg) {
			listItemView.setTag(item);
			TextView.class.cast(listItemView.findViewById(R.id.wmsg_title)).setText(item.getTitle());
			TextView.class.cast(listItemView.findViewById(R.id.wmsg_time)).setText(item.getCreateDate());
			TextView.class.cast(listItemView.findViewById(R.id.wmsg_from)).setText(item.getBusiFlagDesc());
			
			final Messaging.Summary summary = item.getSummary();
			// Without a summary the row is plain text: cover, detail and description are hidden
			// and the row is not clickable.
			if(summary == null) {
				listItemView.findViewById(R.id.wmsg_cover_container).setVisibility(View.GONE);
				listItemView.findViewById(R.id.wmsg_detail).setVisibility(View.GONE);
				listItemView.findViewById(R.id.wmsg_description).setVisibility(View.GONE);
				listItemView.findViewById(R.id.wmsg_container).setBackgroundResource(R.drawable.wmsg_list_item_bg_normal);
				listItemView.setOnClickListener(null);
			}
			else {
				// When the description is empty, its view is hidden.
				if(!CommonUtils.isNullOrEmpty(summary.getDescription())) {
					listItemView.findViewById(R.id.wmsg_description).setVisibility(View.VISIBLE);
					TextView.class.cast(listItemView.findViewById(R.id.wmsg_description)).setText(summary.getDescription());
				} else {
					listItemView.findViewById(R.id.wmsg_description).setVisibility(View.GONE);
				}
				// The row is clickable only with a URL, the same condition onClick checks before
				// opening the content.
				if(!CommonUtils.isNullOrEmpty(summary.getUrl())) {
					listItemView.findViewById(R.id.wmsg_detail).setVisibility(View.VISIBLE);
					listItemView.findViewById(R.id.wmsg_container).setBackgroundResource(R.drawable.wmsg_list_item_bg_selector);
					listItemView.setOnClickListener(this);
				} else {
					listItemView.findViewById(R.id.wmsg_detail).setVisibility(View.GONE);
					listItemView.findViewById(R.id.wmsg_container).setBackgroundResource(R.drawable.wmsg_list_item_bg_normal);
					listItemView.setOnClickListener(null);
				}
				final ImageView wmsgCover = ImageView.class.cast(listItemView.findViewById(R.id.wmsg_cover));
				if(CommonUtils.isNullOrEmpty(summary.getPicUrl())) {
					// Clearing the bitmap keeps a reused view from showing a cover left over from
					// an earlier item.
					wmsgCover.setImageBitmap(null);
					listItemView.findViewById(R.id.wmsg_cover_container).setVisibility(View.GONE);
				}
			
				else {
					listItemView.findViewById(R.id.wmsg_cover_container).setVisibility(View.VISIBLE);
					loadMessageImage(listItemView, summary);
				}
			}
		}
		return null;
	}
	
	/**
	 * Tries, in order, the bitmap cached on the summary, the saved file when messageImageExists
	 * accepts it, then a fresh download. A decode failure is swallowed and leaves the bitmap null,
	 * so no cover is set. The final update is posted to the UI thread because the download
	 * callback also calls this method.
	 */
	private void loadMessageImage(final View listItemView, final Messaging.Summary summary) {
		
		if(summary.getPicBitmap() == null) {
			if(!messageImageExists(summary)) {
				ImageView.class.cast(listItemView.findViewById(R.id.wmsg_cover)).setImageBitmap(null);
				downloadMessageImage(listItemView, summary);
				return;
			}
			listItemView.findViewById(R.id.loading_wmsg_image).setVisibility(View.GONE);
			try {
				summary.setPicBitmap(BitmapFactory.decodeFile(summary.getPicLocalPath()));
			}catch (Throwable e) {
			}
		}
		
		if(summary.getPicBitmap() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listItemView.findViewById(R.id.loading_wmsg_image).setVisibility(View.GONE);
					ImageView.class.cast(listItemView.findViewById(R.id.wmsg_cover)).setImageBitmap(summary.getPicBitmap());
				}
			});
		}
	}
	
	/**
	 * Compares the summary by identity with the one in the view's tag, which process replaces
	 * whenever the view is reused for another item.
	 */
	private boolean isBoundTo(View listItemView, Messaging.Summary summary) {
		Object tag = listItemView.getTag();
		return tag instanceof Messaging && ((Messaging) tag).getSummary() == summary;
	}
	
	// The image is complete only if its size matches the length saved from Content-Length
	private boolean messageImageExists(final Messaging.Summary summary) {

		// A missing or empty file has length 0 and counts as absent. If the .length sidecar is
		// missing or unreadable, headerSize stays 0, which never equals a nonzero size, so the
		// image is downloaded again.
		long sz = new File(summary.getPicLocalPath()).length();
		if(sz == 0) {
			return false;
		}
		long headerSize = 0;
		try {
			headerSize = Long.parseLong(FileUtils.readFileToString(new File(summary.getPicLocalPath() + ".length")));
		}catch (Throwable e) {
		}
		return sz == headerSize;
	}
	
	private void downloadMessageImage(final View listItemView, final Messaging.Summary summary) {
		final ProgressBar progressBar = ProgressBar.class.cast(listItemView.findViewById(R.id.loading_wmsg_image));
		// The handler is bound to the looper of the thread calling this method; it drops progress
		// reports once the view shows another summary, so a reused row's bar is not moved by an
		// older download.
		final CopyReporterHandler handler = new CopyReporterHandler() {
			@Override
			public void handleMessage(Message msg) {
				if(isBoundTo(listItemView, summary)) {
					super.handleMessage(msg);
				}
			}
		};
		progressBar.setVisibility(View.VISIBLE);		
		DownloadManager downloader = new DownloadManager(summary.getPicUrl());
		downloader.download(180, null, new ResponseHandler<Object>() {

					@Override
					public Object handleResponse(HttpResponse resp) throws ClientProtocolException, IOException {
						long fileSize = 0;
						// Any status other than 200 writes nothing, so messageImageExists stays
						// false and the next bind downloads again.
						if(resp.getStatusLine().getStatusCode() != 200) {
							return null;
						}
						Header fileSizeHeader = resp.getLastHeader("Content-Length");
						if(fileSizeHeader != null) {
							try {
								fileSize = Long.parseLong(fileSizeHeader.getValue());
							} catch (Throwable e) {
							}
							// The sidecar is written only for a positive length; without it,
							// messageImageExists rejects this file later unless an older sidecar
							// holds the same number.
							if(fileSize > 0) {
								FileUtils.writeStringToFile(new File(summary.getPicLocalPath() + ".length"), String.valueOf(fileSize));
							}
						}
						InputStream response = resp.getEntity().getContent();
						FileOutputStream output = new FileOutputStream(summary.getPicLocalPath());
						try {
							handler.setFileSize(fileSize);
							handler.setProgressBar(ProgressBar.class.cast(listItemView.findViewById(R.id.loading_wmsg_image))) ;
							// The handler is handed to IOUtils.copy; its handleMessage expects
							// reports with what 1 and a Long byte count.
							IOUtils.copy(response, output,handler);
							try {
								summary.setPicBitmap(BitmapFactory.decodeFile(summary.getPicLocalPath()));
							}catch (Throwable e) {
							}
							// The decoded bitmap stays cached on the summary even if the view has
							// moved on; it is shown only while the view still displays this
							// summary.
							if(isBoundTo(listItemView, summary)) {
								loadMessageImage(listItemView, summary);
							}
						}catch (Throwable e) {
							CLogger.error(e.getMessage(), e);
						}
						// Both streams are closed after the copy whether or not it threw, since
						// the catch above takes every Throwable.
						IOUtils.closeQuietly(response);
						IOUtils.closeQuietly(output);
						return null;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Pushes WMessageContentFragment with the summary URL onto the parent's stack; the parent
		// must be a StackableFragment or the cast throws. Clicks on any other view go to the base
		// class.
		if(v.getId() == R.id.list_item_wmsg) {
			Messaging msg = (Messaging) v.getTag();
			if(msg.getSummary() != null && !CommonUtils.isNullOrEmpty(msg.getSummary().getUrl())) {
				Bundle args = new Bundle();
				args.putString("WFATC_BUNDLE_FRAGMENT_CLASS", WMessageContentFragment.class.getName());
				args.putString("WFATC_BUNDLE_DOWNLOAD_URL", msg.getSummary().getUrl());
				StackableFragment.class.cast(getParentFragment()).addToStack(args, null);
			}
			return;
		}
		super.onClick(v);
	}

}
