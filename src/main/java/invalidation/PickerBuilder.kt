/*
 * Collects picker settings in a SelectConfig through chained setters and launches the multi-image
 * picker activity with that config and the presenter as intent extras. The result is delivered to
 * the caller's callback through a headless launcher fragment that keeps pending callbacks keyed by
 * request code. Both config and presenter are shared by every method and are cast to SelectConfig
 * and PickerPresenter on use. Setters should be called before pickImages, which recomputes the
 * image and video flags from the chosen types and refuses to launch when no type is set or the
 * previous call was too recent.
 */
package invalidation

import android.app.Activity
import android.content.Intent
import picker.FilePickCallback
import callbacks.PickCallbackWrapper
import clicks.ClickGuard
import com.syneno.christmasphotoframes.R
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import common.Callbacks
import launchers.LauncherFragment
import mime.ImageFormat
import presenters.PickerPresenter
import selection.SelectConfig
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicInteger

class PickerBuilder {
    var config: Any?
    var presenter: Any?

    fun updateMimeFlags() {
        // Returns with no change when config is null, and clears both flags first so that types
        // dropped since the last call no longer count.
        val current = config as SelectConfig? ?: return
        current.hasVideo = false
        current.hasImage = false
        // Each type is checked against the video group and the five image formats separately, so a
        // type in neither group leaves both flags false.
        for (mime in current.mimeTypes!!) {
            if (ImageFormat.videoFormats().contains(mime)) {
                (config as SelectConfig).hasVideo = true
            }
            if (EnumSet.of(
                    ImageFormat.JPEG,
                    ImageFormat.PNG,
                    ImageFormat.GIF,
                    ImageFormat.BMP,
                    ImageFormat.WEBP
                ).contains(mime)
            ) {
                (config as SelectConfig).hasImage = true
            }
        }
    }

    fun mimeTypes(q: Set<ImageFormat?>): PickerBuilder {
        // An empty set is ignored, so the types set earlier stay in effect.
        if (q.isNotEmpty()) {
            (config as SelectConfig).mimeTypes = q
        }
        return this
    }

    fun pickImages(activity: Activity, callback: FilePickCallback) {
        // The flags are recomputed here so that they match the last types given before launch.
        updateMimeFlags()

        val mimeTypes = (config as SelectConfig).mimeTypes
        // With no types, an error code goes to the callback and a tip is shown, and nothing is
        // launched.
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            Callbacks.dispatchError(callback, -268892)
            (presenter as PickerPresenter).showTip(
                activity,
                activity.getString(R.string.picker_str_tip_mimeTypes_empty)
            )
            return
        }

        val selectConfig = config as SelectConfig
        val pickerPresenter = presenter as PickerPresenter
        // Reads a static of the picker activity; the value itself is not used.
        MultiImagePickerActivity.F
        val elapsed = System.currentTimeMillis() - ClickGuard.lastClickTime
        var retry = 0
        val clickAllowed = elapsed > 300L
        // The timestamp is updated even when the call is rejected. For example, a call 200 ms
        // after a launch is blocked and resets the clock, so a call at 450 ms sees only 250 ms and
        // is blocked too.
        ClickGuard.lastClickTime = System.currentTimeMillis()
        // Launches only when more than 300 ms passed since the previous call.
        if (clickAllowed) {
            val intent = Intent(activity, MultiImagePickerActivity::class.java)
            intent.putExtra("MultiSelectConfig", selectConfig)
            intent.putExtra("IPickerPresenter", pickerPresenter)
            // Reuses the launcher fragment tagged PLauncher when present. Otherwise it adds one
            // and runs pending transactions so the fragment is attached before
            // startActivityForResult is called on it.
            val launcher: LauncherFragment? = activity.fragmentManager
                .findFragmentByTag("PLauncher") as LauncherFragment?
            val finalLauncher = launcher ?: LauncherFragment().also { newLauncher ->
                val fm = activity.fragmentManager
                fm.beginTransaction()
                    .add(newLauncher, "PLauncher")
                    .commitAllowingStateLoss()
                fm.executePendingTransactions()
            }
            val wrapper = PickCallbackWrapper(callback)
            var requestCode: Int
            // Draws codes from 0 to 65534 until one has no pending callback, for at most ten
            // draws, and the last draw is used however the loop ends.
            do {
                requestCode = finalLauncher.random.nextInt(65535)
                retry++
            } while (finalLauncher.pendingCallbacks.indexOfKey(
                    requestCode
                ) >= 0 && retry < 10
            )

            // The wrapped callback is stored under the same code that is passed to
            // startActivityForResult.
            finalLauncher.pendingCallbacks.put(requestCode, wrapper)
            finalLauncher.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Always sets four columns, since the count is not a parameter.
     */
    fun setColumnCount(): PickerBuilder {
        (config as SelectConfig).columnCount = 4
        return this
    }

    fun disableCamera(): PickerBuilder {
        (config as SelectConfig).showCamera = false
        return this
    }

    fun setSelectMode(): PickerBuilder {
        (config as SelectConfig).selectMode = 1
        return this
    }

    fun disableSelectAll(): PickerBuilder {
        (config as SelectConfig).selectAllEnabled = false
        return this
    }

    fun disableExtraOption(): PickerBuilder {
        (config as SelectConfig).extraOptionEnabled = false
        return this
    }

    fun setPageZero(): PickerBuilder {
        (config as SelectConfig).startPage = 0
        return this
    }

    fun enablePreview(): PickerBuilder {
        (config as SelectConfig).previewEnabled = true
        return this
    }

    fun disableCrop(): PickerBuilder {
        (config as SelectConfig).cropEnabled = false
        return this
    }

    fun disableTitle(): PickerBuilder {
        (config as SelectConfig).showTitle = false
        return this
    }

    fun enableCompress(): PickerBuilder {
        (config as SelectConfig).compressEnabled = true
        return this
    }

    constructor() {
        config = AtomicInteger()
        presenter = AtomicInteger()
    }

    /**
     * Starts from a default SelectConfig that the chained setters change, and the presenter is
     * later put into the launch intent.
     */
    constructor(presenter: PickerPresenter) {
        config = SelectConfig()
        this.presenter = presenter
    }
}
