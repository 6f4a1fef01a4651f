/*
 * Lists stored messages of one format and keeps them in step with the server. loadMore runs a
 * background task that reads up to 20 rows from the wf_messaging table after those already shown.
 * refresh instead sends a QueryPacket, and onDataRecv writes each returned message into the same
 * table, acknowledges its push id and posts the list back through MT_REFRESH_FINISHED. Both paths
 * merge into one adapter, skipping items it already contains and re-sorting with
 * NotificationComparator. Each of refresh and loadMore retries itself 100 ms later through the
 * handler when the other is busy, and returns when its own work is already in flight, so the two
 * never run at once; subclasses supply the format, row layout and title.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.packet.common.message.FeedbackPacket;
import com.selvolio.mobile.application.packet.common.message.QueryPacket;
import com.selvolio.mobile.application.service.MessagingHelper;
import com.selvolio.mobile.application.service.NotificationComparator;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMessageFragment extends BaseFragment implements DataProcessor<Messaging>, XListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * Handler message ids, taken from the application's generateId when the class is loaded;
     * handleMessage dispatches on them and the delayed retries reuse them.
     */
    public static final int MT_LOADMORE = WfatcApplication.getInstance().generateId();
    public static final int MT_REFRESH = WfatcApplication.getInstance().generateId();
    public static final int MT_REFRESH_FINISHED = WfatcApplication.getInstance().generateId();

    /**
     * Filled only by handleMessage and the load task's onPostExecute and never cleared here; an
     * item the adapter already contains is not added again.
     */
    private CommonTableAdapter<Messaging> adapter = null;
    /**
     * The latest query sent by refresh; its packet id picks out the matching reply in onDataRecv,
     * and its async status is what refresh and loadMore check to avoid overlapping.
     */
    private QueryPacket queryPacket = null;
    /**
     * The current local page load, checked by refresh and loadMore and cancelled in onDestroy.
     */
    private AsyncTask<Object, Integer, List<Messaging>> loadMoreTask = null;
    private XListView messageList = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_message, container, false);
        messageList = XListView.class.cast(contentView.findViewById(R.id.message_list));
        messageList.setXListViewListener(this);
        messageList.setOnScrollListener(this);
        // getListViewBackground returns 0 here, which leaves the layout's own background; a
        // subclass returning a colour overrides it.
        if (getListViewBackground() != 0) {
            messageList.setBackgroundColor(getListViewBackground());
        }

        // Starts with an empty list filled by the loadMore call below; if that load still runs
        // when onResume calls refresh, refresh keeps re-posting MT_REFRESH every 100 ms until it
        // finishes.
        adapter = new CommonTableAdapter<Messaging>(WfatcApplication.getInstance(), new ArrayList<Messaging>(), getListItemResId());
        adapter.setDataProcessor(this);
        messageList.setAdapter(adapter);
        loadMore();

        return contentView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MT_LOADMORE and MT_REFRESH arrive as the delayed retries posted by loadMore and refresh.
        if (msg.what == MT_LOADMORE) {
            loadMore();
            return true;
        }
        if (msg.what == MT_REFRESH) {
            refresh();
            return true;
        }
        if (msg.what == MT_REFRESH_FINISHED) {
            // The pull indicator is stopped even when the reply carried nothing to add.
            messageList.stopRefresh();
            if (List.class.isInstance(msg.obj)) {
                List<?> data = (List<?>) msg.obj;
                // obj is the list built in onDataRecv; items already in the adapter are skipped,
                // and the whole adapter is re-sorted so new and locally loaded rows share the
                // comparator's order.
                if (data != null && data.size() > 0) {
                    try {
                        Iterator<?> it = data.iterator();
                        while (it.hasNext()) {
                            Messaging item = (Messaging) it.next();
                            if (!adapter.contains(item)) {
                                adapter.add(item);
                            }
                        }
                        adapter.sort(NotificationComparator.getInstance());
                    } catch (Throwable t) {
                    }
                }
            }
            return true;
        }
        // Any other id is left for the caller to handle.
        return false;
    }

    @Override
    public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message data) {
        // The base class gets the first chance at every message; only if it declines is the reply
        // matched against queryPacket.
        if (super.onDataRecv(data)) {
            return true;
        }
        // A reply to an older query, whose id no longer equals the current packet's, falls through
        // and returns false.
        if (queryPacket != null && queryPacket.getPacketId() == data.getPacketId()) {

            List<Messaging> result = new ArrayList<Messaging>();

            // The do/while(false) lets break skip the database work while still posting
            // MT_REFRESH_FINISHED below, so an empty or null result still stops the refresh
            // indicator.
            do {
                if (queryPacket.getResult() == null || !(queryPacket.getResult().size() > 0)) {

                    break;
                }

                MessagingHelper helper = null;
                try {
                    helper = new MessagingHelper(getActivity());
                    helper.open();

                    FeedbackPacket feedback = new FeedbackPacket();
                    Iterator<Messaging> it = queryPacket.getResult().iterator();
                    while (it.hasNext()) {
                        Messaging item = it.next();
                        // Items with a null, zero or negative msg id are neither stored,
                        // acknowledged nor shown.
                        if (!(item.getMsgId() != null && item.getMsgId() > 0)) {
                            continue;
                        }

                        int status = helper.getStatus(item.getMsgId());
                        Object[] args = null;
                        // A status of Integer.MIN_VALUE leads to an insert, any other value to an
                        // update of the row with the same msg_id; both writes store status 5 and
                        // put "<xml></xml>" in place of a null summary.
                        if (status == Integer.MIN_VALUE) {
                            args = new Object[]{
                                    item.getBusiFlag(),
                                    item.getBusiFlagDesc(),
                                    item.getCreateDate(),
                                    item.getFormat(),
                                    item.getMsgId(),
                                    item.getOther(),
                                    item.getPushId(),
                                    5,
                                    item.getSummary() != null ? item.getSummary().toString() : "<xml></xml>",
                                    item.getTitle()
                            };
                            // A failed write is swallowed. The item is still shown but not
                            // acknowledged, so the server sends it again.
                            try {
                                helper.execSql("insert into wf_messaging(busi_flag, busi_flag_desc, create_date, format, msg_id, other, push_id, status, summary, title) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
                                // 回证推送消息成功
                                feedback.addPushId(item.getPushId());
                            } catch (Throwable t) {
                            }
                        } else {
                            // The same values as the insert minus msg_id, which moves to the end
                            // to fill the where clause; the array order must follow the
                            // placeholders in the SQL.
                            args = new Object[]{
                                    item.getBusiFlag(),
                                    item.getBusiFlagDesc(),
                                    item.getCreateDate(),
                                    item.getFormat(),
                                    item.getOther(),
                                    item.getPushId(),
                                    5,
                                    item.getSummary() != null ? item.getSummary().toString() : "<xml></xml>",
                                    item.getTitle(),
                                    item.getMsgId(),
                            };
                            try {
                                helper.execSql("update wf_messaging set busi_flag=?, busi_flag_desc=?, create_date=?, format=?, other=?, push_id=?, status=?, summary=?, title=? where msg_id=?", args);
                                // As with the insert, the push id is acknowledged only when the
                                // update returns without throwing.
                                feedback.addPushId(item.getPushId());
                            } catch (Throwable t) {
                            }
                        }
                        try {
                            // The item is shown whether or not its write succeeded.
                            result.add(item);
                        } catch (Throwable t) {
                        }
                    }

                    // 回证
                    feedback.setAsync(true);
                    // One acknowledgement carries every push id collected above and is sent once
                    // the loop ends, even if none were added.
                    feedback.setStatus((short) 5);
                    feedback.sendRequest();
                } catch (Throwable t) {
                } finally {
                    try {
                        if (helper != null) {
                            helper.close();
                        }
                    } catch (Throwable t) {

                    }
                }
            } while (false);

            // Adapter changes happen in handleMessage, not here; the list travels in the message's
            // obj.
            Message result_msg = new Message();
            result_msg.what = MT_REFRESH_FINISHED;
            result_msg.obj = result;
            sendMessage(result_msg);

            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getTitleResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks the server for new messages.
        refresh();
    }

    public void refresh() {
        // While a local page load runs, any pending MT_REFRESH is removed before one is posted 100
        // ms later, so at most one retry waits at a time.
        if (loadMoreTask != null && loadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
            removeMessages(MT_REFRESH);
            sendEmptyMessageDelayed(MT_REFRESH, 100);
            return;
        }
        // A query still running makes this call a no-op; its reply will finish the refresh.
        if (queryPacket != null && queryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        queryPacket = new QueryPacket();
        queryPacket.setFormat(getFormat());
        // The query carries status 3 and the fragment's format; the reply reaches onDataRecv
        // because this fragment is set as the async receiver.
        queryPacket.setStatus((short) 3);
        queryPacket.setAsync(true);
        queryPacket.setAsyncReceiver(this);
        queryPacket.sendRequest();
    }

    public void loadMore() {
        // Unlike refresh, this waits for any query that is not FINISHED, pending included, and
        // reschedules MT_LOADMORE after 100 ms; a load that is already running just makes this
        // return.
        if (queryPacket != null && queryPacket.getAsyncStatus() != AsyncTask.Status.FINISHED) {
            removeMessages(MT_LOADMORE);
            sendEmptyMessageDelayed(MT_LOADMORE, 100);
            return;
        }
        if (loadMoreTask != null && loadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        loadMoreTask = new AsyncTask<Object, Integer, List<Messaging>>() {

            @Override
            protected List<Messaging> doInBackground(Object... params) {
                List<Messaging> result = null;
                MessagingHelper helper = null;
                try {
                    helper = new MessagingHelper(WfatcApplication.getInstance());
                    helper.open();
                    // The offset is the number of rows already shown and the limit string is
                    // "offset, count": with 20 rows in the adapter it becomes "20, 20", the next
                    // 20 rows in descending msg_id order.
                    int start = adapter == null ? 0 : adapter.getCount();
                    result = helper.query("format=? and status <= 5 and msg_id > 0", new String[]{String.valueOf(getFormat())}, "msg_id desc", start + ", 20");
                    if (result != null) {
                        Iterator<Messaging> it = result.iterator();
                        while (it.hasNext()) {
                            Messaging item = it.next();
                            try {
                                // Each returned row is set to status 5 by its id column, one
                                // statement per row; a failed update leaves that row as it was and
                                // the loop goes on.
                                helper.execSql("update wf_messaging set status=5 where id=?", new Object[]{item.getId()});
                            } catch (Throwable t) {
                            }
                        }
                    }
                } catch (Throwable t) {
                } finally {
                    try {
                        if (helper != null) {
                            helper.close();
                        }
                    } catch (Throwable t) {
                    }
                }
                // result is null if opening or querying throws, and onPostExecute then adds
                // nothing.
                return result;
            }

            @Override
            protected void onPostExecute(final List<Messaging> result) {
                // The load-more indicator stops before the result is looked at, so it stops on
                // empty pages too.
                messageList.stopLoadMore();
                if (result != null && result.size() > 0) {
                    try {
                        // onPostExecute already runs on the main thread; if getActivity() returns
                        // null after detaching, the exception is caught and the page is dropped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Iterator<Messaging> it = result.iterator();
                                    while (it.hasNext()) {
                                        Messaging item = it.next();
                                        // The same msg id rule as onDataRecv, so rows without a
                                        // positive msg id never reach the adapter.
                                        if (!(item.getMsgId() != null && item.getMsgId() > 0)) {
                                            continue;
                                        }
                                        if (!adapter.contains(item)) {
                                            adapter.add(item);
                                        }
                                    }
                                    adapter.sort(NotificationComparator.getInstance());
                                } catch (Throwable t) {
                                }
                            }
                        });
                    } catch (Throwable t) {
                    }
                }
            }
        };
        loadMoreTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished load is cancelled; cancel(true) may interrupt the background thread,
        // and AsyncTask then skips onPostExecute.
        if (loadMoreTask != null && loadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                loadMoreTask.cancel(true);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public IStyledText process(Messaging item, final View view, int viewId, int position) {
        // Subclasses override this to style a row; this default supplies no styled text.
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-load is on only when the list is longer than the screen and its last row is
        // visible: with 25 rows, 10 visible and last visible position 24 it is on; with 8 rows all
        // visible it stays off.
        if (totalItemCount > visibleItemCount) {
            if (view.getLastVisiblePosition() == totalItemCount - 1) {
                messageList.setPullLoadEnable(true);
            } else {
                messageList.setPullLoadEnable(false);
            }
        } else {
            messageList.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // XListView callback that takes the same path as onResume.
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * A new intent asks the server again rather than reloading local pages.
     */
    public void onNewIntent(Intent intent) {
        refresh();
    }

    public int getListViewBackground() {
        return 0;
    }

    /**
     * The format filters both the server query and the local SQL, so one fragment shows a single
     * format.
     */
    public abstract Short getFormat();

    public abstract int getListItemResId();

    public abstract int getTitleResId();

}
