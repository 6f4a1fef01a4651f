/*
 * Sends user feedback to the server. onViewCreated looks up the text fields and progress view and
 * wires the send button. A press with non-empty content appends the contact field and hands the
 * text to submitFeedback. Its AsyncTask shows the progress view, sends a FeedbackPacket off the
 * main thread and reports success or the server's error through the activity captured in onAttach.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.activity.BaseActivity;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.packet.common.FeedbackPacket;
import com.selvolio.mobile.widget.ProgressLayout;

public class FeedbackFragment extends BaseFragment {

    private EditText feedbackContent = null;
    private EditText feedbackContact = null;
    private BaseActivity activity = null;
    private ProgressLayout feedbackProgress = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in onViewCreated instead, so the fields stay null until then.
        View contentView = inflater.inflate(R.layout.fragment_feedback, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.pref_feedback);

        view.findViewById(R.id.feedback_button).setOnClickListener(this);
        feedbackContent = EditText.class.cast(view.findViewById(R.id.feedback_content));
        feedbackContact = EditText.class.cast(view.findViewById(R.id.feedback_contact));
        feedbackProgress = ProgressLayout.class.cast(view.findViewById(R.id.feedback_progress));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = BaseActivity.class.cast(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_button) {
            String content = feedbackContent.getText().toString().trim();
            // Content is trimmed first, so whitespace alone counts as empty and nothing is sent.
            if (content.length() == 0) {
                activity.showAlertMessage(R.string.title_alert, R.string.msg_feedback_content_empty);
            } else {
                // The trimmed contact is appended in brackets even when it is empty, so this
                // branch always sends both parts as one string.
                content += "[联系方式：" + feedbackContact.getText().toString().trim() + "]";
                submitFeedback(content);
            }
            // Returning here keeps the base class from also handling the send button.
            return;
        }
        super.onClick(v);
    }

    private void submitFeedback(final String message) {
        AsyncTask<Object, Integer, FeedbackPacket> submitAsyncTask = new AsyncTask<Object, Integer, FeedbackPacket>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // setCancelable(false) is called before showProgress so the progress view is
                // non-cancelable from the moment it appears.
                feedbackProgress.setCancelable(false);
                feedbackProgress.showProgress();
            }

            @Override
            protected FeedbackPacket doInBackground(Object... params) {
                FeedbackPacket packet = new FeedbackPacket();
                packet.setContent(message);

                try {
                    // The packet is returned even when sendRequest throws, so onPostExecute
                    // decides from its error fields.
                    packet.sendRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return packet;
            }

            @Override
            protected void onPostExecute(FeedbackPacket feedbackPacket) {
                super.onPostExecute(feedbackPacket);
                // Progress is hidden before the activity check, so it stops even if the fragment
                // has detached.
                feedbackProgress.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                // Success needs both errorNo and returnCode to be 0; only then is the content
                // cleared, while the contact field is kept.
                if (feedbackPacket.getErrorNo() == 0 && feedbackPacket.getReturnCode() == 0) {
                    String msg = getActivity().getString(R.string.msg_feedback_succeeded);
                    feedbackContent.setText("");
                    activity.showAlertMessage(getActivity().getString(R.string.title_thanks), msg);
                } else {
                    String msg = feedbackPacket.getErrorInfo();
                    // A null error text falls back to Constants.EMPTY_ERROR_INFO before the alert
                    // is shown.
                    if (msg == null) {
                        msg = Constants.EMPTY_ERROR_INFO;
                    }
                    activity.showAlertMessage(getActivity().getString(R.string.title_alert), msg);
                }
            }
        };
        submitAsyncTask.execute();
    }
}
