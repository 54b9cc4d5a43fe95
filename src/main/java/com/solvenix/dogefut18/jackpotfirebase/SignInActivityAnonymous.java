/*
 * Has no layout of its own. On creation it starts an anonymous Firebase sign-in. On success it
 * opens FirebaseActivity; on failure it shows an error toast and opens MainActivity. It then
 * finishes itself in both cases.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in to Firebase anonymously, then opens the jackpot again; on failure it goes back to the
 * main screen.
 */
public class SignInActivityAnonymous extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this activity ties the listener to it, so the callback is dropped if the
        // activity stops before sign-in completes.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    startActivity(new Intent(SignInActivityAnonymous.this, FirebaseActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.signin_other_error, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SignInActivityAnonymous.this, MainActivity.class));
                }
                // Runs after either branch, so Back does not return to this blank screen.
                finish();
            }
        });
    }
}
