/*
 * Starts the case image viewer and the photo viewer the way their callers do: a comma-joined list
 * of three uploaded pictures, a start position and a title. For each viewer the test checks the
 * title bar, the page count, the current page and the colour drawn at the pager's centre. The
 * pictures are solid red, green and blue, so the centre pixel tells which page is on screen. After
 * each start the test jumps the pager to another page and checks again.
 */
package com.brarilio.doctor.cases;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.ui.activity.main.PhotoActivity_;
import com.brarilio.doctor.ui.activity.patient.CaseImageDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.brarilio.doctor.cases.CasesSupport.png;
import static com.brarilio.doctor.cases.CasesSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Both viewers, started as their callers start them: image paths, a position and a title. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends AppTest {

    /** Checks the title and the pages, and waits until the middle of the pager shows the colour. */
    private static void assertShows(Activity viewer, String title, int current, int colour) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(title, ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(current, pager.getCurrentItem());
        View root = viewer.getWindow().getDecorView();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // On each poll the whole decor view is drawn into a fresh bitmap and the pixel at the
        // pager's centre is sampled, in window coordinates. The pager's location is read once,
        // before polling, so the check relies on the pager staying where it is while the image
        // loads.
        waitFor("image " + current + " shown", () -> {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            return bitmap.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2) == colour;
        });
    }

    @Test
    public void viewersStartAtTheGivenImageWithTheGivenTitleAndPage() throws Exception {
        // Paths are joined in upload order, so position 0 is red, 1 green and 2 blue. The expected
        // colours below add an opaque alpha byte, so 0x0000ff is checked as 0xff0000ff.
        String images = server.state().addUpload("png", png(60, 40, 0xff0000)) + ","
                + server.state().addUpload("jpg", png(50, 50, 0x00ff00)) + ","
                + server.state().addUpload("png", png(40, 60, 0x0000ff));
        Activity viewer = Robolectric.buildActivity(CaseImageDetailActivity_.class, CaseImageDetailActivity_
                .intent(RuntimeEnvironment.getApplication()).imagePath(images).position(2).title("处方图片").get()).setup().get();
        assertShows(viewer, "处方图片", 2, 0xff0000ff);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0, false);
        // With smooth scrolling off, getCurrentItem reports the new page at once, before the pixel
        // wait starts.
        assertShows(viewer, "处方图片", 0, 0xffff0000);

        viewer = Robolectric.buildActivity(PhotoActivity_.class, PhotoActivity_
                .intent(RuntimeEnvironment.getApplication()).imagePath(images).position(1).title("病历图片").get()).setup().get();
        assertShows(viewer, "病历图片", 1, 0xff00ff00);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2, false);
        assertShows(viewer, "病历图片", 2, 0xff0000ff);
    }
}
