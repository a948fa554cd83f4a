/*
 * Looks up the syndrome whose id arrives as the "syndromId" extra, shows its drawable in the image
 * view with its name below, and hides the name when "hideDescription" is true.
 */
package com.priledor.syndromes.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priledor.syndromes.R;
import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.dao.SyndromDAO;

/**
 * Shows a syndrome's image large, with its name as description unless "hideDescription" is set.
 */
public class ImageDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        // A missing extra gives id 0.
        Syndrom syndrom = SyndromDAO.getSyndrome(getIntent().getIntExtra("syndromId", 0));

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(syndrom.getImageResource());

        TextView description = (TextView) findViewById(R.id.description);
        description.setText(syndrom.getName());
        // The name is set before this check, so it is in place even when hidden; the default false
        // keeps it visible.
        if (getIntent().getBooleanExtra("hideDescription", false)) {
            description.setVisibility(View.GONE);
        }
    }
}
