package com.lanbelor.ads.value.currency;

import android.text.TextUtils;

/**
 * Gives the value and currency an ad-value event is sent with. Networks that report no currency
 * report in US dollars.
 */
public final class CurrencyConverter {

    private CurrencyConverter() {
    }

    public static CurrencyAndValue getFinalCurrencyAndValue(String eventName, double value, String currency) {
        return new CurrencyAndValue(value, TextUtils.isEmpty(currency) ? "USD" : currency);
    }

    public static final class CurrencyAndValue {
        public final Number first;
        public final String second;

        CurrencyAndValue(Number first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
