/*
 * Validates phone numbers with libphonenumber against a region taken from the device.
 * getCountryIso picks that region from a chain of sources. parseNumber passes it as the default
 * region, so a number without a leading + is read as local to that region. create always wires in
 * the system TelephonyManager and a default LocaleProvider.
 */
package com.brilano.book.phone;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * for country phone number
 */
public class PhoneNumberValidator {

    private static final String TAG = "a";

    private final LocaleProvider localeProvider;

    private final TelephonyManager telephonyManager;

    private PhoneNumberValidator(Context context) {
        this((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), new LocaleProvider());
    }

    private PhoneNumberValidator(TelephonyManager telephonyManager, LocaleProvider localeProvider) {
        this.telephonyManager = telephonyManager;
        this.localeProvider = localeProvider;
    }

    public static PhoneNumberValidator create(Context context) {
        return new PhoneNumberValidator(context);
    }

    /**
     * result = getNetworkCountryIso() (GSM only) or getSimCountryIso()
     * or getLocaleCountryIso() or "CN"
     *
     * @return Country Iso code
     */
    public String getCountryIso() {
        String result = null;

        // The network country is used only on GSM phones; otherwise it is skipped and the SIM is
        // consulted first.
        if (isGsmPhone()) {
            result = getNetworkCountryIso();
            KLog.info(TAG, " getNetworkBasedCountryIso");
        }

        // Null and empty both fall through to the next source, ending at "CN" when every source is
        // blank.
        if (TextUtils.isEmpty(result)) {
            result = getSimCountryIso();
            KLog.info(TAG, "getSimBasedCountryIso");
        }

        if (TextUtils.isEmpty(result)) {
            result = getLocaleCountryIso();
            KLog.info(TAG, "getLocaleBasedCountryIso");
        }

        if (TextUtils.isEmpty(result)) {
            result = "CN";
            KLog.info(TAG, "DEFAULT_COUNTRY_ISO");
        }

        KLog.info(TAG, " result ==  " + result);

        // Upper-casing with Locale.US turns, for example, "cn" into "CN" whatever the device
        // language, since lowercase country codes from TelephonyManager would otherwise stay
        // lowercase.
        return result.toUpperCase(Locale.US);
    }

    private String getNetworkCountryIso() {
        return telephonyManager.getNetworkCountryIso();
    }

    private String getSimCountryIso() {
        return telephonyManager.getSimCountryIso();
    }

    private String getLocaleCountryIso() {
        String result = null;
        final Locale locale = localeProvider.getLocale();
        if (locale != null) {
            result = locale.getCountry();
        }
        return result;
    }

    private boolean isGsmPhone() {
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
    }

    /**
     * The number is parsed twice, so the country lookup chain and its log lines run twice per
     * call; input that fails to parse returns false.
     */
    public boolean isValidNumber(String number) {
        if (parseNumber(number) != null) {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            return phoneUtil.isValidNumber(parseNumber(number));
        }
        return false;
    }

    /**
     * @param number
     * @return the parsed number, or null if it cannot be parsed
     */
    private Phonenumber.PhoneNumber parseNumber(String number) {
        try {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // A number starting with + carries its own country code, and the region argument is
            // then ignored.
            return phoneUtil.parse(number, getCountryIso());
        } catch (NumberParseException e) {
            return null;
        }
    }

    public static class LocaleProvider {
        /**
         * Reads the default locale on every call, so a locale change at runtime is picked up by
         * the next lookup.
         */
        public Locale getLocale() {
            return Locale.getDefault();
        }
    }

}
