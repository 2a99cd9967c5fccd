package filter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.syneno.christmasphotoframes.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.photoeditor.model.CategoryBackground;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import mb.l_2;
import mb.q_2;

import photoview.PhotoView;

/**
 * Shows one tab per filter category, each an OverlayFragment. Picking a filter downloads or reuses
 * a cached image and blends it with originalBitmap off screen. The result is masked to the
 * original's alpha and shown in previewImage. Save hands the preview bitmap to the host activity.
 */
public class FilterFragment extends Fragment implements FilterCallback {
    public Bitmap originalBitmap;
    public EditorHost host;
    public static final int DEFAULT_POSITION = 0;
    public ViewPager2 viewPager;
    public CategoryPagerAdapter pagerAdapter;
    public ArrayList<CategoryBackground> categories;
    public TabLayout tabLayout;
    public LinearLayout noInternetLayout;
    public ProgressBar progressBar;
    public ImageView previewImage;
    public int selectedIndex = 0;

    @Override
    public final void F(Bundle bundle) {
        super.F(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.online_filter_fragment, container, false);
        viewPager = rootView.findViewById(R.id.filterPager);
        progressBar = rootView.findViewById(R.id.progressbar_filter);
        noInternetLayout = rootView.findViewById(R.id.no_internet_filter);
        previewImage = rootView.findViewById(R.id.preview);
        // originalBitmap must be set before the view is created. It is also the blend input, the
        // mask in FilterTask, and what the "original" entry restores.
        previewImage.setImageBitmap(originalBitmap);
        tabLayout = rootView.findViewById(R.id.tab_filter_view);
        ImageView ivWatermark = rootView.findViewById(R.id.iv_watermark);
        rootView.findViewById(R.id.imgSave).setOnClickListener(view -> {
            // The cast holds because previewImage only ever receives bitmaps through
            // setImageBitmap.
            Bitmap bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
            // The host must be a ChristmasEditorActivity, otherwise this cast throws
            // ClassCastException.
            ChristmasEditorActivity activity = (ChristmasEditorActivity) host;
            activity.currentBitmap = bitmap;
            // selectedIndex is 1 only when the last pick came through OfflineItemClickListener,
            // which handles items with isads == 1.
            activity.onlineFilterApplied = selectedIndex == 1;
            PhotoView photoView = activity.photoView;
            if (photoView != null) {
                // Replace the secondary image when there is one, otherwise the primary one
                if (photoView.secondaryBitmap != null) {
                    photoView.secondaryBitmap = bitmap;
                } else {
                    photoView.primaryBitmap = bitmap;
                }
                photoView.invalidate();
            }
            activity.refreshPhoto();
            getActivity().onBackPressed();
        });
        rootView.findViewById(R.id.imgClose).setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        // Tapping the no-internet layout retries the whole category load.
        noInternetLayout.setOnClickListener(v -> showCategories());
        showCategories();
        return rootView;
    }

    /**
     * If decoding returns null (missing or unreadable file), the progress dialog opened by
     * selectFilter is dismissed here. Otherwise FilterTask dismisses it in onPostExecute.
     */
    public void applyFilterFile(String path) {
        Bitmap assetBitmap = BitmapFactory.decodeFile(path);
        if (assetBitmap != null) {
            FilterTask filterTask = new FilterTask();
            filterTask.execute(assetBitmap);
        } else AppUtils.dismissProgress();
    }

