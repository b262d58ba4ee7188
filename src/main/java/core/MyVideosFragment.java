/*
 * Lists the .mp4 files found directly in AppUtils.downloadDirectory, sorted by name, and opens one
 * in the player screen when it is tapped. onResume scans the folder again each time the tab
 * resumes, stores the names in the shared MainActivity.fileNameList and notifies the adapter. The
 * adapter reads that static list on every count and bind. The EmptyRecyclerView shows the empty
 * message while the count is zero.
 */
package core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbefen.videodownloader.funnyvideo.EmptyRecyclerView;
import com.talbefen.videodownloader.funnyvideo.MainActivity;
import com.talbefen.videodownloader.funnyvideo.R;
import com.talbefen.videodownloader.funnyvideo.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.core.AppUtils;

/** The "myvideo" tab: the downloaded .mp4 files by name; a tap plays one in VideoPlayActivity. */
public class MyVideosFragment extends Fragment {
    /**
     * Kept as a field so onResume can notify it after a scan; onCreateView sets it before onResume
     * runs.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myvideos, container, false);
        EmptyRecyclerView recyclerView = view.findViewById(R.id.myvideos_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(view.findViewById(R.id.myvideos_empty));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo, parent, false);
                // An empty anonymous holder is enough, because each bind looks up the name view
                // itself.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The name is captured as final so the click listener opens the file bound to this
                // row.
                final String name = MainActivity.fileNameList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.myvideo_name)).setText(name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                        // Passes the full path, built from the download folder and the file name,
                        // along with the bare name.
                        intent.putExtra("passurl", new File(AppUtils.downloadDirectory, name).getPath());
                        intent.putExtra("passname", name);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Before the first scan the list may be null, which counts as zero rows.
                return MainActivity.fileNameList == null ? 0 : MainActivity.fileNameList.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<String> names = new ArrayList<>();
        File[] files = AppUtils.downloadDirectory.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped and the suffix check is case-sensitive, so "clip.MP4" is
                // not listed.
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    names.add(file.getName());
                }
            }
        }
        // Natural String order puts uppercase before lowercase, so "B.mp4" comes before "a.mp4".
        Collections.sort(names);
        // A new list replaces the shared one rather than the old list being changed in place.
        MainActivity.fileNameList = names;
        adapter.notifyDataSetChanged();
    }
}
