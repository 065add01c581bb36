package tmp;
import static org.junit.Assert.*;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void runs() {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("Phone Cleaner", c.getString(com.root.clean.boost.explorer.filemanager.R.string.app_name));
    androidx.appcompat.app.AppCompatActivity a = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    assertNotNull(a);
  }
}
