/*
 * Lets the user change a trade or payment password or edit contact details, on two forms that a
 * radio group switches between and that share one submit button. Each submit builds a packet,
 * stores it in a field and sends it asynchronously with this fragment as receiver. onDataRecv
 * matches a reply's packet id against those fields and posts a message. handleMessage then reads
 * the result from the stored packet and shows it. The user's current details are fetched on resume
 * or when the info tab is opened, and cached in userInfo to fill the fields.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selvolio.mobile.MessageHandler;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.EditInfoPacket;
import com.selvolio.mobile.application.packet.trade.ModifyPasswordPacket;
import com.selvolio.mobile.application.packet.trade.UserInfoPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.application.packet.trade.model.UserInfo;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.CustomKeyboard;
import com.selvolio.mobile.widget.ProgressLayout;

public class EditInfoFragment extends BaseTradeFragment implements MessageHandler,
        DialogInterface.OnCancelListener, RadioGroup.OnCheckedChangeListener,
        CustomKeyboard.OnEditTextFocusedListener, CustomKeyboard.OnEditTextChangedListener,
        CustomKeyboard.OnFinishListener, AdapterView.OnItemSelectedListener{

    /**
     * Message codes that route each reply from onDataRecv to the matching branch of handleMessage.
     */
    private static int MT_EDIT_PASSWORD = 331101;
    private static int MT_EDIT_INFO = 331103;
    private static int MT_USER_INFO = 331150;

    private View editPasswordForm = null;
    private View editInfoForm = null;
    private EditText currentPassword = null;
    private EditText newPassword = null;
    private EditText repeatPassword = null;
    private EditText zipCode = null;
    private EditText phone = null;
    private EditText cellPhone = null;
    private EditText email = null;
    private EditText address = null;
    private ProgressLayout progressLayout = null;
    /**
     * Sent as the action field of the password packet; onItemSelected sets it from the spinner
     * position.
     */
    private String passwordType = "1"; // 1 : trade password, 2 : payment password

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setMessageHandler(this);
        View view = inflater.inflate(R.layout.fragment_trade_edit_info, container, false);
        view.findViewById(R.id.btn_submit_edit_info).setOnClickListener( this );
        progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.trade_edit_info_progress));

        RadioGroup radioGroup = RadioGroup.class.cast(view.findViewById(R.id.trade_edit_radio_group));
        radioGroup.setOnCheckedChangeListener(this);

        editPasswordForm = view.findViewById(R.id.trade_edit_password_form);
        editInfoForm = view.findViewById(R.id.trade_edit_info_form);

        currentPassword = EditText.class.cast(view.findViewById(R.id.trade_current_password));
        // Masks the typed characters in all three password fields.
        currentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        newPassword = EditText.class.cast(view.findViewById(R.id.trade_new_password));
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        repeatPassword = EditText.class.cast(view.findViewById(R.id.trade_repeat_new_password));
        repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        phone = EditText.class.cast(view.findViewById(R.id.trade_phone));
        cellPhone = EditText.class.cast(view.findViewById(R.id.trade_cell_phone));
        zipCode = EditText.class.cast(view.findViewById(R.id.trade_zip_code));
        email = EditText.class.cast(view.findViewById(R.id.trade_email_address));
        address = EditText.class.cast(view.findViewById(R.id.trade_contact_address));

        // The two entries map by position to passwordType "1" and "2" in onItemSelected, so their
        // order must match that mapping.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("交易密码");
        adapter.add("支付密码");
        Spinner spinner = Spinner.class.cast(view.findViewById(R.id.trade_password_type));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_trade_edit_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches without showing progress here; once userInfo is cached, no further fetch is
        // made.
        if(userInfo==null) requestUserInfo(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_submit_edit_info) {
            // The visible form decides which request is sent, since both forms share one submit
            // button.
            if(editPasswordForm.getVisibility()==View.VISIBLE) {
                submitEditPassword();
            } else {
                submitEditInfo();
            }
        }
        super.onClick(v);
    }

    private void submitEditInfo() {
        String _phone = phone.getText().toString().trim();
        // Each empty or whitespace-only field is sent as a single space, so the request never
        // carries an empty value.
        if(_phone.length()==0) _phone = " ";
        String _cellPhone = cellPhone.getText().toString().trim();
        if(_cellPhone.length()==0) _cellPhone = " ";
        String _zipCode = zipCode.getText().toString().trim();
        if(_zipCode.length()==0) _zipCode = " ";
        String _email = email.getText().toString().trim();
        if(_email.length()==0) _email = " ";
        String _address = address.getText().toString().trim();
        if(_address.length()==0) _address = " ";

        submitEditInfo(_phone, _cellPhone, _zipCode, _email, _address);
    }

    /**
     * Kept so onDataRecv can match the reply by packet id and handleMessage can read its result.
     * Each submit replaces it, so only the latest edit request's reply is matched.
     */
    private EditInfoPacket editInfoPacket = null;
    private void submitEditInfo(final String phone, final String cellPhone, final String zipCode, final String email, final String address) {
        // The user can't cancel progress while the request runs; handleMessage or onBusinessError
        // hides it.
        progressLayout.setCancelable(false);
        progressLayout.showProgress();
        editInfoPacket = new EditInfoPacket();
        editInfoPacket.setAddress(address);
        editInfoPacket.setCellPhone(cellPhone);
        editInfoPacket.setEmail(email);
        editInfoPacket.setPhone(phone);
        editInfoPacket.setZipCode(zipCode);

        editInfoPacket.setAsync(true);
        editInfoPacket.setAsyncReceiver(this);
        editInfoPacket.sendRequest();
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault: current
     * password, new password, repeat, match, then length. Values are trimmed first, so " abc "
     * counts as "abc".
     */
    private void submitEditPassword() {
        String _currPwd = currentPassword.getText().toString().trim();
        if(_currPwd.length()==0) {
            currentPassword.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_current_password);
            return;
        }
        String _newPwd = newPassword.getText().toString().trim();
        if(_newPwd.length()==0) {
            newPassword.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_new_password);
            return;
        }
        String _newPwd2 = repeatPassword.getText().toString().trim();
        if(_newPwd2.length()==0) {
            repeatPassword.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_repeat_password);
            return;
        }
        if(!_newPwd.equals(_newPwd2)) {
            repeatPassword.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_repeat_password_not_match);
            return;
        }
        // Length is checked after matching. "12345" typed twice fails here with the length
        // message, while "12345" and "123456" fail earlier on the mismatch.
        if(_newPwd.length()<6) {
            newPassword.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_password_length);
            return;
        }
        submitEditPassword(_currPwd, _newPwd);
    }

    private ModifyPasswordPacket modifyPasswordPacket = null;
    private void submitEditPassword(final String _currPwd, final String _newPwd) {
        progressLayout.setCancelable(false);
        progressLayout.showProgress();
        modifyPasswordPacket = new ModifyPasswordPacket();
        modifyPasswordPacket.setNewPassword(_newPwd);
        modifyPasswordPacket.setPassword(_currPwd);
        // passwordType selects whether the trade or the payment password is changed.
        modifyPasswordPacket.setActionIn(passwordType);

        modifyPasswordPacket.setAsync(true);
        modifyPasswordPacket.setAsyncReceiver(this);
        modifyPasswordPacket.sendRequest();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // super.handleMessage gets the first chance; only messages it doesn't claim reach the
        // codes below.
        if(super.handleMessage(msg)) {
            return true;
        } else if(msg.what==MT_USER_INFO) {
            // Hides progress only when requestUserInfo showed it, as recorded in the tag.
            if("show".equals(progressLayout.getTag())) progressLayout.hideProgress();
            if(TimeoutMessage.class.isInstance(msg.obj)) {
            } else {
                // Only a reply with both codes zero fills the cache. Otherwise userInfo stays as
                // it was, and the fields are filled only if it is non-null.
                if(userInfoPacket.getReturnCode()==0 && userInfoPacket.getErrorNo()==0)
                    userInfo = userInfoPacket.getData();
                if(userInfo!=null) {
                    phone.setText(userInfo.getFixTel());
                    cellPhone.setText(userInfo.getMobileTel());
                    zipCode.setText(userInfo.getZipcode());
                    email.setText(userInfo.getEmail());
                    address.setText(userInfo.getAddress());
                }
            }
            return true;
        } else if(msg.what==MT_EDIT_PASSWORD) {
            progressLayout.hideProgress();
            // On a timeout, progress is hidden and nothing else is shown.
            if(TimeoutMessage.class.isInstance(msg.obj)) {
            } else {
                // A null result falls back to the packet's own error text; a non-zero error number
                // shows the result's error text instead.
                BaseResult result = modifyPasswordPacket.getData();
                if(result!=null) {
                    if(result.getErrorNo()==0) {
                        getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_password_changed, this);
                    } else {
                        getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), result.getErrorInfo());
                    }
                } else {
                    getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), modifyPasswordPacket.getErrorInfo());
                }
            }
            return true;
        } else if(msg.what==MT_EDIT_INFO) {
            progressLayout.hideProgress();
            if(TimeoutMessage.class.isInstance(msg.obj)) {
            } else {
                // Same result handling as the password branch, with a different success message.
                BaseResult result = editInfoPacket.getData();
                if(result!=null) {
                    if(result.getErrorNo()==0) {
                        getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_edit_info_succeeded);
                    } else {
                        getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), result.getErrorInfo());
                    }
                } else {
                    getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), editInfoPacket.getErrorInfo());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onBusinessError(com.selvolio.mobile.network.shares.msg.Message msg) {
        // Any business error hides progress, whichever request was in flight; the null check
        // covers errors that arrive before the view exists.
        if(progressLayout!=null) progressLayout.hideProgress();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Opening the info form starts the first details fetch with visible progress, but only
        // while nothing is cached.
        switch (id) {
            case R.id.tab_trade_edit_password:
                editPasswordForm.setVisibility(View.VISIBLE);
                editInfoForm.setVisibility(View.GONE);
                break;
            case R.id.tab_trade_edit_info:
                editInfoForm.setVisibility(View.VISIBLE);
                editPasswordForm.setVisibility(View.GONE);
                if(userInfo==null) requestUserInfo(true);
                break;
        }
    }

	@Override
	public void onEditTextFocused(View edit) {
	}

	@Override
	public void onEditTextChanged(EditText edit) {
	}

	@Override
	public void onFinish(View edit) {
	}

    /**
     * Stays null until a successful user-info reply, which is why onResume and onCheckedChanged
     * test it before fetching.
     */
    private UserInfo userInfo = null;
    private UserInfoPacket userInfoPacket = null;
    private void requestUserInfo(boolean showProgress) {
        // The tag records whether this fetch showed progress, so handleMessage knows whether to
        // hide it.
        progressLayout.setTag(showProgress ? "show" : "hide");
        if(showProgress) {
            progressLayout.setCancelable(false);
            progressLayout.showProgress();
        }
        // A new packet per fetch means the id compared in onDataRecv always belongs to the latest
        // request.
        userInfoPacket = new UserInfoPacket();
        userInfoPacket.setAsync(true);
        userInfoPacket.setAsyncReceiver(this);
        userInfoPacket.sendRequest();
    }

    @Override
    public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message msg) {
        // A reply is matched to the packet that sent it by packet id, checked in the order user
        // info, edit info, password; unmatched replies are ignored. Every path returns false.
        if(super.onDataRecv(msg)) return false;
        if (msg == null) return false;
        if (userInfoPacket != null && userInfoPacket.getPacketId() == msg.getPacketId()) {
            Message message = new Message();
            message.what = MT_USER_INFO;
            message.obj = msg;
            sendMessage(message);
        } else if (editInfoPacket != null && editInfoPacket.getPacketId() == msg.getPacketId()) {
            Message message = new Message();
            message.what = MT_EDIT_INFO;
            message.obj = msg;
            sendMessage(message);
        } else if (modifyPasswordPacket != null && modifyPasswordPacket.getPacketId() == msg.getPacketId()) {
            Message message = new Message();
            message.what = MT_EDIT_PASSWORD;
            message.obj = msg;
            sendMessage(message);
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond 1 leave passwordType unchanged. Its initial "1" matches the first
        // spinner entry.
        if(position==0) {
            passwordType = "1";
        } else if(position==1){
            passwordType = "2";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
