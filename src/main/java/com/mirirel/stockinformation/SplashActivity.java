/*
 * Hands the launch straight on to MainActivity: the splash layout is set and bound, then a new
 * intent to MainActivity carries the launching intent's action, MIME type and extras, is started,
 * and this activity finishes.
 */
package com.mirirel.stockinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Launcher. Shows the splash image, opens MainActivity with the launching intent's action, type
 * and extras, and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.as_layout)
    View layout;
    @BindView(R.id.as_splash_imageview)
    ImageView splashImageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        Intent intent = new Intent(this, MainActivity.class);
        // Only action, type and extras are copied; the launching intent's data URI, categories and
        // flags do not reach MainActivity.
        intent.setAction(getIntent().getAction());
        intent.setType(getIntent().getType());
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing right after startActivity keeps this activity out of the back stack, so Back
        // from MainActivity does not return here.
        finish();
    }
}
