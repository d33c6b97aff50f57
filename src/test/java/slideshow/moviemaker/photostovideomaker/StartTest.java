/*
 * One Robolectric test of first launch: it checks that the running application is
 * MakeMyMovieApplication and that getInstance returns that same object. It then builds
 * FirstActivity and expects its terms dialog to be showing with the terms text.
 */
package slideshow.moviemaker.photostovideomaker;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Device;
import slideshow.moviemaker.photostovideomaker.utils.MakeMyMovieApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.install();
    }

    @Test
    public void firstLaunchShowsTheTermsScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MakeMyMovieApplication);
        assertEquals(RuntimeEnvironment.getApplication(), MakeMyMovieApplication.getInstance());
        // setup drives create, start and resume, so the terms dialog must already be showing when
        // it returns.
        Robolectric.buildActivity(FirstActivity.class).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        TextView text = terms.findViewById(R.id.termstext);
        assertNotNull(text);
        assertTrue(text.getText().toString().startsWith("By Continuing, you accept our Term of services"));
    }
}
