/*
 * Settings screen for the theme color and background audio. The theme index in effect on opening
 * is recorded. Leaving with a different index relaunches MainActivity in a cleared task, because
 * BaseActivity applies a theme only in onCreate. The background-audio switch changes playback at
 * once and also persists the choice. The color grid offers indexes 0 to 9, the range BaseActivity
 * accepts.
 */
package com.sylevik.withalltools;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.withalltools.adapter.ThemeColorAdapter;
import com.sylevik.withalltools.customizeUI.ColorItem;
import com.sylevik.withalltools.customizeUI.WrapContentGridLayoutManager;
import com.sylevik.withalltools.kxUtil.AppSettings;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {
    RecyclerView recyclerView;
    ThemeColorAdapter colorAdapter;
    Switch backgroundAudioSwitch;
    AppSettings settings;
    int initialTheme;

    @Override
    public boolean onSupportNavigateUp() {
        // BaseActivity applies the theme only in onCreate, so a changed theme needs freshly
        // created activities. Clearing the task and starting MainActivity does that; otherwise
        // screens already on the stack keep the old theme.
        if (settings.getThemeIndex() != initialTheme) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same theme check as up-navigation; with no change, back behaves as usual.
        if (settings.getThemeIndex() != initialTheme) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate applies the theme and starts the video service before the layout
        // is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setSupportActionBar(findViewById(R.id.toolbar));

        settings = AppSettings.getInstance(this);
        // Snapshot compared on exit to detect a theme change made through the adapter.
        initialTheme = settings.getThemeIndex();

        backgroundAudioSwitch = findViewById(R.id.backgroundAudioSwitch);
        backgroundAudioSwitch.setChecked(settings.isBackgroundAudio());
        backgroundAudioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking calls togglePlayback, not a plain play, so the effect depends on whether
            // playback is running. Unchecking stops the service.
            if (isChecked) {
                playbackState.togglePlayback();
            } else {
                playbackState.stop();
            }

            // Saved after the playback change, on every toggle.
            settings.setBackgroundAudio(isChecked);
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerView);
        colorAdapter = new ThemeColorAdapter(this);
        // Five columns, so the ten items fill two rows.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.setItems(buildColorItems());
    }

    /**
     * The second ColorItem argument is the theme index. Values outside 0 to 9 would be reset to 0
     * by BaseActivity.onCreate.
     */
    private ArrayList<ColorItem> buildColorItems() {
        ArrayList<ColorItem> items = new ArrayList<>();
        items.add(new ColorItem(R.color.nice_green, 0));
        items.add(new ColorItem(R.color.nice_pink, 1));
        items.add(new ColorItem(R.color.nice_pink1, 2));
        items.add(new ColorItem(R.color.nice_pink2, 3));
        items.add(new ColorItem(R.color.nice_blue, 4));
        items.add(new ColorItem(R.color.nice_red, 5));
        items.add(new ColorItem(R.color.nice_pink3, 6));
        items.add(new ColorItem(R.color.nice_green1, 7));
        items.add(new ColorItem(R.color.nice_purple, 8));
        items.add(new ColorItem(R.color.nice_yellow, 9));
        return items;
    }
}
