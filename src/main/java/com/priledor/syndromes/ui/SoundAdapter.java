/*
 * List adapter that shows each string of a caller-owned list as a row with the name in a text
 * view.
 */
package com.priledor.syndromes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priledor.syndromes.R;

import java.util.ArrayList;

public class SoundAdapter extends BaseAdapter {

    Context context;

    /**
     * Held by reference, not copied, so the count and rows read the caller's list as it stands.
     */
    ArrayList<String> sounds;

    public SoundAdapter(Context context, ArrayList<String> sounds) {

        this.context = context;
        this.sounds = sounds;

    }

    @Override
    public int getCount() {

        return sounds.size();

    }

    @Override
    public Object getItem(int position) {

        return sounds.get(position);

    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0; SoundsActivity works from the position instead.
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A fresh row is inflated on every call. Passing parent with false gives it layout
        // parameters without attaching it.
        convertView = inflater.inflate(R.layout.sound_item,parent,false);

        TextView soundName = (TextView)convertView.findViewById(R.id.sound_item_name);

        String sound = sounds.get(position);

        soundName.setText(sound);


        return convertView;
    }
}
