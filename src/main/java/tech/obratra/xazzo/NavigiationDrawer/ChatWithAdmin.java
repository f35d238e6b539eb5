/*
 * Runs a one-to-one chat between the user and an admin, backed by the legacy Firebase client, and
 * caches messages in SharedPreferences. onCreate builds the toolbar, a bottom-anchored list and
 * the scroll controls. It then reads the "firstMessageSendOrNot" flag to either show an
 * introductory panel or restore messages through loadMessages. sendMessage pushes a ChatMessages
 * record under the base location stored in "mixData", followed by "xazzoChatMessage/" and the
 * user's id, and then calls getChildNode, which keeps one value listener that rebuilds the list on
 * every change. The activity also loads two interstitial ads and shows at most one, on the first
 * send attempt.
 */
package tech.obratra.xazzo.NavigiationDrawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import tech.obratra.xazzo.Network.NetworkError;
import tech.obratra.xazzo.R;

public class ChatWithAdmin extends AppCompatActivity {
    private LinearLayout midLayout;
    private Firebase reference;
    /**
     * Remembers the location that chatListener is attached to, because sendMessage reassigns
     * reference before getChildNode runs; removing the listener from the new reference would miss
     * the old one.
     */
    private Firebase listenedReference;
    /**
     * Null until getChildNode first runs; once set, onDestroy and the next getChildNode call
     * detach it.
     */
    private ValueEventListener chatListener;
    private EditText messageText;
    private chatAdapter adapter;
    private RecyclerView recyclerView;
    private NetworkError internetCheck = new NetworkError();
    private TextView dateText;
    private LinearLayoutManager linear;
    /**
     * Replaced with a new list on every Firebase change; chatAdapter keeps its own reference to
     * whichever list it was built with.
     */
    private List<ChatMessages> productList;
    private ImageView scrollButton;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Cleared on the first sendMessage call, including one rejected for an empty message, so the
     * ad block there runs at most once per activity instance.
     */
    private boolean adFlag = true;
    private InterstitialAd FirstInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatwith_admin);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        try {
            // Objects.requireNonNull turns a missing action bar into the NullPointerException
            // caught below, so the title and the up arrow are skipped instead of crashing
            // onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml("<font color='#ffffff'>" + "Chat with Admin" + "</font>"));

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        midLayout = findViewById(R.id.midPanel);
        dateText = findViewById(R.id.dateText);
        messageText = findViewById(R.id.message);


        ImageView sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });


        recyclerView = findViewById(R.id.chatRecylerView);
        // Marks the list's own size as fixed so item changes do not resize the RecyclerView.
        recyclerView.setHasFixedSize(true);

        linear = new LinearLayoutManager(this);
        // Anchors the content to the bottom, so the latest message, last in the list, is visible
        // when the list opens.
        linear.setStackFromEnd(true);
        recyclerView.setLayoutManager(linear);
        dateText.setVisibility(View.GONE);
        scrollButton = findViewById(R.id.scrollButton);
        scrollButton.setVisibility(View.GONE);
        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installing a fresh bottom-stacked layout manager drops the current scroll
                // position and lays the list out again from its end, which jumps back to the
                // newest message.
                linear = new LinearLayoutManager(ChatWithAdmin.this);
                linear.setStackFromEnd(true);
                recyclerView.setLayoutManager(linear);
                scrollButton.setVisibility(View.GONE);
            }
        });
        messageText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter sends and is consumed; other keys, and Enter's
                // key-up, return false and reach the field normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Scrolling down (dy > 0) hides the jump button and the date label, and scrolling
                // up shows them; the visibility checks avoid setting the same state on every
                // scroll frame.
                if (dy > 0) {
                    if (scrollButton.getVisibility() == View.VISIBLE) {
                        scrollButton.setVisibility(View.GONE);
                        dateText.setVisibility(View.GONE);

                    }
                } else if (dy < 0) {
                    if (scrollButton.getVisibility() != View.VISIBLE) {
                        scrollButton.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        try {
            // The legacy Firebase client needs an Android context before any Firebase reference is
            // created, so this runs before loadMessages or sendMessage can build one.
            Firebase.setAndroidContext(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
        // Defaults to false: before any message is marked sent, the intro panel stays up and
        // nothing is loaded; afterwards the panel is hidden and the history is restored.
        boolean firstTmeMessageSentOrNot = prefs.getBoolean("firstMessageSendOrNot", false);

        if (!firstTmeMessageSentOrNot) {
            midLayout.setVisibility(View.VISIBLE);

        }
        else{
            midLayout.setVisibility(View.GONE);
            loadMessages();
        }

        // Keeps the soft keyboard closed when the screen opens, even though the message field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
        // The AdMob unit id comes from preferences and defaults to an empty string when unset.
        String admobId = prefs.getString("admobinterstitialId", "");

        FirstInterstitialAd = new InterstitialAd(this);
        FirstInterstitialAd.setAdUnitId(admobId);
        AdRequest adRequest = new AdRequest.Builder().build();
        FirstInterstitialAd.loadAd(adRequest);
        // Attaches a listener with empty callbacks, so the AdMob ad's events are ignored too.
        FirstadManage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with cancelDailogBox in onPause and ondestory in onStop, so the internet check
        // spans start to stop.
        internetCheck.checkInternet(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        internetCheck.cancelDailogBox();
    }

    @Override
    protected void onStop() {
        internetCheck.ondestory(this);
        try {
            super.onStop();
        } catch (IllegalArgumentException e) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching stops Firebase from calling onDataChange, which touches this activity's views,
        // after the activity is gone.
        if (chatListener != null)
            listenedReference.removeEventListener(chatListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also plays the slide-down
        // animation.
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void FirstadManage() {
        if (FirstInterstitialAd != null) {
            try {
                FirstInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    private String Date() {
        Calendar c = Calendar.getInstance();
        // Formats the current local date as day, abbreviated month name and four-digit year, using
        // the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(c.getTime());
    }
    private String time() {
        Calendar c = Calendar.getInstance();
        // Twenty-four-hour time, so 9:05 pm becomes "21:05".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(c.getTime());
    }
    private void sendMessage(){
        String date = Date();
        String time = time();
        // "false" is the marker for no chat location being set; as long as it holds, sendMessage
        // pushes nothing and leaves the typed text in place.
        String firebaseXazzoChat ="false";
        try {
            SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
            firebaseXazzoChat = prefs.getString("mixData", "false");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String message = messageText.getText().toString();
        if(message.isEmpty()){
            Toast.makeText(this, "Can't send empty messsage",Toast.LENGTH_LONG).show();
        }
        else if(midLayout.getVisibility()==View.VISIBLE){
            midLayout.setVisibility(View.GONE);
            if(!firebaseXazzoChat.equalsIgnoreCase("false")){
                // The stored base is joined to the path with no separator, so it has to end in "/"
                // for the path to land under the intended node.
                reference=new Firebase(firebaseXazzoChat+"xazzoChatMessage");
                reference.keepSynced(true);
                SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=prefs.edit();
                editor.putBoolean("firstMessageSendOrNot",true); // value to store
                editor.apply();
                // Falls back to a fixed default id when none is stored; the id names the user's
                // node and is compared with whoSend to decide which side a bubble goes on.
                String myRefer = prefs.getString("myRefer", "PRI98036");

                // New messages start with seen set to "false", so chatAdapter shows them with a
                // single tick.
                ChatMessages messages =new ChatMessages(message,time,date,myRefer,"false");
                // child(myRefer).push() here and push() on the per-user reference below write to
                // the same path: base, "xazzoChatMessage", the user id, then a generated key.
                reference.child(myRefer).push().setValue(messages);
                String newlink = firebaseXazzoChat+"xazzoChatMessage/"+myRefer;
                getChildNode(newlink);
                messageText.setText("");
            }
        }
        else{
            // Unlike the first-message branch, this one saves the sent flag even when no chat
            // location is set.
            SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
            String myRefer = prefs.getString("myRefer", "PRI98036");
            SharedPreferences.Editor editor=prefs.edit();
            editor.putBoolean("firstMessageSendOrNot",true); // value to store
            editor.apply();

            if(!firebaseXazzoChat.equalsIgnoreCase("false")){
                String newlink = firebaseXazzoChat+"xazzoChatMessage/"+myRefer;
                reference=new Firebase(newlink);
                reference.keepSynced(true);
                ChatMessages messages =new ChatMessages(message,time,date,myRefer,"false");
                reference.push().setValue(messages);
                getChildNode(newlink);
                messageText.setText("");
            }
        }
        // The AdMob ad takes priority when loaded, and the other ad is the fallback. If neither is
        // loaded at this moment, nothing is shown and no later send tries again, because adFlag is
        // already false.
        if(adFlag){
            adFlag = false;

            if (FirstInterstitialAd != null) {
                if (FirstInterstitialAd.isLoaded())
                    FirstInterstitialAd.show();
                else if (interstitialAd != null && interstitialAd.isAdLoaded())
                    interstitialAd.show();
            } else if (interstitialAd != null && interstitialAd.isAdLoaded())
                interstitialAd.show();
        }
    }
    /**
     * Rebuilds the whole list from the snapshot on every change and swaps in a new adapter. A
     * child missing any of the five fields throws on toString and is skipped. The previous
     * listener is removed first, so only one listens.
     */
    private void getChildNode(String link) {
        if (chatListener != null)
            listenedReference.removeEventListener(chatListener);
        // listenedReference is set to the same object so that the next call, or onDestroy, can
        // detach from exactly this location.
        reference=new Firebase(link);
        listenedReference = reference;
        reference.keepSynced(true);
        chatListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                productList=new ArrayList<>();
                for(DataSnapshot ds:dataSnapshot.getChildren()){
                    try {
                        productList.add(new ChatMessages(ds.child("message").getValue().toString()
                                , ds.child("time").getValue().toString(),
                                ds.child("date").getValue().toString(),
                                ds.child("whoSend").getValue().toString()
                                ,ds.child("seen").getValue().toString()
                        ));
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                try {
                    adapter = new chatAdapter(ChatWithAdmin.this, productList);
                    recyclerView.setAdapter(adapter);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }
    /**
     * Restores messages cached as JSON under "MyObject". A missing or empty value makes Gson
     * return null, which becomes an empty list. An empty list fetches from Firebase when a chat
     * location is set, while a non-empty cache is shown as is with no listener attached.
     */
    private void loadMessages(){
        try {
            String chatLink = "false";
            SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("MyObject", "");
            Type type = new TypeToken<List<ChatMessages>>() {
            }.getType();
            productList = gson.fromJson(json, type);
            if (productList == null) {
                productList = new ArrayList<>();

            }
            try {
                chatLink = prefs.getString("mixData", "false");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // An empty cache, whether missing, an empty string or "[]", takes this branch and
            // fetches from Firebase; a non-empty cache is shown as it is.
            if (productList.size()==0) {
                String myRefer = prefs.getString("myRefer", "PRI98036");
                SharedPreferences.Editor editor=prefs.edit();
                editor.putBoolean("firstMessageSendOrNot",true); // value to store
                editor.apply();
                // The link is built even when chatLink is "false", but it is only used when a real
                // location is stored.
                String newlink = chatLink+"xazzoChatMessage/"+myRefer;
                if(!chatLink.equalsIgnoreCase("false"))
                    getChildNode(newlink);
            }
            else{
                try {
                    adapter = new chatAdapter(ChatWithAdmin.this, productList);
                    recyclerView.setAdapter(adapter);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }catch (NoSuchMethodError  | NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Declared as an inner class because binding reads the activity's preferences and writes the
     * activity's shared dateText label.
     */
    public class chatAdapter extends RecyclerView.Adapter<ChatWithAdmin.chatAdapter.RecyclerViewHolder> {
        private Context ctx;
        private List<ChatMessages> productList;

        private chatAdapter(Context context, List<ChatMessages> productList) {
            ctx = context;
            this.productList = productList;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlayout, parent, false);
            return new RecyclerViewHolder(view, ctx);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            ChatMessages product = productList.get(position);

            SharedPreferences prefs = getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
            // Read again on every bind, so a changed id takes effect the next time the rows are
            // bound.
            String myRefer = prefs.getString("myRefer", "PRI98036");

            // Messages sent by this user go on the left with the user icon; all others go on the
            // right with the launcher icon.
            if (product.getWhoSend().equals(myRefer)) {
                holder.layout.setGravity(Gravity.LEFT);
                holder.imageView.setImageResource(R.drawable.userchat12);

            } else {
                holder.layout.setGravity(Gravity.RIGHT);
                holder.imageView.setImageResource(R.mipmap.ic_launcher_round);
            }

            String seen = product.getSeen();
            if (seen!= null) {

            // Exactly "false" shows the single sent tick, and any other non-null value shows the
            // double seen tick; a null value leaves the ticks as the recycled row had them.
            if (seen.equals("false")) {
                    holder.singleTickImage.setVisibility(View.VISIBLE);
                    holder.doubleTickImage.setVisibility(View.GONE);

            }
            else{
                holder.singleTickImage.setVisibility(View.GONE);
                holder.doubleTickImage.setVisibility(View.VISIBLE);
            }
            }

            holder.message.setText(product.getMessage());
            holder.time.setText(product.getTime());
            // There is only one date label for the whole screen, so it shows the date of whichever
            // row was bound last; while scrolling up, that is the row coming into view at the top.
            dateText.setText(product.getDate());

        }

        @Override
        public int getItemCount() {

            // No null check is needed because both places that create this adapter pass a non-null
            // list: getChildNode builds a new ArrayList, and loadMessages replaces a null parse
            // with one.
            return productList.size();
        }

        /**
         * Caches the message, time, bubble layout, avatar and both tick views, so each bind only
         * sets their content and visibility.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            Context ctx;
            TextView message, time;
            RelativeLayout layout;
            ImageView imageView,singleTickImage,doubleTickImage;

            private RecyclerViewHolder(final View itemView, Context context) {
                super(itemView);
                ctx = context;
                message = itemView.findViewById(R.id.messageText);
                time = itemView.findViewById(R.id.timeText);
                layout = itemView.findViewById(R.id.messageLayout);
                imageView = itemView.findViewById(R.id.userImage);
                singleTickImage = itemView.findViewById(R.id.sendTick);
                doubleTickImage = itemView.findViewById(R.id.seenTick);
            }

        }
    }
}
