/*
 * Sends analytics events through StatisticalManager, and value events carry a converted value and
 * currency plus string parameters that can also be passed on to EventReporter. Every public static
 * method delegates to the single EventSender held in Companion, and value events end up in
 * sendEventWithBundle. When the class is first initialized, the static block installs an
 * EventControllerAlways on FirebaseEvent with a fixed list of event names, so that happens before
 * any send made through this class.
 */
package com.lanbelor.ads.admob.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.statistical.firebase.extra.EventControllerAlways;
import com.lanbelor.ads.report.EventReporter;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.value.currency.CurrencyConverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class AdEventTracker {
    /**
     * The only EventSender instance, since its constructor is private; the outer static methods
     * all forward to it.
     */
    public static final EventSender Companion = new EventSender();

    @SuppressLint({"MissingPermission"})
    public static final class EventSender {

        public final void sendEvent(String eventName) {
            // A null bundle is passed through to StatisticalManager as is.
            sendEventWithBundle(eventName, null);
        }

        private EventSender() {
        }

        @SuppressLint({"MissingPermission"})
        public final void sendEventWithBundle(String eventName, Bundle bundle) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            try {
                // Any Throwable from sending or from logging is swallowed, so callers never see a
                // failure, and the debug log is skipped when the send throws.
                StatisticalManager.getInstance().sendEvent(context, 4, eventName, bundle);
                logEvent(eventName, bundle);
            } catch (Throwable th) {
            }
        }

        @SuppressLint({"MissingPermission"})
        public final void sendValueEvent(String eventName, double value, String currency) {
            sendValueEventWithParams(eventName, value, currency, null, 0, false);
        }

        @SuppressLint({"MissingPermission"})
        public final void sendValueEventWithParams(String eventName, double value, String currency, HashMap<String, String> mapParams, int precisionType, boolean isShowPPLog) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            Bundle bundle = new Bundle();
            // Value and currency written to the bundle come from CurrencyConverter, not straight
            // from the arguments, and the event name is passed in as well.
            CurrencyConverter.CurrencyAndValue finalCurrencyAndValue = CurrencyConverter.getFinalCurrencyAndValue(eventName, value, currency);
            bundle.putDouble("value", finalCurrencyAndValue.first.doubleValue());
            bundle.putString("currency", finalCurrencyAndValue.second);
            // A null map is replaced by a local empty one, so a caller passing null never sees the
            // entries added further down.
            if (mapParams == null) {
                mapParams = new LinkedHashMap<>();
            }
            Iterator<String> keyIterator = mapParams.keySet().iterator();
            while (keyIterator.hasNext()) {
                String keyName = keyIterator.next();
                String valueStr = mapParams.get(keyName);
                // Values longer than 99 characters are cut to their first 98, e.g. a 120-character
                // value becomes 98 characters, while a 99-character value is kept whole.
                if (valueStr != null && valueStr.length() > 99) {
                    valueStr = valueStr.substring(0, 98);
                }
                // Parameters are written after value and currency, so a key named "value" or
                // "currency" replaces those entries in the bundle.
                bundle.putString(keyName, valueStr);
            }
            sendEventWithBundle(eventName, bundle);
            // Only after the send, and only when isShowPPLog is set, are value, currency and
            // precision_type added to the map, which is the caller's map when one was given. These
            // entries therefore reach EventReporter but not the bundle, and its exceptions are
            // swallowed.
            if (isShowPPLog) {
                mapParams.put("value", String.valueOf(finalCurrencyAndValue.first));
                mapParams.put("currency", finalCurrencyAndValue.second);
                mapParams.put("precision_type", String.valueOf(precisionType));
                try {
                    EventReporter.getInstance().sendEvent(context, 32, eventName, mapParams);
                } catch (Exception e) {
                }
            }
        }

        private final void logEvent(String eventName, Bundle bundle) {
            AdLogger.debug("FAE==>eventName:" + eventName + ",bundle:" + bundle);
        }
    }

    public static final void sendEvent(String eventName) {
        Companion.sendEvent(eventName);
    }

    @SuppressLint({"MissingPermission"})
    public static final void sendValueEvent(String eventName, double value, String currency) {
        Companion.sendValueEvent(eventName, value, currency);
    }

    static {
        // Event names handed to EventControllerAlways when the class initializes.
        List<String> list = Arrays.asList(new String[]{"user_ad_value_ac25_01", "user_ad_value_ac25_02", "user_ad_value_ac25_05", "user_ad_value_ac25_1", "user_ad_value_ac25_15", "user_ad_value_ac25_2", "admob_value_pingback", "user_ad_value_new", "user_ad_value_ac30_05_new"});
        FirebaseEvent.getInstance().setEventController(new EventControllerAlways(list));
    }

    @SuppressLint({"MissingPermission"})
    public static final void sendValueEventWithParams(String eventName, double value, String currency, HashMap<String, String> mapParams, int precisionType, boolean isShowPPLog) {
        Companion.sendValueEventWithParams(eventName, value, currency, mapParams, precisionType, isShowPPLog);
    }
}
