/*
 * Binds a list of episodes to numbered rows, each with a round thumbnail, and highlights the row
 * whose one-based number matches the episode string given to the constructor. onCreateViewHolder
 * inflates the episodelist layout, and the holder caches its button, number text and image views.
 * onBindViewHolder sets the number and background, then reads a stored preference to pick one of
 * two image loaders. driveImageLoad tries one URL with Glide and falls back to Picasso on failure.
 * myDataLoad loads a single URL with Glide and has no fallback.
 */
package tech.obratra.xazzo.Movies.WebSeries;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import tech.obratra.xazzo.Movies.Movie.JustAdded.JustAddedMessages;
import tech.obratra.xazzo.R;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.RecyclerViewHolder> {
    /**
     * Used both as Glide's lifecycle owner and to read SharedPreferences; when it is null, rows
     * still get their number and background but no image is requested.
     */
    private Activity ctx;
    private List<JustAddedMessages> productList;
    /**
     * Compared case-insensitively with each row's one-based number as text, so "3" highlights the
     * row at position 2, while "03" or a non-numeric value highlights none.
     */
    private String episodeNo;

    public EpisodeAdapter(Activity ctx, List<JustAddedMessages> productList, String episodeNo) {
        this.productList = productList;
        this.ctx = ctx;
        this.episodeNo = episodeNo;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodelist, parent, false);
        return new RecyclerViewHolder(listItem,ctx,productList,episodeNo);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        JustAddedMessages product = productList.get(position);
        // A null entry skips every step below, so the row's views keep whatever they last showed.
        if (product != null) {
            holder.textView.setText(Integer.toString(position+1));
            // The label and the comparison both use position+1, so the first row reads "1".
            if(episodeNo.equalsIgnoreCase(Integer.toString(position+1)))
                holder.button.setBackgroundResource(R.drawable.episodebuttonbluelayout);
            else
                holder.button.setBackgroundResource(R.drawable.episodebuttonlayout);

            if(ctx!=null){
                try{
                    // A recycled row may still wait for the previous episode's fallback image.
                    Picasso.get().cancelRequest(holder.imageView);
                    // Reads "driveImageShowOrNot": a missing value or "true" in any letter case
                    // uses driveImageLoad, and any other value, such as "false", uses myDataLoad.
                    SharedPreferences prefs = ctx.getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
                    String show = prefs.getString("driveImageShowOrNot", null);
                    if(show!=null) {
                        if (show.equalsIgnoreCase("true")) {
                            driveImageLoad(product, holder);                        }
                        else {
                            myDataLoad(product, holder);
                        }
                    }
                    else {
                        driveImageLoad(product, holder);                    }

                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }

}

    /**
     * Asks Glide for the drive horizontal URL first. If that load fails, the listener asks Picasso
     * for the plain horizontal URL into the same view, resized to 200 by 200, with the banner
     * drawable shown while loading and on error.
     */
    private void driveImageLoad(final JustAddedMessages product, final RecyclerViewHolder holder){
        try{

            Glide.with(ctx).load(product.getDriveImageUrlHorizontal())
                    .apply(new RequestOptions())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                Picasso.get()
                                        .load(product.getImageUrlHorizontal())
                                        .error(R.drawable.banner_hoirzontal_image)
                                        .resize(200, 200)
                                        .placeholder(R.drawable.banner_hoirzontal_image)
                                        .into(holder.imageView);
                            } catch (IllegalArgumentException e1) {
                                e1.printStackTrace();
                            } catch (NullPointerException e1) {
                                e1.printStackTrace();
                            }
                            // Returning true marks the failure as handled, so Glide leaves the
                            // view alone and the Picasso request started above fills it.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view as
                            // usual.
                            return false;
                        }
                    })
                    .into( holder.imageView);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the plain horizontal URL. Both callbacks return false, so Glide sets the result
     * or its failure handling on the view itself, and no second source is tried.
     */
    private void myDataLoad(final JustAddedMessages product, final RecyclerViewHolder holder){
        try{
            Glide.with(ctx).load(product.getImageUrlHorizontal())
                    .apply(new RequestOptions())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into( holder.imageView);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (productList == null) ? 0 : productList.size();
    }

    /**
     * Looks up the three views once per inflated row so that binding does not search the layout
     * again; the constructor keeps the context and uses no other argument.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        RelativeLayout button;
        TextView textView;
        CircleImageView imageView;

        public RecyclerViewHolder(final View itemView, final Activity ctx, final List<JustAddedMessages> productList, final String episodeNo) {
            super(itemView);
            this.ctx = ctx;
            button = itemView.findViewById(R.id.buttonLayout);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.poster);

        }
    }

}
