/*
 * Drives EpisodeAdapter inside a Robolectric activity and checks which thumbnail URLs are fetched,
 * and by which loader, from an in-process HTTP server. serveImages starts that server before each
 * test and logs every request into a shared list, tagged from its User-Agent. show builds the list
 * and runs the main looper so rows are bound. waitForRequest and waitFor poll that list while
 * moving the looper clock forward. The slow latch lets one test hold an image response back until
 * it chooses, and stopImages releases it before the server stops so no handler thread stays
 * blocked.
 */
package tech.obratra.xazzo.Movies.WebSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import tech.obratra.xazzo.Movies.Movie.JustAdded.JustAddedMessages;
import tech.obratra.xazzo.R;

/** The episode list in a series screen's RecyclerView, thumbnails from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeAdapterTest {
    /**
     * Local server for the test's images, bound to a free loopback port; rebuilt for every test.
     */
    private HttpServer images;
    private String base;
    /** Each request as "path by okhttp" (Picasso) or "path by other" (Glide). */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** /slow.png is answered, as the plain image, once this is released. */
    private final CountDownLatch slow = new CountDownLatch(1);

    @Before
    public void serveImages() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // root for this read to succeed.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/banner_hoirzontal_image.png"));
        // Port 0 lets the system choose a free port, and a backlog of 0 keeps the system default.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            // Picasso's OkHttp client sends a User-Agent beginning with "okhttp", so a plain fetch
            // is logged as "/plain.png by okhttp"; any other agent, or no agent at all, is logged
            // as "by other".
            requests.add(exchange.getRequestURI().getPath() + (agent != null && agent.startsWith("okhttp") ? " by okhttp" : " by other"));
            // Only /plain.png and /slow.png get the image with a 200 status; every other path,
            // /drive.png included, gets a 404, and that 404 is how the drive image fails.
            boolean found = exchange.getRequestURI().getPath().matches("/(plain|slow)\\.png");
            if (exchange.getRequestURI().getPath().equals("/slow.png"))
                try {
                    // Blocks only this handler's thread until the test counts down, so other
                    // requests are still answered in the meantime.
                    slow.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            // A length of -1 means the 404 response is sent with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found)
                exchange.getResponseBody().write(png);
            exchange.close();
        });
        // A cached pool gives each exchange its own thread; on the single default thread, a
        // blocked /slow.png would stall every later request.
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        base = "http://127.0.0.1:" + images.getAddress().getPort();
    }

    @After
    public void stopImages() {
        // Released first so that a handler still waiting on the latch returns; stop(0) does not
        // wait for open exchanges.
        slow.countDown();
        images.stop(0);
    }

    /**
     * Builds a horizontal list with the given episodes and current episode number, and returns it
     * with rows already bound.
     */
    private RecyclerView show(List<JustAddedMessages> episodes, String episodeNo) {
        // Registers PicassoProvider in this test, so Picasso's default instance has a context to
        // start from.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new EpisodeAdapter(activity, episodes, episodeNo));
        activity.setContentView(list);
        // Runs the pending layout and bind work; without it getChildCount would still be 0 when
        // the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private void waitForRequest(String request) throws InterruptedException {
        // Polls for up to 100 tenths, that is 10 seconds.
        waitFor(100, () -> requests.contains(request));
        // On a timeout, the failure message lists every request that was seen.
        assertTrue(requests.toString(), requests.contains(request));
    }

    private static void waitFor(int tenthsOfSecond, BooleanSupplier done) throws InterruptedException {
        // Stops as soon as done returns true. Each round sleeps so the server and loader threads
        // can progress, then advances the paused looper by the same 100 ms.
        for (int i = 0; i < tenthsOfSecond && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso's batches wait on this clock
        }
    }

    private JustAddedMessages episode() {
        // The drive URL always gets a 404 from serveImages, so every row built from this must fall
        // back to the plain image.
        return new JustAddedMessages(base + "/plain.png", base + "/drive.png");
    }

    @Test
    public void rowsNumberedCurrentOnBlueAndFailedDriveImageFallsBackToPicasso() throws Exception {
        // With three rows and episode "2", rows should read 1, 2 and 3, and only index 1 should
        // get the blue background.
        RecyclerView list = show(Arrays.asList(episode(), episode(), episode()), "2");
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
            assertEquals(i == 1 ? R.drawable.episodebuttonbluelayout : R.drawable.episodebuttonlayout,
                    shadowOf(list.getChildAt(i).findViewById(R.id.buttonLayout).getBackground()).getCreatedFromResId());
        }
        // The drive image is asked for first by the loader that is not OkHttp; after its 404, the
        // plain image must follow through Picasso's OkHttp client.
        waitForRequest("/drive.png by other");
        waitForRequest("/plain.png by okhttp");
    }

    @Test
    public void reboundRowKeepsItsNewThumbnailWhenTheOldFallbackArrivesLate() throws Exception {
        // A mutable list so the row can later be rebound to a different episode. The drive image
        // 404s, so the fallback becomes the Picasso fetch of /slow.png, which hangs on the latch.
        List<JustAddedMessages> episodes = new ArrayList<>(Arrays.asList(new JustAddedMessages(base + "/slow.png", base + "/drive.png")));
        RecyclerView list = show(episodes, "1");
        // Now the old fallback is pending and held by the server.
        waitForRequest("/slow.png by okhttp");
        ImageView image = list.getChildAt(0).findViewById(R.id.poster);
        // Whatever the row shows while that fetch is pending; a change from it marks the new
        // image's arrival.
        Drawable placeholder = image.getDrawable();

        // The same row is rebound to /plain.png for both URLs; notifyDataSetChanged reuses the
        // existing view, so both loads target the same ImageView.
        episodes.set(0, new JustAddedMessages(base + "/plain.png", base + "/plain.png"));
        list.getAdapter().notifyDataSetChanged();
        // Waits up to 10 seconds for the new thumbnail to be set.
        waitFor(100, () -> image.getDrawable() != null && image.getDrawable() != placeholder);
        Drawable shown = image.getDrawable();
        // Lets the old /slow.png answer arrive, then watches for 3 seconds to see whether it
        // replaces the new image.
        slow.countDown();
        waitFor(30, () -> image.getDrawable() != shown);
        assertEquals(shown, image.getDrawable());
    }

    @Test
    public void withoutDriveImagesOnlyPlainImageLoadsThroughGlide() throws Exception {
        // With driveImageShowOrNot set to "false" in XazzoAllValues, only the plain URL is
        // expected, fetched by the loader that is not OkHttp, and /drive.png is never requested.
        RuntimeEnvironment.getApplication().getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE).edit()
                .putString("driveImageShowOrNot", "false").commit();
        show(Arrays.asList(episode()), "1");
        waitForRequest("/plain.png by other");
        assertFalse(requests.toString(), requests.contains("/drive.png by other"));
    }

    @Test
    public void nullListShowsNoRows() {
        // A null episode list must yield zero rows rather than an exception.
        assertEquals(0, show(null, "1").getChildCount());
    }
}
