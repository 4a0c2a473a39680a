/*
 * Base fragment giving subclasses an overridable no-op reloadData hook, a long Toast helper and a
 * childFragment reference.
 */
package drive.pi.model;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
    public BaseFragment childFragment = null;

    public void reloadData () {}

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
