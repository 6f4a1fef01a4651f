/*
 * Shows the information home screen: a bulletin image pager, a row of service-type radio buttons
 * and a paged list of article titles. Three packets (bulletins, service list, title page) are kept
 * in fields; onDataRecv matches each reply by packet id and posts a message that handleMessage
 * turns into view updates. Bulletins are first read from a cached bulletins.json on a background
 * task and are fetched from the server when the cache is empty; each server reply is saved back to
 * that file. The service reply builds the radio buttons, and checking one starts page 1 of that
 * service's titles. Further pages are appended as list sections on refresh, and tapping a title
 * pushes InfoContentFragment.
 */
package com.selvolio.mobile.application.fragments.information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.packet.common.BulletinPacket;
import com.selvolio.mobile.application.packet.common.InfoDataQueryPacket;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.application.support.FragmentManager;
import com.selvolio.mobile.application.support.FragmentPagerAdapter;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.model.info.Bulletin;
import com.selvolio.mobile.model.info.InfoServiceList;
import com.selvolio.mobile.model.info.InfoTitle;
import com.selvolio.mobile.model.info.InfoTitleList;
import com.selvolio.mobile.model.info.Services;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;
import com.selvolio.mobile.widget.SectionedAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends HomeFragment
		implements
		ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener,
		DataProcessor<InfoTitle>,
		RefreshableListView.OnRefreshListener,
		AdapterView.OnItemClickListener
{
	/**
	 * 图片滚动切换消息，此消息会自动重复发送
	 */
	private static final int MT_IMAGE_SWITCHER = WfatcApplication.getInstance().generateId();

	/**
	 * 更新Bulletins
	 */
	private static final int MT_LOAD_BULLETINS_FINISHED = WfatcApplication.getInstance().generateId();

	/**
	 * 数据查询
	 */
	private static final int MT_INFO_DATA_QUERY = WfatcApplication.getInstance().generateId();

	/**
	 * 服务查询
	 */
	private static final int MT_INFO_SERVICE_QUERY = WfatcApplication.getInstance().generateId();

	/**
	 * 信息适配器，适配器将会作为信息的显示内容在ListView中显示
	 */
	private SectionedAdapter<String, InfoTitle> infoAdapter = null;

	/**
	 * 信息列表视图，用来显示信息
	 */
	private RefreshableListView listView = null;

	/**
	 * 当前页码，用以指示将要获取哪一页数据
	 */
	private int currentPageNo = 0;

	/**
	 * 服务ID
	 */
	private String serviceNo = "1002";

	/**
	 * 信息列表，由服务器返回，包含所有显示信息列表
	 */
	private InfoTitleList infoTitleList = null;

	/**
	 * 显示信息列表加载过程的视图
	 */
	private ProgressLayout infoProgress = null;

	/**
	 * 信息类型选择器。
	 */
	private RadioGroup infoTypeSelector = null;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_information, container, false);

		defaultImage = ImageView.class.cast(view.findViewById(R.id.default_bulletin_image));
		bulletinProgress = ProgressLayout.class.cast(view.findViewById(R.id.bulletin_progress));

		imageSwitcher = ViewPager.class.cast(view.findViewById(R.id.image_switcher));

		imageIndicator = ViewGroup.class.cast(view.findViewById(R.id.image_indicator));
		// A view made again (back from an article) has a new pager, so the adapter is set again.
		switcherAdapter = null;

		infoProgress = ProgressLayout.class.cast(view.findViewById(R.id.info_title_progress));

		listView = RefreshableListView.class.cast(view.findViewById(R.id.info_title_list));
		listView.setOnRefreshListener(this);

		infoTypeSelector = RadioGroup.class.cast(view.findViewById(R.id.info_type_selector));
		infoTypeSelector.setOnCheckedChangeListener(this);

		View searchBtn = view.findViewById(R.id.common_btn_search);
		if (searchBtn != null)
			searchBtn.setVisibility(View.GONE);

		// The service list is requested each time the view is created; its reply builds the radio
		// buttons, and checking the first one starts the title request.
		requestServiceList();

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// While paused, the switcher tick still repeats but does not move the pager.
		paused = false;

		// 启动广告滚动
		startBulletin();

		// bulletins is null only on the first resume; later resumes take the else branch and fetch
		// from the server again.
		if (bulletins == null)
		{
			new AsyncTask<Object, Integer, Object>()
			{
				@Override
				protected void onPreExecute()
				{
					bulletinProgress.showProgress();
				}

				@Override
				protected Object doInBackground(Object... params)
				{
					// The file that saveBulletins writes.
					File file = new File(WfatcApplication.getInstance().getRuntimePath(), "bulletins.json");
					if (file.exists())
					{
						FileInputStream input = null;
						try
						{
							input = new FileInputStream(file);
							byte[] data = IOUtils.toByteArray(input);
							String content = new String(data, "UTF-8");
							// An empty file leaves bulletins null, and read or parse errors are
							// ignored, so the fallback below applies.
							if (content.length() > 0)
								bulletins = JSON.parseArray(content, Bulletin.class);
						}
						catch (Throwable tr)
						{
						}
						finally
						{
							try
							{
								if (input != null)
									input.close();
							}
							catch (Throwable tr)
							{
							}
						}
					}

					// The list is never left null, so later resumes request the server instead of
					// rereading the cache.
					if (bulletins == null)
						bulletins = new ArrayList<Bulletin>();

					return null;
				}

				@Override
				protected void onPostExecute(Object result)
				{
					// A non-empty cached list is shown at once; an empty one is fetched from the
					// server.
					if (bulletins == null || bulletins.size() == 0)
						requestBulletins();
					else
						sendEmptyMessage(MT_LOAD_BULLETINS_FINISHED);
				}
			}.execute();
		}
		else
		{
			requestBulletins();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.title_information);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (super.handleMessage(msg))
			return true;

		if (msg.what == MT_IMAGE_SWITCHER)
		{
			// For example, with 3 bulletins on page 2, (2 + 1) % 3 = 0 wraps back to the first
			// image.
			if (!paused && bulletins != null && bulletins.size() > 0)
				imageSwitcher.setCurrentItem((imageSwitcher.getCurrentItem() + 1) % bulletins.size(), true);

			// The tick reschedules itself every 8 seconds, even when it did not move the pager.
			sendEmptyMessageDelayed(MT_IMAGE_SWITCHER, 8 * 1000);
			// Only this branch consumes the message; the others fall through to return false.
			return true;
		}

		if (msg.what == MT_LOAD_BULLETINS_FINISHED)
		{
			updateBulletinsFinished();
		}
		else if (msg.what == MT_INFO_DATA_QUERY)
		{
			infoProgress.hideProgress();

			// A null JSON counts as a failed request: the packet's error text is shown, or a
			// default timeout text when that error text is blank.
			if (infoDataQueryPacket.getJson() != null)
			{
				JSONObject json = JSONObject.class.cast(infoDataQueryPacket.getJson());
				// The field keeps the latest page; update reads its page number and onRefresh
				// reads its total page count.
				infoTitleList = JSONObject.toJavaObject(json, InfoTitleList.class);
				update(infoTitleList);
			}
			else
			{
				String error = infoDataQueryPacket.getErrorInfo();
				if (error == null || error.trim().length() == 0)
					error = "获取数据超时，请稍候重试";

				// getActivity() returns null once the fragment is detached, so a failure to show
				// the Toast is ignored.
				try
				{
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				catch (Throwable tr)
				{
				}
			}
		}
		else if (msg.what == MT_INFO_SERVICE_QUERY)
		{
			if (infoServiceQueryPacket.getJson() != null)
			{
				InfoServiceList infoServiceList = JSONObject.toJavaObject(JSONObject.class.cast(infoServiceQueryPacket.getJson()), InfoServiceList.class);
				update(infoServiceList);
			}
			else
			{
				String error = infoServiceQueryPacket.getErrorInfo();
				if (error == null || error.trim().length() == 0)
					error = "获取数据超时，请稍候重试";

				try
				{
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				catch (Throwable tr)
				{
				}
			}
		}

		return false;
	}

	@Override
	public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message data)
	{
		if (super.onDataRecv(data))
			return true;

		// Replies are matched against the three pending packets in turn; title and service replies
		// only post a message, and handleMessage then reads the packet field.
		if (bulletinPacket != null && bulletinPacket.getPacketId() == data.getPacketId())
		{
			// Saving the server list lets the next cold start show it from the cache.
			bulletins = bulletinPacket.getBulletins();
			saveBulletins();
			sendEmptyMessage(MT_LOAD_BULLETINS_FINISHED);

			return true;
		}
		else if (infoDataQueryPacket != null && infoDataQueryPacket.getPacketId() == data.getPacketId())
		{
			sendEmptyMessage(MT_INFO_DATA_QUERY);
			return true;
		}
		else if (infoServiceQueryPacket != null && infoServiceQueryPacket.getPacketId() == data.getPacketId())
		{
			sendEmptyMessage(MT_INFO_SERVICE_QUERY);
			return true;
		}

		return false;
	}

	private void startBulletin()
	{
		// The loop keeps running while this screen is on the back stack, so a pending tick is
		// dropped first; otherwise every resume would add another loop.
		removeMessages(MT_IMAGE_SWITCHER);
		sendEmptyMessageDelayed(MT_IMAGE_SWITCHER, 8 * 1000);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The tag holds the service fid set in update(InfoServiceList); a button without a tag
		// keeps the previous serviceNo.
		View selected = group.findViewById(checkedId);
		if (selected != null && selected.getTag() != null)
			serviceNo = selected.getTag().toString();

		// A new type restarts paging at page 1 and drops all sections of the old list.
		currentPageNo = 1;

		if (infoAdapter != null)
		{
			infoAdapter.clear();
			infoAdapter = null;
			listView.setAdapter(null);
		}

		// Once the field is cleared, the running-request guard cannot skip this request, and a
		// late reply to the old packet no longer matches in onDataRecv.
		infoDataQueryPacket = null;
		requestTitleList();
	}

	private void requestBulletins()
	{
		bulletinPacket = new BulletinPacket();
		bulletinPacket.setAsync(true);
		bulletinPacket.setAsyncReceiver(this);

		bulletinPacket.sendRequest();
	}

	/**
	 * 请求获取信息服务列表
	 */
	private void requestServiceList()
	{
		// A call made while the previous service query is still RUNNING is dropped.
		if (infoServiceQueryPacket != null && infoServiceQueryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING)
			return;

		// The same packet class is sent without a page or service number to query the service
		// list.
		infoServiceQueryPacket = new InfoDataQueryPacket();
		infoServiceQueryPacket.setAsync(true);
		infoServiceQueryPacket.setAsyncReceiver(this);
		infoServiceQueryPacket.sendRequest();
	}

	/**
	 * 请求获取信息标题列表，所获取的信息标题列表实现了增页显示
	 */
	private void requestTitleList()
	{
		// The same guard: while a title query runs, the call is dropped and no progress is shown.
		if (infoDataQueryPacket != null && infoDataQueryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING)
			return;

		infoProgress.setCancelable(false);
		infoProgress.showProgress();

		infoDataQueryPacket = new InfoDataQueryPacket();
		infoDataQueryPacket.setCurrentPageNo(currentPageNo);
		infoDataQueryPacket.setServiceNo(serviceNo);
		infoDataQueryPacket.setAsync(true);
		infoDataQueryPacket.setAsyncReceiver(this);

		infoDataQueryPacket.sendRequest();
	}

	/**
	 * 将获得的InfoTitleList中的标题作为新的一页显示到视图中
	 *
	 * @param titleList 新获取的一页信息标题
	 */
	private void update(InfoTitleList titleList)
	{
		// The adapter is built on the first page after view creation or a type change; its
		// DataProcessor writes the section header text.
		if (infoAdapter == null)
		{
			infoAdapter = new SectionedAdapter<String, InfoTitle>(getActivity(), R.layout.list_item_info_title_section);

			// 显示分组标题
			infoAdapter.setDataProcessor(new DataProcessor<String>()
			{
				@Override
				public IStyledText process(String object, View view, int viewId, int position)
				{
					if (view.getId() == R.id.list_item_info_title_section)
						TextView.class.cast(view).setText(object);

					return null;
				}
			});

			listView.setAdapter(infoAdapter);
			listView.setOnItemClickListener(this);
		}

		// The item count is taken before the new section is added; for example, with 10 rows
		// already shown, the list scrolls to position 11, 300 ms later.
		final int count = infoAdapter.getCount();
		// The page label uses the infoTitleList field's page number; the only caller passes that
		// same field.
		String page = getActivity().getString(R.string.msg_current_page, String.valueOf(infoTitleList.getPageNo()));
		CommonTableAdapter<InfoTitle> adapter = new CommonTableAdapter<InfoTitle>(getActivity(), titleList.getList(), R.layout.list_item_info_title);
		adapter.setDataProcessor(this);

		infoAdapter.addSection(page, adapter);

		listView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				listView.smoothScrollToPosition(count + 1);
			}
		}, 300);
	}

	private void update(InfoServiceList infoServiceList)
	{
		// A null or empty service list leaves the existing buttons and serviceNo unchanged.
		if (infoServiceList.getServices() != null && infoServiceList.getServices().size() > 0)
		{
			infoTypeSelector.removeAllViews();

			// The first service becomes the default, matching the button checked at the end.
			serviceNo = ((Services) infoServiceList.getServices().get(0)).getFid();

			for (Services service : infoServiceList.getServices())
			{
				RadioButton button = RadioButton.class.cast(CommonUtils.getView(R.layout.layout_item_info_service));
				button.setText(service.getName());
				button.setTag(service.getFid());

				infoTypeSelector.addView(button);

				ViewGroup.LayoutParams params = button.getLayoutParams();
				// Weight 1 on each button spreads the buttons evenly across the selector.
				params = new LinearLayout.LayoutParams(params.width, params.height, 1);
				button.setLayoutParams(params);
			}

			// Checking the first button makes the RadioGroup call onCheckedChanged, which requests
			// page 1 for that service.
			RadioButton.class.cast(infoTypeSelector.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public IStyledText process(InfoTitle object, View view, int viewId, int position)
	{
		switch (viewId)
		{
		case R.id.info_title_list_item:
			// The row root carries its InfoTitle as a tag, and onItemClick reads it back.
			view.setTag(object);
			break;
		case R.id.info_title:
			TextView title = TextView.class.cast(view);
			title.setText(object.getTitle());
			// An isFlag of 1 puts the flag icon to the right of the title.
			if (object.getIsFlag() == 1)
			{
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.information_flag), null);
			}
			else
			{
				// A reused row view may still carry the flag of the title it showed before.
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			break;
		case R.id.info_date:
			TextView.class.cast(view).setText(object.getDate());
			break;
		default:
			break;
		}

		return null;
	}

	@Override
	public void onRefresh(int direction)
	{
		// Direction -1 is ignored; any other direction is added to the page number.
		if (direction == -1)
			return;

		if (infoDataQueryPacket != null && infoDataQueryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING)
			return;

		// With no list loaded, the page is reset to 0, so direction 1 requests page 1. For
		// example, with totalPage 5, page 5 stops, while page 3 moves to 4.
		if (infoTitleList == null)
			currentPageNo = 0;
		else if (currentPageNo >= infoTitleList.getTotalPage() && direction == 1)
			return;

		currentPageNo += direction;

		requestTitleList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The view is expected to be a row whose tag process set to an InfoTitle.
		InfoTitle info = InfoTitle.class.cast(view.getTag());
		Bundle bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_INFO_SERIAL_ID", String.valueOf(info.getSerialId()));
		bundle.putString("WFATC_BUNDLE_KEY_INFO_TITLE", info.getTitle());
		// Besides the article keys, the bundle names the fragment class that addToStack receives.
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", InfoContentFragment.class.getName());

		addToStack(bundle);
	}

	/**
	 * 广告的索引，用以标记每一个广告。此键用以标记广告在广告列表中的索引
	 */
	public static final String BUNDLE_KEY_IMAGE_INDEX = "image_index";

	/**
	 * 广告资源号，此键用以标记广告所对应的资源号
	 */
	public static final String BUNDLE_KEY_IMAGE_RESOURCE = "image_resource_id";

	/**
	 * 广告切换器适配器
	 */
	private SwitcherAdapter switcherAdapter = null;

	/**
	 * 广告切换器
	 */
	private ViewPager imageSwitcher = null;

	/**
	 * 广告指示栏
	 */
	private ViewGroup imageIndicator = null;

	/**
	 * InfoTitleList的HTTP请求
	 */
	private InfoDataQueryPacket infoDataQueryPacket = null;

	/**
	 * 广告显示默认图片
	 */
	private ImageView defaultImage = null;

	private boolean paused = false;

	/**
	 * 广告进度
	 */
	private ProgressLayout bulletinProgress = null;

	/**
	 * 广告列表，获取服务器数据后进行初始化
	 */
	private List<Bulletin> bulletins = null;

	/**
	 * 请求获取广告列表
	 */
	private BulletinPacket bulletinPacket = null;

	/**
	 * InfoServiceList的HTTP请求
	 */
	private InfoDataQueryPacket infoServiceQueryPacket = null;

	@Override
	public void onPageSelected(int position)
	{
		// The selected page's dot is drawn white and the rest black; children that are not
		// ImageViews are skipped.
		for (int i = 0; i < imageIndicator.getChildCount(); i++)
		{
			View child = imageIndicator.getChildAt(i);
			if (ImageView.class.isInstance(child))
			{
				ImageView imageCursor = ImageView.class.cast(child);
				imageCursor.setImageResource(i != position ? R.drawable.indicator_dot_black : R.drawable.indicator_dot_white);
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

	private void updateBulletinsFinished()
	{
		bulletinProgress.hideProgress();
		// With no bulletins, the progress is hidden and the default image stays.
		if (bulletins == null || bulletins.size() == 0)
			return;

		BulletinManager.getInstance().setBulletins(bulletins);

		int count = bulletins.size();

		// Only the first load after view creation sets the adapter and hides the default image;
		// later loads just notify it.
		if (switcherAdapter == null)
		{
			switcherAdapter = new SwitcherAdapter(getChildFragmentManager());

			defaultImage.setVisibility(View.GONE);

			imageSwitcher.setAdapter(switcherAdapter);
			imageSwitcher.setOnPageChangeListener(this);
		}
		else
		{
			switcherAdapter.notifyDataSetChanged();
		}

		// 更新完毕，需要对指示器进行调整
		for (int i = imageIndicator.getChildCount(); i < count; i++)
		{
			// Dots are only added, never removed, from the current child count up to count; for
			// example, 2 existing dots and 4 bulletins add 2 more.
			ImageView indicator = new ImageView(getActivity());
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the spacing is not scaled by screen density.
			params.setMargins(5, 0, 5, 0);
			indicator.setLayoutParams(params);

			// The first page shows first: its dot is white, the others black, as onPageSelected draws them.
			if (i != 0)
				indicator.setImageResource(R.drawable.indicator_dot_black);
			else
				indicator.setImageResource(R.drawable.indicator_dot_white);

			imageIndicator.addView(indicator);
		}
	}

	/**
	 * Overwrites bulletins.json with the current list; a failed write is ignored and the old cache
	 * stays as it was.
	 */
	private void saveBulletins()
	{
		FileOutputStream stream = null;
		try
		{
			File file = new File(WfatcApplication.getInstance().getRuntimePath(), "bulletins.json");

			stream = new FileOutputStream(file);
			IOUtils.write(JSONArray.toJSONString(bulletins).getBytes("UTF-8"), stream);
		}
		catch (Throwable tr)
		{
		}
		finally
		{
			IOUtils.closeQuietly(stream);
		}
	}

	/**
	 * 广告适配器
	 */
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
			// Each page is a new BulletinFragment that receives only its index in the bulletin
			// list.
			args.putInt(InformationFragment.BUNDLE_KEY_IMAGE_INDEX, position);

			BulletinFragment fragment = new BulletinFragment();
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount()
		{
			// The count is read from the live bulletins field, so a null list yields no pages.
			if (bulletins == null)
				return 0;

			return bulletins.size();
		}
	}
}
