/*
 * Writes stored state with AppState.store and reads it back through Billing, User and
 * UserPreference. The tests check which billing statuses count as premium, when a user counts as
 * logged in, and how missing or unusable units fall back to defaults.
 */
package com.weldenia.smartmixin.utils;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    @Test
    public void onlyPremiumAndLegacyPremiumArePremium() throws Exception {
        assertFalse(new Billing(app()).isPremium());
        String[] statuses = {"0", "1", "2", "3", "\"gold\""};
        boolean[] premium = {false, true, true, false, false};
        // Statuses and expected results are paired by index. A JSON string status, "gold", is a
        // case the reader must survive.
        for (int i = 0; i < statuses.length; i++) {
            store("billing", "{\"billingStatus\":" + statuses[i] + "}");
            // The status text is the assertion message, so a failure names its case. Only 1 and 2
            // are premium.
            assertEquals(statuses[i], premium[i], new Billing(app()).isPremium());
        }
    }

    @Test
    public void userIsLoggedInOnlyWithATokenObject() throws Exception {
        assertFalse(new User(app()).isLoggedIn());
        store("user", "{\"token\":\"abc\"}");
        // A token given as a string does not count. It must be a JSON object, even an empty one as
        // on the next store.
        assertFalse(new User(app()).isLoggedIn());
        store("user", "{\"token\":{}}");
        assertTrue(new User(app()).isLoggedIn());
    }

    @Test
    public void unitsFallBackToDefaults() throws Exception {
        // FF 3 gives BEAUFORT and SLP 2 gives MM_HG. DISTANCE "far" is not a number and falls back
        // to KM. The missing temperature and wind keys fall back to CELSIUS and KPH.
        store("user", "{\"profile\":{\"units\":{\"FF\":3}}}", "userPreference", "{\"units\":{\"SLP\":2,\"DISTANCE\":\"far\"}}");
        User user = new User(app());
        assertEquals(Units.BEAUFORT, user.getWindUnit());
        assertEquals(Units.CELSIUS, user.getTemperatureUnit());
        UserPreference preference = new UserPreference(app());
        assertEquals(Units.MM_HG, preference.getPressureUnit());
        assertEquals(Units.KM, preference.getDistanceUnit());
        assertEquals(Units.KPH, preference.getWindUnit());
    }
}
