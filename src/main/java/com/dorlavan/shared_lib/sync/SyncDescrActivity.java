/*
 * Shows a sync description screen with a button that signs the user out of their Google account.
 * onCreate relabels the sign-in button, fills in the description text, and shows the button only
 * when a signed-in account exists. onClick signs out with the SignInConfig options and hides the
 * button, and the toolbar home item goes back.
 */
package com.dorlavan.shared_lib.sync;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.SignInButton;
import com.dorlavan.shared_lib.ActivityUtils;
import com.dorlavan.shared_lib.R;
import com.dorlavan.shared_lib.ThemeUtils;

public class SyncDescrActivity extends AppCompatActivity implements View.OnClickListener {
    private SignInButton signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sync);
        ActivityUtils.setContentLayout(this, R.layout.act_sync_descr);

        signInButton = findViewById(R.id.sign_out_button);
        signInButton.setOnClickListener(this);
        // SignInButton draws its label in a child TextView, so the first TextView found gets the
        // sign-out text and the loop stops there.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView)v).setText(R.string.sign_out);
                break;
            }
        }

        // fill the description template with the app name
        TextView text_descr = findViewById(R.id.text_descr);
        // The layout's text serves as a format template that receives a fixed prefix, a dash and
        // the app name.
        String value = text_descr.getText().toString();
        String val_edit = "Acmesoft" + " - " + ThemeUtils.getAppName(this);
        text_descr.setText(String.format(value, val_edit));

        // With no last signed-in account, the button keeps whatever visibility the layout gives
        // it.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_out_button) {
            GoogleSignIn.getClient(this, SignInConfig.getSignInOptions()).signOut();
            // INVISIBLE hides the button but keeps its space in the layout.
            signInButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }
}
