/*
 * Checks ChatWithAdmin's screen under Robolectric: the action bar, the intro panel, the jump
 * button and date header while scrolling, row layout by sender, and the close animations.
 * reopenWithCache writes the first-message flag and a Gson-serialised list into the XazzoAllValues
 * preferences before the activity is built, so the screen starts from that stored list. Each test
 * builds a fresh activity through setup, which runs create, start and resume.
 */
package tech.obratra.xazzo.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.obratra.xazzo.R;

/** Opening, message rows of a reopened chat's cached list, scrolling, back and up: no chat server needed. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void opensWithWhiteTitleUpArrowAndIntroPanel() {
        ChatWithAdmin activity = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        Spanned title = (Spanned) bar.getTitle();
        assertEquals("Chat with Admin", title.toString());
        // The title is expected to carry a ForegroundColorSpan; only the first span's colour is
        // checked, and it must be white.
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // On a first visit, the intro panel shows and both the date header and the jump button
        // stay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.midPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dateText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollButton).getVisibility());
        // Opening the screen requests slide_in_up as its enter transition.
        assertEquals(R.anim.slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void scrollingShowsAndHidesJumpButtonWhichGoesBackToLatest() {
        // Forty rows, more than fit on screen, so the list can scroll; the last one sits at index
        // 39.
        List<ChatMessages> cached = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            cached.add(new ChatMessages("m" + i, "10:00", "01-Jan-2026", "ME", "false"));
        ChatWithAdmin activity = reopenWithCache(cached);
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        View jump = activity.findViewById(R.id.scrollButton), date = activity.findViewById(R.id.dateText);

        // A negative dy scrolls toward older rows, which should reveal both the jump button and
        // the date header.
        list.scrollBy(0, -300);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.VISIBLE, date.getVisibility());
        // After this step the list is still 200 pixels above its end, yet both views must hide.
        // This shows their visibility follows the scroll direction, not whether the list has
        // reached the bottom.
        list.scrollBy(0, 100);
        assertEquals(View.GONE, jump.getVisibility());
        assertEquals(View.GONE, date.getVisibility());

        list.scrollBy(0, -1000);
        // Far enough up that index 39 is no longer visible.
        assertTrue(last(list) < 39);
        jump.performClick();
        // Runs the scroll that the click posts, after which the newest row must be visible and the
        // button hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39, last(list));
        assertEquals(View.GONE, jump.getVisibility());
    }

    @Test
    public void rowsPutOwnLeftWithUserIconAdminRightWithAppIconAndTicks() {
        // The first message's sender is not ADMIN and the second's is, so the rows must take the
        // own and admin layouts respectively.
        ChatWithAdmin activity = reopenWithCache(Arrays.asList(
                new ChatMessages("mine", "10:01", "01-Dec-2026", "PRI98036", "false"),
                new ChatMessages("reply", "10:02", "02-Dec-2026", "ADMIN", "true")));
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        View own = list.getChildAt(0), admin = list.getChildAt(1);
        assertRow(own, Gravity.LEFT, R.drawable.userchat12, View.VISIBLE, View.GONE, "10:01");
        assertRow(admin, Gravity.RIGHT, R.mipmap.ic_launcher_round, View.GONE, View.VISIBLE, "10:02");
        // Stacked from the end, the top row is bound last: the header shows its date.
        assertEquals("01-Dec-2026", ((TextView) activity.findViewById(R.id.dateText)).getText().toString());
    }

    /**
     * Checks one row's sender-dependent layout: horizontal gravity, icon resource, tick visibility
     * and time text.
     */
    private static void assertRow(View row, int gravity, int icon, int singleTick, int doubleTick, String time) {
        // Masks off the vertical bits, so only left or right is compared.
        assertEquals(gravity, ((RelativeLayout) row.findViewById(R.id.messageLayout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.userImage)).getDrawable()).getCreatedFromResId());
        assertEquals(singleTick, row.findViewById(R.id.sendTick).getVisibility());
        assertEquals(doubleTick, row.findViewById(R.id.seenTick).getVisibility());
        assertEquals(time, ((TextView) row.findViewById(R.id.timeText)).getText().toString());
    }

    /** Reopens the chat after the first message, with the list cached under MyObject. */
    private static ChatWithAdmin reopenWithCache(List<ChatMessages> cached) {
        // commit writes synchronously, so the values are already stored when the activity reads
        // them during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE).edit()
                .putBoolean("firstMessageSendOrNot", true).putString("MyObject", new Gson().toJson(cached)).commit();
        return Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
    }

    private static int last(RecyclerView list) {
        // The adapter position of the lowest visible row; 39 means the newest of the forty
        // messages is on screen.
        return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Test
    public void backKeyAndUpArrowCloseWithSlideDown() {
        ChatWithAdmin byBack = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        // The back key must finish the screen with slide_out_down as its exit transition.
        byBack.onBackPressed();
        assertTrue(byBack.isFinishing());
        assertEquals(R.anim.slide_out_down, shadowOf(byBack).getPendingTransitionExitAnimationResourceId());

        ChatWithAdmin byUp = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        // android.R.id.home is the up arrow. Note that this close path is checked through the
        // enter transition, slide_in_down, not the exit one.
        shadowOf(byUp).clickMenuItem(android.R.id.home);
        assertTrue(byUp.isFinishing());
        assertEquals(R.anim.slide_in_down, shadowOf(byUp).getPendingTransitionEnterAnimationResourceId());
    }
}
