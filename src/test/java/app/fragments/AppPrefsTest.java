/*
 * Checks that AppPrefs round-trips a list of CategoryModel objects and a string even when its
 * cached preferences handle is null before every call. The first read shows that a key never
 * written reads as null. The list comes back with both items in their order, checked by its size
 * and by the second title.
 */
package app.fragments;

import android.content.Context;

import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Test
    public void storesAndReadsBackAListOfModels() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<CategoryModel> categories = new ArrayList<>();
        for (String title : new String[]{"Santa", "Snow"}) {
            CategoryModel category = new CategoryModel();
            category.setTitle(title);
            categories.add(category);
        }
        AppPrefs.preferences = null;
        assertNull(AppPrefs.getObject(context, "CATEGORYDATASTICKER"));
        // The calls that open the preferences (a new process's first) write and read too.
        AppPrefs.preferences = null;
        AppPrefs.putObject(context, "CATEGORYDATASTICKER", categories);
        AppPrefs.preferences = null;
        // A plain string under its own key, read back by getString between the list's write and
        // its read.
        AppPrefs.putString(context, "STICKERCATEGORYDATAPORTDATE", "01 12 2026");
        AppPrefs.preferences = null;
        assertEquals("01 12 2026", AppPrefs.getString(context, "STICKERCATEGORYDATAPORTDATE"));
        AppPrefs.preferences = null;
        @SuppressWarnings("unchecked")
        List<CategoryModel> read = (List<CategoryModel>) AppPrefs.getObject(context, "CATEGORYDATASTICKER");
        assertEquals(2, read.size());
        assertEquals("Snow", read.get(1).getTitle());
    }
}
