/*
 * Shows a two-button dialog built from the dialog_content layout; each button toasts its label and
 * then closes the fragment. onCreateView wires the buttons, onResume sizes the window when the
 * fragment is shown as a dialog, and onCancel and onDismiss only log. The negative button cancels
 * the dialog, so the cancel callback is logged as well before dismissal.
 */
package lite.simba.id.go.baznas.simbalite.widget;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import lite.simba.id.go.baznas.simbalite.R;

public class MyDialogFragment extends DialogFragment {

    private final String LOG_TAG = MyDialogFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");

        View view = inflater.inflate(R.layout.dialog_content, container,
                false);

        Button pos_btn = (Button) view
                .findViewById(R.id.pos_button);
        pos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(getString(R.string.yes));
                dismiss();
            }
        });
        Button neg_btn = (Button) view
                .findViewById(R.id.neg_button);
        neg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(getString(R.string.no));
                // getDialog() is only available when the fragment is shown as a dialog; when
                // embedded in a layout it must be dismissed directly.
                if (getShowsDialog()) {
                    getDialog().cancel();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume");

        // Skipped when embedded, since there is then no dialog window to resize.
        if (getShowsDialog()) {
            DisplayMetrics metrics = getActivity().getResources()
                    .getDisplayMetrics();
            // Uses the shorter screen side, so a 1080x1920 screen gives a 1080-pixel-wide dialog
            // in either orientation.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
        }
    }

    private void showToast(String text) {
        // Produces text such as Clicked on "X" for a label X.
        Toast.makeText(getActivity(), "Clicked on \"" + text + "\"",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.v(LOG_TAG, "onCancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v(LOG_TAG, "onDismiss");
    }


}
