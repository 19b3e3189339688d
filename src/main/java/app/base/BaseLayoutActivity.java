/*
 * Lets a subclass choose its layout through a constructor argument instead of calling
 * setContentView itself.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity that inflates the given layout as its content.
 */
public class BaseLayoutActivity extends AppCompatActivity {

    public BaseLayoutActivity(int layoutId) {
        super(layoutId);
    }
}
