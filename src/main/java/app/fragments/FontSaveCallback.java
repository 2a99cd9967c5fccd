package app.fragments;

import android.widget.Toast;

import com.syneno.christmasphotoframes.R;

import app.photoframe.AppUtils;

/**
 * Download callback for one font file. b, d and i each dismiss the progress dialog shown by
 * downloadFont.
 */
public final class FontSaveCallback extends mb.l_2 {
    public final FontListFragment fontFragment;

    public FontSaveCallback(FontListFragment fragment) {
        this.fontFragment = fragment;
    }

    @Override
    public void b(mb.a_2 task) {
        AppUtils.dismissProgress();
        // fontAdapter is set only after a non-empty font list arrived, so it can still be null
        // here.
        if (this.fontFragment.fontAdapter != null) {
            this.fontFragment.fontAdapter.f();
        }
        // Shows the font-saved message after the adapter call.
        Toast.makeText(this.fontFragment.b0(), this.fontFragment.x().getString(R.string.fontsave), Toast.LENGTH_LONG).show();
    }

    @Override
    public void c() {
    }

    @Override
    public void d(Throwable t) {
        // Shows the throwable's own message text.
        Toast.makeText(this.fontFragment.b0(), t.getMessage(), Toast.LENGTH_LONG).show();
        AppUtils.dismissProgress();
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
}
