package fr.zalrotec.veli.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.zalrotec.veli.utils.StoreUtils;

/**
 * Opened by the "update available" notification: opens the store page of the application, then
 * finishes. It has no layout.
 */
public class NotificationToStoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreUtils.goToStore(this);
        finish();
    }
}
