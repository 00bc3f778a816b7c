package com.google.android.apps.authenticator;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.UserPreferences;

/**
 * Replacement for Google Authenticator's code source: time-based one-time codes (RFC 6238,
 * HMAC-SHA1, 30 s steps, 6 digits) from the user's OTP secret that the app keeps
 * (UserPreferences.getSecretKeyOtp(), a hex string as the server gives it).
 */
public class OtpProvider {
    private static final int DIGITS = 6;

    private final TotpClock totpClock = new TotpClock();
    private final TotpCounter totpCounter = new TotpCounter(30);

    public TotpClock getTotpClock() {
        return totpClock;
    }

    public TotpCounter getTotpCounter() {
        return totpCounter;
    }

    /** The code for the current time step. */
    public String getNextCode() throws OtpSourceException {
        // The code comes from the one hex secret the app keeps. Google Authenticator's getNextCode
        // takes an account name and uses that account's stored secret, which is Base32.
        String secret = UserPreferences.getSecretKeyOtp();
        if (secret == null || secret.isEmpty()) {
            throw new OtpSourceException("No OTP secret");
        }
        long counter = totpCounter.getValueAtTime(Utilities.millisToSeconds(totpClock.currentTimeMillis()));
        return computeCode(decodeHex(secret), counter);
    }

    static String computeCode(byte[] key, long counter) throws OtpSourceException {
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "RAW"));
            hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException("Cannot compute the code", e);
        }
        // Dynamic truncation (RFC 4226, 5.3).
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        String code = Integer.toString(binary % 1000000);
        while (code.length() < DIGITS) {
            code = "0" + code;
        }
        return code;
    }

    private static byte[] decodeHex(String hex) throws OtpSourceException {
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            throw new OtpSourceException("OTP secret is not hex");
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new OtpSourceException("OTP secret is not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
