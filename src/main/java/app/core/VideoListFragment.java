/*
 * Shows the shared video list as a two-column grid of titled thumbnails and hands a tapped item to
 * the player screen. The adapter reads the static MainActivity.itemList on every count and bind,
 * so that list must be filled before the grid is attached or rebuilt. On a tap, openVideo saves
 * the whole list to preferences under MyObject and then starts VideoActivity with only the index.
 * The receiving screen therefore relies on the saved copy lining up with that position.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talbefen.videodownloader.funnyvideo.MainActivity;
import com.talbefen.videodownloader.funnyvideo.R;
import com.talbefen.videodownloader.funnyvideo.VideoActivity;

/**
 * The "videolist" tab: a grid of MainActivity.itemList. A tap saves the list for VideoActivity
 * and opens it at that item.
 */
public class VideoListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_videolist, container, false);
        // Two spans per row: items 0 and 1 share the first row, and items 2 and 3 the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new ThumbAdapter());
        return recyclerView;
    }

    public void openVideo(int position) {
        // apply() updates the in-memory preferences at once, so a read of MyObject in the started
        // activity already sees this list before it reaches disk.
        getActivity().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit()
                .putString("MyObject", new Gson().toJson(MainActivity.itemList)).apply();
        // Only the index goes into the intent; the list itself travels through the preference
        // written just above.
        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("position", position));
    }

    public class ThumbAdapter extends RecyclerView.Adapter<ThumbHolder> {
        @Override
        public int getItemCount() {
            // The count is read afresh on each layout pass, so a replaced itemList shows once the
            // view is rebuilt.
            return MainActivity.itemList.size();
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false));
        }

        @Override
        public void onBindViewHolder(final ThumbHolder holder, int position) {
            VideoInfo item = MainActivity.itemList.get(position);
            holder.title.setText(item.title);
            // Glide ties the request to this fragment's lifecycle and replaces any earlier load
            // into the reused ImageView.
            Glide.with(VideoListFragment.this).load(item.thumbnail).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound,
                    // because rows can move after binding.
                    openVideo(holder.getAdapterPosition());
                }
            });
        }
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;

        public ThumbHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and then reused for every later bind.
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
        }
    }
}
