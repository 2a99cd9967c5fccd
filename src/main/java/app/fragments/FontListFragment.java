/*
 * Shows the online font list: on creation it reads the Firebase node ChristmasPhotoEditor/Font
 * once, and FontLoadCallback fills fonts and installs the adapter. Each row shows a thumbnail and,
 * while the font file is missing from the app's font folder, a download label whose
 * FontDownloadClickListener calls downloadFont. downloadFont opens a progress dialog and starts a
 * FileDownloader task whose FontSaveCallback closes the dialog and rebinds the rows when the task
 * ends; onDestroy closes it too.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoframe.AppUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;

import java.util.ArrayList;

public class FontListFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled and replaced by FontLoadCallback; null until the first reply arrives.
     */
    public ArrayList<BackgroundModel> fonts;
    public RecyclerView fontRecycler;
    public ProgressBar progressBar;
    public FontAdapter fontAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.online_text_layout, container, false);
        fontRecycler = (RecyclerView) rootView.findViewById(R.id.rlFontList);
        progressBar = rootView.findViewById(R.id.mPbTextOnline);
        rootView.findViewById(R.id.imgclseddfontlist).setOnClickListener(this);
        fontRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With no connection nothing is requested, so the list stays empty until the fragment is
        // created again.
        if (AppUtils.isNetworkConnected(requireActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // One-shot read ordered by key, so rows keep key order; the callback hides the bar
            // once it gets items or an error.
            ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Font").orderByKey().addListenerForSingleValueEvent(new FontLoadCallback(this));
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Closes a download dialog still showing when the list goes away.
        AppUtils.dismissProgress();
        super.onDestroy();
    }

    public final void downloadFont(BackgroundModel backgroundModel) {
        if (AppUtils.isNetworkConnected(requireActivity())) {
            AppUtils.showProgressDialog(requireActivity());

            String path = ChristmasEditorFrameApplication.instance.fontPath;
            String downloadUrl = backgroundModel.getUrl();
            // The file name is the font id plus the URL's extension; onBindViewHolder checks the
            // same name under fontPath to decide whether to show the label.
            String filename = backgroundModel.getId() + AppUtils.getFileExtension(backgroundModel.getUrl());


            if (path != null) {
                final String filePath = FileDownloadUtils.generateFilePath(path, filename);
                BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
                // false makes filePath the target file itself rather than a folder to save into.
                downloadTask.setPath(filePath, false);
                downloadTask.setCallbackProgressTimes(300);
                downloadTask.setMinIntervalUpdateSpeed(400);
                downloadTask.setListener(new FontSaveCallback(FontListFragment.this));
                downloadTask.start();
            } else {
                // Without a font folder no download can start, so the dialog opened above is
                // closed here.
                AppUtils.dismissProgress();
                Toast.makeText(requireActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Either editor's Back pops this list.
        if (view.getId() == R.id.imgclseddfontlist) {
            requireActivity().onBackPressed();
        }
    }

    public final class FontAdapter extends RecyclerView.Adapter {
        public ArrayList<BackgroundModel> fonts;
        /**
         * Lets row listeners reach the fragment that created this adapter.
         */
        final FontListFragment owner = FontListFragment.this;

        public FontAdapter(ArrayList<BackgroundModel> effectList) {
            this.fonts = effectList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_ttf, parent, false);
            return new FontViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FontViewHolder fontViewHolder = (FontViewHolder) holder;
            fontViewHolder.downloadText.setVisibility(View.INVISIBLE);
            // A new listener on each bind reads the position at click time, so a recycled holder
            // downloads the font it now shows.
            fontViewHolder.downloadText.setOnClickListener(new FontDownloadClickListener(this, fontViewHolder));
            // The label shows only while that file is missing; after a download completes,
            // FontSaveCallback rebinds the rows and this check hides it.
            if (AppUtils.fileExists(ChristmasEditorFrameApplication.instance.fontPath + "/" + fonts.get(position).getId() + AppUtils.getFileExtension(fonts.get(position).getUrl()))) {
                fontViewHolder.downloadText.setVisibility(View.INVISIBLE);
            } else fontViewHolder.downloadText.setVisibility(View.VISIBLE);

            // ImageLoadListener returns false, so Glide shows the thumbnail or its failure as
            // usual.
            com.bumptech.glide.Glide.with(FontListFragment.this)
                    .load(fonts.get(position).getTurl())
                    .listener(new ImageLoadListener())
                    .into(fontViewHolder.thumbImage);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; RecyclerView reads ids only when stable ids are enabled.
            return 0;
        }

        public final class FontViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView downloadText;

            public FontViewHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.ivFirst);
                downloadText = (TextView) view.findViewById(R.id.txtDownload);
            }
        }
    }
}
