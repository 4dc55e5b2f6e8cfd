package com.galnovel;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.galnovel.application.Apps;

@RunWith(RobolectricTestRunner.class)
public class TmpTest {
    @Test public void app() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Apps);
        android.view.View v = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(com.galnovel.myapplication.R.layout.splash, null);
        assertNotNull(v);
        assertEquals("abc", com.galnovel.util.Dess.decrypt(com.galnovel.util.Dess.encrypt("abc","YOUR_KEY"),"YOUR_KEY"));
    }
}
