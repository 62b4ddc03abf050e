/*
 * Reads the billing status from the "billing" entry of the stored app state and reduces it to a
 * premium flag.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;

import org.json.JSONObject;

public class Billing extends JSONExtractor {
    public static final int FREEMIUM = 0;
    public static final int PREMIUM = 1;
    public static final int LEGACY_PREMIUM = 2;

    public Billing(Context context) {
        JSONObject root = Storage.getRoot(context);
        if (root != null) {
            // jsonObject stays null when the entry is missing or cannot be parsed, and
            // billingStatus then reports FREEMIUM.
            this.jsonObject = Storage.getKey(root, "billing");
        }
    }

    public int billingStatus() {
        int status = FREEMIUM;
        if (this.jsonObject != null) {
            Integer storedStatus = getJsonInt("billingStatus");
            if (storedStatus != null) {
                status = storedStatus;
            }
        }
        return status;
    }

    public boolean isPremium() {
        boolean b = false;
        int status = billingStatus();
        // Only the values 1 and 2 count as premium. 0, a missing status or any other number such
        // as 3 gives false.
        if (status != FREEMIUM) {
            switch (status) {
                case PREMIUM:
                case LEGACY_PREMIUM:
                    b = true;
                    break;
            }
        }
        return b;
    }
}
