/*
 * Screen whose one action, openStore, hands off to StoreUtils.goToStore; ForceUpdateActivity_
 * binds its view.
 */
package fr.zalrotec.veli.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.zalrotec.veli.utils.StoreUtils;

public class ForceUpdateActivity extends AppCompatActivity {

    TextView goToStore;

    public void openStore() {
        StoreUtils.goToStore(this);
    }
}
