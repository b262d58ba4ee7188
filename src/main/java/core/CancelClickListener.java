package core;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talbefen.videodownloader.funnyvideo.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Toast.makeText(activity, "My Videos needs the storage permissions", Toast.LENGTH_SHORT).show();
    }
}
