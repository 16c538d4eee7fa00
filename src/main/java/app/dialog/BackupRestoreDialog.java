package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.pellania.melrarel.R;

import kotlin.jvm.functions.Function0;
import ui.click.ClickDispatcher;

/**
 * Asks whether to back the projects up to a zip or to restore them from one. Both buttons close the
 * dialog (ClickDispatcher kind 7) and run onBackup or onRestore.
 */
public final class BackupRestoreDialog extends DialogFragment {
    public Function0 onBackup;
    public Function0 onRestore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diag_backup_restore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ClickDispatcher clickListener = new ClickDispatcher(this, 7);
        view.findViewById(R.id.but_backup).setOnClickListener(clickListener);
        view.findViewById(R.id.but_restore).setOnClickListener(clickListener);
    }
}
