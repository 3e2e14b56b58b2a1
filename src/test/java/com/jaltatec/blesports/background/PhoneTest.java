/*
 * Connects a Band while a matching contact exists on the phone. It then raises phone events the
 * way the system would: call-state broadcasts for ringing and for idle, and an SMS_RECEIVED
 * broadcast carrying a PDU built by smsPdu. Each step waits up to 3 s for the expected line in the
 * band's message list.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An incoming call shows the contact's name and number on the band, an SMS its sender and
 * text; the end of the call reaches it too.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /** An SMS as the network delivers it (3GPP SMS-DELIVER, UCS-2 text). */
    static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // The address length counts digits, not bytes; 0x81 is the type-of-address octet.
        pdu.write(sender.length());
        pdu.write(0x81);
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count is padded with F. For example, 123 becomes 123F and is written as 0x21, 0xF3.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0);
        // Protocol id 0 comes first, then data coding 0x08 for UCS-2, then the seven time-stamp
        // bytes.
        pdu.write(0x08);
        pdu.write(new byte[] {0x62, 0x21, 0x71, 0x22, 0, 0, 0}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts octets of UTF-16BE text, and write keeps only its low 8 bits, so
        // the text must stay at or under 127 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private static void callState(int state, String extraState) {
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        // The incoming number is fixed and matches the contact added in the test.
        Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
    }

    @Test
    public void callAndSmsReachBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        host.contact("Alice", "5551234");
        Band band = new Band("C0:11:22:33:77:01", "PD199N");
        host.connect(band);

        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(host.waitFor(3000, () -> band.messages.contains("call: Alice: 5551234")));
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(host.waitFor(3000, () -> band.messages.contains("hung up")));

        Host.app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {smsPdu("5559876", "See you at 7")}).putExtra("format", "3gpp"));
        assertTrue(host.waitFor(3000, () -> band.messages.contains("SMS: 5559876: See you at 7")));
    }
}
