/*
 * Robolectric tests that check the generated R constants against the packaged resources. Every
 * field must resolve to a resource with the matching package, type and name. The layouts must
 * inflate and together contain every view id, and the drawables, raw files and styles must load. A
 * few colors, dimensions, aliases and theme attributes must hold the values their names imply. All
 * tests share one context themed with AppTheme.
 */
package com.teldaria.cgamex.guopan;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Wrapping the application in AppTheme lets layouts and drawables that refer to theme
     * attributes resolve as they would in the app.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final Resources res = context.getResources();

    /**
     * Reads every public field of an R inner class by reflection; getInt(null) works because these
     * fields are static.
     */
    private static List<Integer> ids(Class<?> type) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field field : type.getFields()) {
            ids.add(field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyIdNamesItsResourceAndTheManifestUsesThem() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals("com.teldaria.cgamex.guopan", res.getResourcePackageName(id));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots, which appear as underscores in field names, so
                // dots are replaced before comparing.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        // The total pins the number of resources, so adding or removing one means updating this
        // count.
        assertEquals(184, count);
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(R.string.app_name, app.labelRes);
        assertEquals(R.drawable.app_icon, app.icon);
        assertEquals(R.style.AppTheme, app.theme);
    }

    @Test
    public void layoutsInflateWithTheirViewsAndOtherResourcesLoad() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        Map<Integer, View> roots = new HashMap<>();
        for (int layout : ids(R.layout.class)) {
            roots.put(layout, inflater.inflate(layout, null));
        }
        for (int id : ids(R.id.class)) {
            // An id passes if any inflated layout contains it, and its entry name becomes the
            // failure message.
            assertTrue(res.getResourceEntryName(id), roots.values().stream().anyMatch(root -> root.findViewById(id) != null));
        }
        View bottomBar = roots.get(R.layout.cgx_common_dialog_bottom_bar);
        // The divider's layout width must resolve to exactly 1 pixel.
        assertEquals(1, bottomBar.findViewById(R.id.cgx_common_dialog_btn_divider).getLayoutParams().width);
        for (int drawable : ids(R.drawable.class)) {
            assertNotNull(context.getDrawable(drawable));
        }
        for (int raw : ids(R.raw.class)) {
            try (InputStream in = res.openRawResource(raw)) {
                // read() returns -1 only at end of stream, so an empty raw file fails here.
                assertNotEquals(-1, in.read());
            }
        }
        for (int style : ids(R.style.class)) {
            // Each style is forced onto the same theme, so later styles overwrite attributes set
            // by earlier ones; the loop checks only that each applies.
            context.getTheme().applyStyle(style, true);
        }
        // the README's example
        TextView title = roots.get(R.layout.cgx_common_dialog).findViewById(R.id.cgx_common_dialog_title_text);
        title.setText(R.string.cgx_comfirm_dialog_title);
        assertEquals("Confirm", title.getText().toString());
    }

    @Test
    public void valuesSayWhatTheirNamesSay() {
        assertEquals(Color.WHITE, res.getColor(R.color.cgx_common_white, null));
        assertEquals(0, Color.alpha(res.getColor(R.color.cgx_common_transparent, null)));
        int[] sizes = {R.dimen.cgx_common_larger, R.dimen.cgx_common_large, R.dimen.cgx_common_medium,
                R.dimen.cgx_common_small, R.dimen.cgx_common_little};
        for (int i = 1; i < sizes.length; i++) {
            assertTrue(res.getDimension(sizes[i - 1]) > res.getDimension(sizes[i]));
        }
        TypedValue value = new TypedValue();
        // With resolveRefs false the alias is not followed, so data holds the id it points to.
        res.getValue(R.drawable.cgx_img_splash_land, value, false);
        assertEquals(R.drawable.cgx_img_splash_land_official, value.data);
        Resources.Theme dialog = res.newTheme();
        dialog.applyStyle(R.style.CgxSdkDialog, true);
        // resolveAttribute returns false when the theme lacks the attribute, and a nonzero data
        // value means the boolean is true.
        assertTrue(dialog.resolveAttribute(android.R.attr.windowIsFloating, value, true) && value.data != 0);
    }
}
