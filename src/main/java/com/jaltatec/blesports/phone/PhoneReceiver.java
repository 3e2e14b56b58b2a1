/*
 * Handles phone-state and incoming-SMS broadcasts and forwards call and message events to the
 * band. Both paths are skipped while BLE is disconnected or do-not-disturb is on. Calls are read
 * from TelephonyManager.getCallState: ringing sends the caller, while idle and off-hook both send
 * the offhook command. An SMS is decoded from its first PDU, prefixed with the contact name or
 * address, and sent as an SMS message. Every send goes through the BlePhoneOperation singleton,
 * which must already exist.
 */
package com.jaltatec.blesports.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.library.utils.ContactUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Date;

/**
 * @description <p>监听电话和短信，并发送相关信息给手环</p>
 */
public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (L.isDebug) {
            L.i("phone action=" + intent.getAction());
        }

        BleSportsApplication application = BleSportsApplication.getInstance();
        if (!application.isBleConnected()) {
            if (L.isDebug) {
                L.d("device disconnected, ignore it...");
            }
            return;
        }
        
        // 免打扰模式下不提醒
        if(Reminder.isDoNotDisturbOn()) {
            if (L.isDebug) {
                L.d("do not disturb is on, ignore it...");
            }
            return;
        }
        
        // 电话监听
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            String incomingNumber;
            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The state is read from TelephonyManager at receive time rather than from the intent
            // extras, so it reflects the call state current when the broadcast is handled.
            int state = telephonyManager.getCallState();
            if (L.isDebug) {
                L.i("广播方式 电话状态改变 state=" + state);
            }
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                if (L.isDebug) {
                    L.i("挂断");
                }
                BlePhoneOperation.getInstance().writeCmdOfOffhook();
                break;
            }
            // Answering and hanging up send the same command, so the band gets one signal for
            // both; only the ringing case sends text.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (L.isDebug) {
                    L.i("接听");
                }
                BlePhoneOperation.getInstance().writeCmdOfOffhook();

                break;
            case TelephonyManager.CALL_STATE_RINGING: {
                if (L.isDebug) {
                    L.i("响铃:来电号码" + incomingNumber);
                }
                
                // With a contact match the text is the name and number, e.g. Home: 5550100;
                // otherwise the bare number is sent.
                String iPhoneName = ContactUtil.getContactName(BleSportsApplication.getInstance(), incomingNumber);
                String iPhoneNum = iPhoneName == null ? incomingNumber : iPhoneName + ": " + incomingNumber;
                
                BlePhoneOperation.getInstance().writeCmdOfIncomingCall(iPhoneNum);
                
                break;
            }
            }
        }

        // 短信广播
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Object[] myOBJpdus;
            Bundle myBundle = intent.getExtras();
            String body = "";
            String address = "";
            if (myBundle != null) {
                // Only the first PDU is decoded, so a multi-part SMS forwards just the body of its
                // first segment.
                myOBJpdus = (Object[]) myBundle.get("pdus");
                if ((myOBJpdus).length > 0) {
                    // 只解析第一条PDU
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) myOBJpdus[0]);

                    body = sms.getMessageBody();// 短信内容
                    address = sms.getOriginatingAddress();// 发送人
                    if (L.isDebug) {
                        L.i("发送人："
                                + address
                                + "  短信内容："
                                + body
                                + "接受时间："
                                + DateUtil.formatDateTimeString(new Date(sms.getTimestampMillis())));
                    }
                    // Falls back to the raw sender address when no contact matches, so the text
                    // becomes e.g. 5550100: hello.
                    String iSmsName = ContactUtil.getContactName(BleSportsApplication.getInstance(), address);
                    if(iSmsName == null) {
                        iSmsName = address;
                    }
                    
                    String smsContent = iSmsName + ": "+ body; 
                    
                    BlePhoneOperation.getInstance().writeCmdOfReceivedSms(iSmsName, smsContent);
                }

            }
        }
    }

    /**
     * Callback version of the same call handling. Unlike onReceive, it has no connection or
     * do-not-disturb check, and it sends the raw number without a contact lookup.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                System.out.println("挂断");
                BlePhoneOperation.getInstance().writeCmdOfOffhook();
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK:
                System.out.println("接听");
                BlePhoneOperation.getInstance().writeCmdOfOffhook();
                break;
            case TelephonyManager.CALL_STATE_RINGING: {
                System.out.println("响铃:来电号码" + incomingNumber);
                BlePhoneOperation.getInstance().writeCmdOfIncomingCall(incomingNumber);
                break;
            }
            }
        }
    };
}
