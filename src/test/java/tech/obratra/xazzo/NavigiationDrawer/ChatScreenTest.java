package tech.obratra.xazzo.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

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
import java.util.List;

import tech.obratra.xazzo.R;

/** Jobs 1, 6 and 7: the chat screen without a chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void opensWithWhiteTitleUpArrowAndIntroPanel() {
        ChatWithAdmin activity = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        Spanned title = (Spanned) bar.getTitle();
        assertEquals("Chat with Admin", title.toString());
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.midPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dateText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollButton).getVisibility());
        assertEquals(R.anim.slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void scrollingShowsAndHidesJumpButtonWhichGoesBackToLatest() {
        List<ChatMessages> cached = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            cached.add(new ChatMessages("m" + i, "10:00", "0" + (i % 9 + 1) + "-Jan-2026", "ME", "false"));
        RuntimeEnvironment.getApplication().getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE).edit()
                .putBoolean("firstMessageSendOrNot", true).putString("MyObject", new Gson().toJson(cached)).commit();
        ChatWithAdmin activity = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        View jump = activity.findViewById(R.id.scrollButton), date = activity.findViewById(R.id.dateText);

        list.scrollBy(0, -300);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.VISIBLE, date.getVisibility());
        list.scrollBy(0, 100);
        assertEquals(View.GONE, jump.getVisibility());
        assertEquals(View.GONE, date.getVisibility());

        list.scrollBy(0, -1000);
        assertTrue(last(list) < 39);
        jump.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39, last(list));
        assertEquals(View.GONE, jump.getVisibility());
    }

    private static int last(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Test
    public void backKeyAndUpArrowCloseWithSlideDown() {
        ChatWithAdmin byBack = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        byBack.onBackPressed();
        assertTrue(byBack.isFinishing());
        assertEquals(R.anim.slide_out_down, shadowOf(byBack).getPendingTransitionExitAnimationResourceId());

        ChatWithAdmin byUp = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        assertFalse(byUp.isFinishing());
        shadowOf(byUp).clickMenuItem(android.R.id.home);
        assertTrue(byUp.isFinishing());
        assertEquals(R.anim.slide_in_down, shadowOf(byUp).getPendingTransitionEnterAnimationResourceId());
    }
}
