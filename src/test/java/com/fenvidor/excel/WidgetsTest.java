/*
 * Robolectric tests on a set-up AppCompatActivity. One drives the file-name dialog's confirm
 * button with an empty and then a filled name field. The other draws the circle view into a 40×40
 * bitmap and reads pixels inside and outside its radius.
 */
package com.fenvidor.excel;

import static com.fenvidor.excel.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvidor.excel.widget.dialog.FileNameInputDialog;
import com.fenvidor.excel.widget.view.CicleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The file name dialog and the circle view. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own resumed
     * activity to use as context.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void fileNameDialogRefusesAnEmptyNameAndPassesAName() {
        // One-slot array that the anonymous callback can write to; it stays null until onYes runs.
        String[] named = new String[1];
        FileNameInputDialog dialog = new FileNameInputDialog(activity, new FileNameInputDialog.Callback() {
            public void onYes(String fileName) {
                named[0] = fileName;
            }

            public void onNo() {
            }
        });
        dialog.show();
        View yes = dialog.findViewById(R.id.tv_yes);
        // With the name field empty, the confirm tap must only toast the prompt: the dialog stays
        // open and onYes is not called.
        yes.performClick();
        assertEquals("请输入标题", lastToast());
        assertTrue(dialog.isShowing());
        assertNull(named[0]);

        ((EditText) dialog.findViewById(R.id.et_filename)).setText("预算");
        // The same button, now with text, must hand the name to onYes unchanged and close the
        // dialog.
        yes.performClick();
        assertEquals("预算", named[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * NATIVE graphics mode makes Robolectric really rasterise the drawing, so pixel values can be
     * read back from the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cicleViewFillsACircleOfItsColourAndRadius() {
        // Red colour and a 15 px radius come in through attributes; an exact 40×40 measure and
        // layout put the view's centre at (20,20).
        CicleView view = new CicleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cicle_color, "#FF0000").addAttribute(R.attr.cicle_radius, "15px").build());
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // (20,33) lies 13 px below the centre, inside the 15 px radius, so it is red. (20,37) at
        // 17 px and the corner (2,2) at about 25 px lie outside and stay transparent (0).
        assertEquals(0xFFFF0000, bitmap.getPixel(20, 20));
        assertEquals(0xFFFF0000, bitmap.getPixel(20, 33));
        assertEquals(0, bitmap.getPixel(20, 37));
        assertEquals(0, bitmap.getPixel(2, 2));
    }
}
