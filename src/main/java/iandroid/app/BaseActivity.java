/*
 * A plain Activity subclass that declares no members of its own.
 */
package iandroid.app;

import android.app.Activity;

public class BaseActivity extends Activity {
}
