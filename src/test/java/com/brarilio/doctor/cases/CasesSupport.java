package com.brarilio.doctor.cases;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.result.CaseHistoryResult;

import org.robolectric.shadows.ShadowLooper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What this package's tests share beyond TestSupport. */
final class CasesSupport {
    private CasesSupport() {
    }

    /**
     * TestSupport.waitUntil, until also no task is due: the case list's pull-to-refresh header
     * scrolls by re-posting itself, and a screen started meanwhile (which idles the looper) would
     * never see that end.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        TestSupport.waitUntil(what, () -> condition.getAsBoolean() && looper.isIdle());
    }

    /** Waits for the condition and the case list's pull-to-refresh header back at rest. */
    static void waitForList(ListView list, String what, BooleanSupplier condition) {
        PtrFrameLayout ptr = list.getRootView().findViewById(R.id.ptr_layout);
        waitFor(what, () -> condition.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
    }

    /** The patient names the case list holds, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            names.add(((CaseHistoryResult.DataEntity) adapter.getWrappedAdapter().getItem(i)).getPname());
        }
        return names;
    }

    /** Today as the screens show a case's date. */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A PNG of the given size in one colour (0xRRGGBB), as an uploaded image. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
