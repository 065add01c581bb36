package com.pririvo.purchase;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.AppStore;
import com.pririvo.R;

/**
 * The purchase screen: what buying gives, and a button that starts the purchase in the app store.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        findViewById(R.id.purchase_buy).setOnClickListener(v -> {
            if (AppStore.launchPurchase(this)) {
                finish();
            } else {
                Toast.makeText(this, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
