package com.cytavel;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: Robolectric makes a new Application for each test but keeps static
 * fields, so the two process-wide singletons are dropped before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetSingletons() throws Exception {
        reset(AhadeesHelper.class, "ahadeesHelper");
        reset(DatabaseHelper.class, "databaseHelper");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
