package s42.beisbolpanama;

import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {
    @Test
    public void noticiasMuestraSuLayout() {
        NoticiasActivity a = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        assertNotNull((Toolbar) a.findViewById(R.id.toolbar));
        assertNotNull((TabLayout) a.findViewById(R.id.tabs));
        assertNotNull((ViewPager) a.findViewById(R.id.viewpager));
    }
}
