/*
 * Feeds the song list to a list view as checkbox rows and writes each toggle back into its Song,
 * so the list itself holds the selection.
 */
package com.pritetix.dancingcactus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;
import java.util.Locale;

public class SongAdapter extends ArrayAdapter<Song> {
    Context context;
    List<Song> songs = null;
    private String language;

    public SongAdapter(Context context, List<Song> songs) {
        super(context, R.layout.download_audio_row, songs);
        this.context = context;
        this.songs = songs;
        language = Locale.getDefault().getLanguage();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity because its inflater is used, and a new row is inflated
        // on every call.
        LayoutInflater inflator = ((Activity) context).getLayoutInflater();
        View view = inflator.inflate(R.layout.download_audio_row, parent, false);
        CheckBox checkBox = view.findViewById(R.id.checkBox1);


        // Attached before setChecked, so setting a checked initial value fires it once, which
        // stores that same value and redraws the list.
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        songs.get(position).setChecked(isChecked);
                        notifyDataSetChanged();
                    }
                }
        );

        checkBox.setChecked(songs.get(position).getChecked());
        // Songs already downloaded are disabled, so their checked box cannot be cleared.
        checkBox.setEnabled(songs.get(position).getEnabled());

        checkBox.setText(songs.get(position).getTitle());
        return view;

    }
}
