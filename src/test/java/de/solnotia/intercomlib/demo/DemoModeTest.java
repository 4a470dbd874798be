/*
 * Starts the app once with the server stubs from AppRun.standIns and answers the first-start
 * choice dialog with its first row. It then checks that the demo intercom is registered and
 * listed. It plays the demo video through a recorded ShadowMediaPlayer and checks that pausing the
 * activity empties the intercom registry again.
 */
package de.solnotia.intercomlib.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;

/** Demo mode: offered on the first start, it lists the demo intercom and plays the demo video until the app is left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoModeTest {

    @Test
    public void choosingTheDemoShowsItsIntercomAndVideoUntilLeft() throws Exception {
        AppRun.standIns();
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The app creates its MediaPlayer itself, so the listener collects every shadow created,
        // for the test to find the app's player later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<MainContainerActivity> app = Robolectric.buildActivity(MainContainerActivity.class).setup();
        MainContainerActivity activity = app.get();
        // Runs the posted main-looper work so that the first-start choice dialog is showing before
        // it is read.
        ShadowLooper.idleMainLooper();

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        // a row that the list recycles for the other choice shows that choice
        ListView choices = choice.findViewById(R.id.dialogListView);
        // Position 0's row is passed as the convertView for position 1, so the check passes only
        // if the adapter overwrites the text of a reused row.
        View recycled = choices.getAdapter().getView(1, choices.getAdapter().getView(0, null, choices), choices);
        assertEquals(activity.getString(R.string.demoInfoChoice), ((TextView) recycled.findViewById(R.id.itemText)).getText().toString());
        ((ListView) choice.findViewById(R.id.dialogListView)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        List<Intercom> intercoms = IntercomRegistry.getInstance().getIntercoms();
        assertEquals("demoac0001", intercoms.get(0).getUser());
        assertEquals(1, ((ListView) activity.findViewById(R.id.intercom_list)).getCount());

        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.demo_video);
        // ShadowMediaPlayer fails a data source it has no MediaInfo for; this one gives a 5000 ms
        // duration and no preparation delay, and must be registered before the surface appears.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TextureView surface = activity.findViewById(R.id.video_texture);
        // Robolectric never makes the TextureView's surface available on its own, so the test
        // calls the app's listener directly.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // The last player created is the one made for this surface.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(activity, video), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Pausing alone, with no stop or destroy, must be enough for the demo intercom to leave
        // the registry.
        app.pause();
        assertTrue(IntercomRegistry.getInstance().getIntercoms().isEmpty());
    }
}
