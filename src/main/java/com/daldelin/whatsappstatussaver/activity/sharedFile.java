package com.daldelin.whatsappstatussaver.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives a link shared from another app and hands it to the matching screen through url.
 */
public class sharedFile extends AppCompatActivity {

    /**
     * Static hand-off to the next screen. It is null when the share carried no text.
     */
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Only links containing "likee" go to the Likee screen. Everything else, including no
        // text, goes to MainActivity.
        if (url != null && url.contains("likee")) {
            startActivity(new Intent(this, LikeeVideoDetailsActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
