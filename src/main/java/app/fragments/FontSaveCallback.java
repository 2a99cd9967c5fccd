/*
 * FileDownloader listener for one font download. Completion, error and warn each close the shared
 * progress dialog, and completion also rebinds the font rows so a downloaded font loses its
 * download label. The error and saved messages show only while the fragment is attached.
 */
package app.fragments;

import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.syneno.christmasphotoframes.R;

import app.photoframe.AppUtils;

public final class FontSaveCallback extends FileDownloadListener {
    public final FontListFragment fontFragment;

    public FontSaveCallback(FontListFragment fragment) {
        this.fontFragment = fragment;
    }

    @Override
    public void completed(BaseDownloadTask task) {
        AppUtils.dismissProgress();
        if (this.fontFragment.fontAdapter != null) {
            // Rebinding reruns the file-exists check in onBindViewHolder for every row.
            this.fontFragment.fontAdapter.notifyDataSetChanged();
        }
        // Shows the font-saved message after the adapter call.
        // A list closed meanwhile (the editor recreated, say) has no activity left to show it.
        if (this.fontFragment.isAdded()) {
            Toast.makeText(this.fontFragment.requireActivity(), this.fontFragment.getResources().getString(R.string.fontsave), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    @Override
    public void error(BaseDownloadTask task, Throwable t) {
        if (this.fontFragment.isAdded()) {
            // The toast text is the download exception's own message.
            Toast.makeText(this.fontFragment.requireActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
        }
        AppUtils.dismissProgress();
    }

    /**
     * Intermediate download states change nothing on screen.
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void warn(BaseDownloadTask task) {
        // warn also ends the wait, so the dialog does not stay up.
        AppUtils.dismissProgress();
    }
}
