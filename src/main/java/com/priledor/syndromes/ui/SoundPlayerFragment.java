/*
 * Dialog that plays one raw audio resource in a loop while it is open. newInstance stores the
 * resource name in the arguments, onCreateDialog looks it up and starts the MediaPlayer, and
 * onDismiss stops and releases it, so the player lives as long as the dialog.
 */
package com.priledor.syndromes.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.priledor.syndromes.R;

public class SoundPlayerFragment extends DialogFragment{

    MediaPlayer mp;

    static SoundPlayerFragment newInstance(String soundName) {

        SoundPlayerFragment soundPlayerFragment = new SoundPlayerFragment();

        Bundle args = new Bundle();
        // Arguments are kept across fragment recreation, so the name is still there when the
        // dialog is rebuilt.
        args.putString("sound", soundName);

        soundPlayerFragment.setArguments(args);

        return soundPlayerFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sound_player, container, false);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String soundName = getArguments().getString("sound");

        // getIdentifier returns 0 when no raw resource has this name; e.g. "bruxismo_audio" must
        // match a file in res/raw.
        int soundId = getResources().getIdentifier(soundName, "raw", getContext().getPackageName());

        if(soundId!=0){

            mp = MediaPlayer.create(getContext(),soundId);

        }

        // Looping keeps the sound repeating until the dialog is dismissed.
        mp.setLooping(true);

        mp.start();

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Playback stops and the player is released when the dialog is dismissed.
        mp.stop();
        mp.release();

    }
}
