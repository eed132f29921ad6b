/*
 * Once storage access is granted, walks external storage recursively and gathers files with video
 * extensions into the shared playbackState.playlist, then shows their names in a list. Tapping a
 * row records it as playbackState.currentMedia and, if a service is bound, calls its playFrom. The
 * adapter and playbackState share one list instance, so a rescan that refills it also changes what
 * the adapter reads.
 */
package com.sylevik.withalltools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.withalltools.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the videos on the device's storage once the storage permissions are granted; tapping one
 * plays it through VideoService.
 */
public class MainActivity extends BaseActivity {
    /**
     * Matched against the lower-cased file name's ending, so each entry must be lower case and
     * include the dot.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".3gp", ".webm", ".avi", ".mov"};

    RecyclerView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        videoList = findViewById(R.id.videoList);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.addItemDecoration(new SpacingItemDecoration(8));
        // The list is filled only in onPermissionGranted, after this request succeeds.
        requestStoragePermissions();
    }

    @Override
    protected void onPermissionGranted() {
        // Clearing first keeps a repeated grant from adding every video a second time.
        playbackState.playlist.clear();
        collectVideos(Environment.getExternalStorageDirectory(), playbackState.playlist);
        videoList.setAdapter(new VideoAdapter(playbackState.playlist));
    }

    private static void collectVideos(File dir, ArrayList<MediaItem> videos) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or an I/O error, so that branch is skipped
        // rather than failing the scan.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectVideos(file, videos);
            } else if (isVideo(file.getName())) {
                // The title keeps the extension, and the address is a file: URI string.
                videos.add(new MediaItem(file.getName(), file.toURI().toString()));
            }
        }
    }

    private static boolean isVideo(String name) {
        // Locale.ROOT keeps lower-casing independent of the device locale, so "CLIP.MP4" becomes
        // "clip.mp4" and matches ".mp4".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) return true;
        }
        return false;
    }

    private void play(MediaItem item) {
        playbackState.currentMedia = item;
        // Without a bound service, only the selection is recorded.
        if (playbackState.service != null) {
            playbackState.service.playFrom(0, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<MediaItem> videos;

        VideoAdapter(ArrayList<MediaItem> videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MediaItem item = videos.get(position);
            ((TextView) holder.itemView).setText(item.getTitle());
            // The listener is set on every bind, so a recycled row plays the item now shown in it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
