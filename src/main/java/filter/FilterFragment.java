/*
 * Lets the user pick a lookup-table filter for the editor's photo and writes the result back into
 * the editor. Categories come from a one-day cache or the database and become ViewPager2 pages,
 * one OverlayFragment per category. A thumbnail tap comes back through selectFilter, which reuses
 * a filter image already on disk or downloads it first. FilterTask then applies it off the main
 * thread and masks the output to the photo's own alpha before showing it in the preview. The
 * caller must set originalBitmap and host before the view is created, and host must be a
 * ChristmasEditorActivity for saving to work.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.fragments.AppPrefs;
import app.photoframe.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryBackground;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

import editor.BlendPreviewView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class FilterFragment extends Fragment implements FilterCallback {
    /**
     * The unfiltered photo. It is shown first, fed to every FilterTask run and used as the alpha
     * mask, and the restore-original thumbnail puts it back in the preview.
     */
    public Bitmap originalBitmap;
    /**
     * The save handler casts this to ChristmasEditorActivity; the empty EditorHost type adds no
     * methods of its own.
     */
    public EditorHost host;
    public static final int DEFAULT_POSITION = 0;
    public ViewPager2 viewPager;
    public CategoryPagerAdapter pagerAdapter;
    public ArrayList<CategoryBackground> categories;
    public TabLayout tabLayout;
    public LinearLayout noInternetLayout;
    public ProgressBar progressBar;
    public ImageView previewImage;
    /**
     * Holds 1 when the last pick came through OfflineItemClickListener and 0 when it came through
     * ItemClickListener; saving turns it into the activity's onlineFilterApplied flag.
     */
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.online_filter_fragment, container, false);
        viewPager = rootView.findViewById(R.id.filterPager);
        progressBar = rootView.findViewById(R.id.progressbar_filter);
        noInternetLayout = rootView.findViewById(R.id.no_internet_filter);
        previewImage = rootView.findViewById(R.id.preview);
        // The preview starts as the unfiltered photo, so saving without a pick writes that photo
        // back.
        previewImage.setImageBitmap(originalBitmap);
        tabLayout = rootView.findViewById(R.id.tab_filter_view);
        ImageView ivWatermark = rootView.findViewById(R.id.iv_watermark);
        rootView.findViewById(R.id.imgSave).setOnClickListener(view -> {
            // The preview is only given bitmaps through setImageBitmap, so its drawable is a
            // BitmapDrawable holding what is on screen now: either the original or the last masked
            // filter result.
            Bitmap bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
            ChristmasEditorActivity activity = (ChristmasEditorActivity) host;
            activity.bitmap = bitmap;
            activity.onlineFilterApplied = selectedIndex == 1;
            BlendPreviewView photoView = activity.photoEditView;
            if (photoView != null) {
                // Replace the secondary image when there is one, otherwise the primary one
                if (photoView.secondaryBitmap != null) {
                    photoView.secondaryBitmap = bitmap;
                } else {
                    photoView.primaryBitmap = bitmap;
                }
                photoView.invalidate();
            }
            // Once the editor has the new bitmap and has redrawn, going back closes this screen;
            // imgClose does the same without touching the editor.
            activity.refreshPhoto();
            getActivity().onBackPressed();
        });
        rootView.findViewById(R.id.imgClose).setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        // The no-internet layout also works as a retry button that reruns the category lookup.
        noInternetLayout.setOnClickListener(v -> showCategories());
        showCategories();
        return rootView;
    }

    /**
     * Shared by two routes, a filter file already on disk and a finished download. A file that
     * does not decode closes the progress dialog so the screen is not left blocked.
     */
    public void applyFilterFile(String path) {
        Bitmap assetBitmap = BitmapFactory.decodeFile(path);
        if (assetBitmap != null) {
            FilterTask filterTask = new FilterTask();
            filterTask.execute(assetBitmap);
        } else AppUtils.dismissProgress();
    }

    /**
     * Handles a thumbnail tap. The filter file lives at filterPath/itemCat/id, so category Warm
     * and id 12 give .../Warm/12. If that file exists it is applied at once; otherwise it is
     * downloaded to that folder first. The progress dialog opened here is closed by FilterTask, or
     * by a decode or download failure.
     */
    public void selectFilter(BackgroundModel models, int selected, String itemCat) {
        AppUtils.showProgressDialog(getActivity());
        String myPathDIr = ChristmasEditorFrameApplication.instance.filterPath + "/" + itemCat;

        if (AppUtils.fileExists(myPathDIr)) {
            AppUtils.showProgressDialog(getActivity());
            selectedIndex = selected;
            String filePath = myPathDIr + "/" + models.getId();
            if (AppUtils.fileExists(filePath)) {
                applyFilterFile(filePath);
            } else {
                downloadFilterImage(models.getUrl(), myPathDIr, models.getId());
            }
        } else {
            selectedIndex = selected;
            getActivity();
            // A missing category folder is created first so the download has somewhere to land.
            AppUtils.ensureDirectory(myPathDIr);
            downloadFilterImage(models.getUrl(), myPathDIr, models.getId());
        }
    }

    /**
     * An old (a day) cached category list is refreshed from the database while online. With no
     * cache, it is fetched only when online, otherwise the no-internet layout is shown. An
     * existing pager is never rebuilt.
     */
    public void showCategories() {
        progressBar.setVisibility(View.VISIBLE);
        getActivity();
        // A stale date forces a refetch even when a cached list exists. Offline, a stale cache
        // drops through to the branches below and is still used.
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getActivity(), "FILTERCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(getActivity())) {
            fetchCategories();
        } else if (AppPrefs.getObject(getActivity(), "CATEGORYDATAFILTER") == null) {
            boolean isInternetAvailable = AppUtils.isNetworkConnected(getActivity());
            View noInternet = noInternetLayout;
            View loaderView = progressBar;
            if (isInternetAvailable) {
                noInternet.setVisibility(View.GONE);
            } else {
                loaderView.setVisibility(View.INVISIBLE);
                noInternet.setVisibility(View.VISIBLE);
            }
            if (isInternetAvailable) {
                fetchCategories();
            }
        } else if (pagerAdapter == null) {
            categories = new ArrayList<>();
            categories = (ArrayList<CategoryBackground>) AppPrefs.getObject(getActivity(), "CATEGORYDATAFILTER");
            setupPager();
        } else {
            // The pager already exists, so only the spinner needs hiding.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces categories with the snapshot's children. Only a non-empty result builds the pager
     * and is cached with today's date. An empty result leaves the spinner visible and
     * the cache untouched. The getActivity() checks cover a reply arriving after the fragment has
     * detached.
     */
    public void fetchCategories() {
        // Children are ordered by their order field, so the tabs follow that order. A single-value
        // listener reads once and stops listening.
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Filter/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The retry layout is hidden even when the reply turns out to be empty.
                noInternetLayout.setVisibility(View.GONE);
                categories = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground uploadModel = child.getValue(CategoryBackground.class);
                    categories.add(uploadModel);
                }
                if (categories.size() >= 1) {
                    if (getActivity() != null) {
                        if (pagerAdapter == null) {
                            setupPager();
                        }
                    }
                    if (getActivity() != null) {
                        AppPrefs.putObject(getActivity(), "CATEGORYDATAFILTER", categories);
                        AppPrefs.putString(getActivity(), "FILTERCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed refresh falls back on the cached list; with none, the retry layout shows.
                if (getActivity() == null) return;
                categories = (ArrayList<CategoryBackground>) AppPrefs.getObject(getActivity(), "CATEGORYDATAFILTER");
                if (categories != null) {
                    setupPager();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the spinner, and creates the adapter and tab titles only on the first call; later
     * calls leave the existing pages as they are. Tab titles are read by position from the
     * categories field.
     */
    public void setupPager() {
        progressBar.setVisibility(View.INVISIBLE);
        if (pagerAdapter == null) {
            pagerAdapter = new CategoryPagerAdapter(getActivity(), categories);
            viewPager.setAdapter(pagerAdapter);
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                tab.setText(categories.get(position).getCat_name());
            }).attach();
        }
    }


    /**
     * Downloads url into filterPath under the file name id, then applies it. generateFilePath
     * joins the folder and the name, which matches the path selectFilter checks, so a later pick
     * of the same filter is read from disk.
     */
    public void downloadFilterImage(String url, String filterPath, String id) {
        if (filterPath != null) {
            String pathFilterItem = FileDownloadUtils.generateFilePath(filterPath, id);
            BaseDownloadTask fileDownloadRequest = FileDownloader.getImpl().create(url);
            // Passing false marks the path as a file rather than a folder.
            fileDownloadRequest.setPath(pathFilterItem, false);
            fileDownloadRequest.setCallbackProgressTimes(300);
            fileDownloadRequest.setMinIntervalUpdateSpeed(400);
            fileDownloadRequest.setListener(new FileDownloadListener() {
                @Override
                public void completed(BaseDownloadTask task) {
                    // Carries on the same way as a file found on disk, using the saved file's
                    // path.
                    applyFilterFile(task.getPath());
                }

                @Override
                public void error(BaseDownloadTask task, Throwable throwable) {
                    // The download's error message is shown and the dialog closed; no filter is
                    // applied.
                    String errorMSG = throwable.getMessage();
                    Toast.makeText(getActivity(), errorMSG, Toast.LENGTH_LONG).show();
                    AppUtils.dismissProgress();
                }

                @Override
                public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                }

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
                    // Closes the dialog only; no filter is applied.
                    AppUtils.dismissProgress();
                }
            });
            fileDownloadRequest.start();
        } else {
            // With no folder nothing is downloaded, and only a retry prompt is shown.
            Toast.makeText(getActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public interface EditorHost {
    }

    /**
     * Builds one OverlayFragment page per category, in list order.
     */
    public final class CategoryPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categories;

        public CategoryPagerAdapter(FragmentActivity activity, ArrayList<CategoryBackground> categories) {
            super(activity);
            this.categories = categories;
        }

        @Override
        public Fragment createFragment(int position) {
            String category = categories.get(position).getCat_name();
            OverlayFragment fragment = new OverlayFragment();
            // Settings are handed over as fields, not arguments. Position 0 lets the first page
            // add the restore-original thumbnail, and callback routes taps back to this fragment.
            fragment.position = position;
            fragment.callback = FilterFragment.this;
            fragment.category = category;
            return fragment;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Applies the filter off the main thread, then masks the result back on the main thread.
     */
    public final class FilterTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Bitmap... params) {
            Bitmap secondBitmap = params[0];
            // GPUImage: the photo, with the downloaded filter image as the lookup table.
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setImage(originalBitmap);
            GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
            lookupFilter.setBitmap(secondBitmap);
            gpuImage.setFilter(lookupFilter);
            // Renders the photo through the lookup filter into the bitmap that onPostExecute
            // receives.
            Bitmap secondImageBitmap = gpuImage.getBitmapWithFilterApplied();
            return secondImageBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            Paint maskedPaint = new Paint();

            // The canvas has the photo's size, and both bitmaps are drawn at the origin.
            Bitmap resultBitmap = Bitmap.createBitmap(
                    originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskedCanvas = new Canvas(resultBitmap);
            maskedCanvas.drawColor(Color.TRANSPARENT);
            maskedCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            // SRC_IN keeps each filtered pixel only as far as the photo below it is opaque. A
            // fully transparent photo pixel stays transparent, and an opaque one takes the
            // filtered colour.
            maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskedCanvas.drawBitmap(result, 0f, 0f, maskedPaint);
            // This is the bitmap the save handler later copies into the editor.
            previewImage.setImageBitmap(resultBitmap);
            AppUtils.dismissProgress();
        }
    }

}