    /**
     * Filter images are cached at rootPath/itemCat/id. The file is reused when present and
     * downloaded otherwise. The directory is created first if needed. selectedIndex is updated
     * before any file work.
     */
    public void selectFilter(BackgroundModel models, int selected, String itemCat) {
        AppUtils.showProgressDialog(getActivity());
        String myPathDIr = ChristmasEditorFrameApplication.instance.rootPath + "/" + itemCat;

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
            AppUtils.ensureDirectory(myPathDIr);
            downloadFilterImage(models.getUrl(), myPathDIr, models.getId());
        }
    }

    /**
     * The cached category list is refreshed from the database once it is older than a day. With no
     * cache, it is fetched only when online, otherwise the no-internet layout is shown. An
     * existing pager is never rebuilt.
     */
    public void showCategories() {
        progressBar.setVisibility(View.VISIBLE);
        getActivity();
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getActivity(), "FILTERCATEGORYDATAPORTDATE"))) {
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
            // The cached list is assigned directly, so the empty list created just before is
            // discarded.
            categories = (ArrayList<CategoryBackground>) AppPrefs.getObject(getActivity(), "CATEGORYDATAFILTER");
            setupPager();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces categories with the snapshot's children. Only a non-empty result builds the pager
     * and is cached with today's date. An empty result or an error leaves the spinner visible and
     * the cache untouched. The getActivity() checks cover a reply arriving after the fragment has
     * detached.
     */
    public void fetchCategories() {
        ChristmasEditorFrameApplication.database.i("ChristmasPhotoEditor/Filter/Category").f().b(new f9.m_2() {
            @Override
            public void a(f9.a_2 snapshot) {
                categories = new ArrayList<>();
                for (f9.a_2 child : snapshot.a()) {
                    CategoryBackground uploadModel = child.d(CategoryBackground.class);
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
            public void b(f9.b_2 error) {
            }
        });
    }

    /**
     * Runs at most once per fragment, since later calls find pagerAdapter set. Tab titles read the
     * categories field at the moment each tab is created.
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
     * On success, the path stored on the finished request is passed to applyFilterFile. On error,
     * the message is toasted and the progress dialog dismissed. A null filterPath only shows a
     * retry toast.
     */
    public void downloadFilterImage(String url, String filterPath, String id) {
        if (filterPath != null) {
            String pathFilterItem = xb.e_2.d(filterPath, id);
            Object instance = q_2.c;
            mb.c_2 fileDownloadRequest = new mb.c_2(url);
            fileDownloadRequest.n(pathFilterItem);
            fileDownloadRequest.j = 300;
            fileDownloadRequest.m();
            fileDownloadRequest.h = new l_2() {
                @Override
                public void b(mb.a_2 mbsRequestResponse) {
                    mb.c_2 request =
                            (mb.c_2) mbsRequestResponse;
                    applyFilterFile(request.e);
                }

                @Override
                public void d(Throwable throwable) {
                    String errorMSG = throwable.getMessage();
                    Toast.makeText(getActivity(), errorMSG, Toast.LENGTH_LONG).show();
                    AppUtils.dismissProgress();
                }

                @Override
                public void c() {
                }

                @Override
                public void e() {
                }

                @Override
                public void f() {
                }

                @Override
                public void g() {
                }

                @Override
                public void i() {
                    AppUtils.dismissProgress();
                }
            };
            fileDownloadRequest.o();
        } else {
            Toast.makeText(getActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void H() {
        L = true;
    }

    @Override
    public final void S(View view) {
    }

    /**
     * Carries no members; the save handler casts it to ChristmasEditorActivity.
     */
    public interface EditorHost {
    }

    /**
     * Builds one OverlayFragment per category, passing its index, its name and this fragment as
     * callback.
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
            // OverlayFragment adds the "original" entry only when position is 0.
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
     * Runs the GL blend on a background thread, then masks and shows the result on the UI thread.
     */
    public final class FilterTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Bitmap... params) {
            Bitmap secondBitmap = params[0];
            // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is ES 2.0.
            // Older devices get an exception here.
            boolean supportsEs2 = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                    .getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
            if (!supportsEs2) throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");

            final od.b_2 firstImage = new od.b_2();
            final nd.e_2 firstImageRenderer = new nd.e_2(firstImage);
            // The first input is the photo and the second is the downloaded filter image.
            Bitmap firstimageBitmap = originalBitmap;
            firstImageRenderer.e(firstimageBitmap);

            final od.c_2 secondImage = new od.c_2();
            secondImage.g(secondBitmap);
            firstImageRenderer.d(new nd.b_2(firstImageRenderer, secondImage));

            final nd.e_2 secondImageRenderer = new nd.e_2(secondImage);
            secondImageRenderer.u = firstImageRenderer.u;
            secondImageRenderer.v = firstImageRenderer.v;
            secondImageRenderer.t = 1;
            secondImageRenderer.b();
            secondImageRenderer.w = 2;

            // The offscreen buffer uses the photo's size, so the output lines up pixel for pixel
            // with originalBitmap.
            final nd.f pixelBuffer = new nd.f(
                    firstimageBitmap.getWidth(), firstimageBitmap.getHeight());
            pixelBuffer.a = secondImageRenderer;
            // The GL context belongs to the thread that created the buffer. On any other thread,
            // setup is skipped and secondImageBitmap stays null.
            if (!Thread.currentThread().getName().equals(pixelBuffer.l)) {
                Log.e("PixelBuffer", "setRenderer: This thread does not own the OpenGL context.");
            } else {
                pixelBuffer.a.onSurfaceCreated(pixelBuffer.k, pixelBuffer.h);
                pixelBuffer.a.onSurfaceChanged(pixelBuffer.k, pixelBuffer.b, pixelBuffer.c);
            }
            secondImageRenderer.e(firstimageBitmap);

            // Render offscreen and read the result back
            GLSurfaceView.Renderer renderer = pixelBuffer.a;
            Bitmap secondImageBitmap = null;
            if (renderer == null) {
                Log.e("PixelBuffer", "getBitmap: Renderer was not set.");
            } else if (!Thread.currentThread().getName().equals(pixelBuffer.l)) {
                Log.e("PixelBuffer", "getBitmap: This thread does not own the OpenGL context.");
            } else {
                pixelBuffer.a.onDrawFrame(pixelBuffer.k);
                pixelBuffer.a.onDrawFrame(pixelBuffer.k);
                pixelBuffer.d = Bitmap.createBitmap(pixelBuffer.b, pixelBuffer.c, Bitmap.Config.ARGB_8888);
                // Fills the bitmap from the current GL framebuffer.
                GPUImageNativeLibrary.adjustBitmap(pixelBuffer.d);
                secondImageBitmap = pixelBuffer.d;
            }
            secondImage.a();

            secondImageRenderer.d(new nd.c_2(secondImageRenderer));

            // Release the offscreen EGL surface and context
            pixelBuffer.a.onDrawFrame(pixelBuffer.k);
            pixelBuffer.a.onDrawFrame(pixelBuffer.k);
            EGL10 egl = pixelBuffer.e;
            EGLDisplay display = pixelBuffer.f;
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            // Unbinding first means the surface and context are no longer current when destroyed.
            egl.eglMakeCurrent(display, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
            pixelBuffer.e.eglDestroySurface(pixelBuffer.f, pixelBuffer.j);
            pixelBuffer.e.eglDestroyContext(pixelBuffer.f, pixelBuffer.i);
            pixelBuffer.e.eglTerminate(pixelBuffer.f);

            firstImageRenderer.d(new nd.b_2(firstImageRenderer, secondImage));
            firstImageRenderer.e(firstimageBitmap);

            return secondImageBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // SRC_IN keeps the filtered pixels only where the photo has alpha, scaled by it. A
            // photo pixel with alpha 0 stays transparent, alpha 255 shows the filtered pixel
            // fully, and alpha 128 shows it at about half opacity.
            Paint maskedPaint = new Paint();

            Bitmap resultBitmap = Bitmap.createBitmap(
                    originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskedCanvas = new Canvas(resultBitmap);
            maskedCanvas.drawColor(Color.TRANSPARENT);
            maskedCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskedCanvas.drawBitmap(result, 0f, 0f, maskedPaint);
            previewImage.setImageBitmap(resultBitmap);
            AppUtils.dismissProgress();
        }
    }

}
