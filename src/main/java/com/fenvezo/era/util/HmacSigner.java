package com.fenvezo.era.util;

import android.content.Context;

import com.fenvezo.era.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests: the lowercase hex HMAC-SHA256 of payload + timestamp, keyed by the hmac_key
 * setting. The backend computes the same value to check X-Authorization.
 */
public class HmacSigner {
    public static String getHMACCyperText(Context context, String payload, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(context.getString(R.string.hmac_key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((payload + timestamp).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
