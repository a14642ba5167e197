/*
 * Plays a slide show on a black, full-size ImageView layered over the container, with Glide
 * loading each picture. setData copies the entries and picks the start index; start adds the
 * layer, shows that entry and begins a main-thread Handler chain in which nextSlide advances,
 * shows and reposts itself every 3000 ms. stop, from a tap on the layer or from the caller,
 * cancels the chain, removes the layer and hands the entry at the current index to the Listener.
 * The playing flag makes repeated start or stop calls do nothing.
 */
package slide;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide show of the viewer: an image layer over the container that steps through the pictures
 * every few seconds, looping; a tap stops it and reports the picture last shown.
 */
public class SlideTouchHelper {
    private static final long INTERVAL_MS = 3000L;
    private final BaseActivity activity;
    private final ViewGroup container;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageEntity> images = new ArrayList<>();
    private ImageView slideView;
    private int index;
    private boolean playing;
    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first picture: with three entries, index 2 becomes (2 + 1) % 3 = 0.
            index = (index + 1) % images.size();
            showCurrent();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public SlideTouchHelper(BaseActivity activity, View container, Listener listener) {
        this.activity = activity;
        this.container = (ViewGroup) container;
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setData(List<ImageEntity> list, ImageEntity start) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        // indexOf gives -1 when start is null or not in the list, so the show then begins at 0.
        index = Math.max(0, images.indexOf(start));
    }

    public void start() {
        if (playing || images.isEmpty()) {
            return;
        }
        playing = true;
        slideView = new ImageView(activity);
        slideView.setBackgroundColor(Color.BLACK);
        slideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        slideView.setOnClickListener(v -> stop());
        container.addView(slideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showCurrent();
        handler.postDelayed(nextSlide, INTERVAL_MS);
    }

    private void showCurrent() {
        Glide.with(activity).load(images.get(index).getPath()).into(slideView);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        // Cancelled before the view goes, so no pending step loads into a removed or null layer.
        handler.removeCallbacks(nextSlide);
        container.removeView(slideView);
        slideView = null;
        if (listener != null) {
            listener.onStop(images.get(index));
        }
    }

    /** After a rotation the layer is laid out again to fill the container. */
    public void relayout() {
        if (slideView != null) {
            slideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public interface Listener {
        void onStop(ImageEntity lastShown);
    }
}
