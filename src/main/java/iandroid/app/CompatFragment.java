/*
 * An empty subclass of the platform Fragment that adds no members.
 */
package iandroid.app;

import android.app.Fragment;

public class CompatFragment extends Fragment {
}
