/*
 * Checks two `PreferencesManager` defaults that depend on other state. The home match gender,
 * unless set explicitly, is read from the stored user: 3 with no user, 1 when the user's gender is
 * 2. An explicit value wins until `clear` removes it. The official id falls back to
 * `AppContextProvider.getUserId()` until one is set.
 */
package com.valletro.aphrodite.common.data.share;

import static org.junit.Assert.assertEquals;

import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {
    @Before
    public void setUp() {
        // `AppContextProvider` is initialised first because the official-id default is read from
        // it. The database is needed because the gender default reads the stored user.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void matchGenderDefaultsToTheOppositeOfTheStoredUser() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        // No user is stored yet, so the default is 3.
        assertEquals(3, preferences.getMatchHomeGender());

        User user = new User();
        user.setId(42L);
        user.setGender(2);
        DatabaseManager.getInstance().getAppDatabase().userDao().insertUser(user);
        // The same preferences instance now returns 1, so the default is derived from the stored
        // user on each call rather than fixed when first read.
        assertEquals(1, preferences.getMatchHomeGender());

        preferences.setMatchHomeGender(2);
        assertEquals(2, preferences.getMatchHomeGender());
        preferences.clear(RuntimeEnvironment.getApplication());
        // `clear` drops the explicit 2, and the default is derived again from the user, who is
        // still stored.
        assertEquals(1, preferences.getMatchHomeGender());
    }

    @Test
    public void theOfficialIdFallsBackToTheBuiltInOne() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        // With no official id stored, the value is `AppContextProvider.getUserId()` widened to a
        // long.
        assertEquals((long) AppContextProvider.getUserId(), preferences.getOfficialId());
        preferences.setOfficialId(5L);
        assertEquals(5L, preferences.getOfficialId());
    }
}
