/*
 * Returning true marks the up event as handled; subclasses turn the arrow on with
 * setDisplayHomeAsUpEnabled.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that use the window's action bar; its up button goes back.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
