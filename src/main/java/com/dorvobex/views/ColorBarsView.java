/*
 * Animates five coloured bars as a level meter that scrolls from right to left. On each draw every
 * bar eases part of the way toward its target height. The targets then shift one slot left, and
 * the rightmost bar gets a new target from the audio level, or 30% of height when there is no
 * signal. The first draw sizes the bars from the parent and starts a redraw timer. Detaching
 * cancels the timer and resets the view so the next draw reinitialises it, and displayMax pins
 * every bar to full height.
 */
package com.dorvobex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import com.google.inject.Provider;
import com.dorvobex.audio.AudioRMSLevelProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ColorBarsView extends View {

    private static long DRAW_DELAY       = 55;
    /**
     * This is the span in ms over which a bar would close its whole gap to its target. For
     * example, a 55 ms frame covers 55/560 of the gap, so a 100 px gap moves 9 px after int
     * truncation.
     */
    private static long TIME_INTERVAL    = 560;
    private static int NUM_BARS = 5;
    /**
     * These bounds set the output range of normalizeLevel, as fractions of maxHeight.
     */
    private static float MAX_LEVEL = 0.9F;
    private static float MIN_LEVEL = 0.3F;
    /**
     * The running extremes of raw levels start at 50 and 60 and only widen as louder or quieter
     * levels arrive.
     */
    private float observedMaxLevel = 60F;
    private float observedMinLevel = 50F;

    private boolean inited;
    private int maxHeight;
    private int barWidth;
    private long startTime;
    private boolean displayMax;
    private Timer timer;

    private List<ShapeDrawable> bars = new ArrayList<ShapeDrawable>();

    private AudioRMSLevelProvider audioRMSLevelProvider;

    /**
     * This package-visible clock times the frames and can be swapped by code in the same package.
     */
    Provider<Date> dateProvider = new Provider<Date>() {
        public Date get() { return new Date(); }
    };

    /**
     * currentHeights hold the drawn heights in px and toHeights the targets they move toward, with
     * index 0 on the left.
     */
    private int[] currentHeights = new int[NUM_BARS];
    private int[] toHeights = new int[NUM_BARS];

    public ColorBarsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bars are coloured left to right in this order, and getBarAt uses the same index.
        addBar(0xFF, 0xCC, 0x00);
        addBar(0x66, 0xCC, 0x00);
        addBar(0x16, 0xC5, 0xE0);
        addBar(0xFF, 0x66, 0x99);
        addBar(0xFF, 0x33, 0x66);
    }

    /**
     * Needs a laid-out parent, since it reads the parent's size. Bars start at 20% height, e.g. 40
     * px of 200. The timer calls postInvalidate, which may be used off the UI thread, every 55 ms,
     * until the view leaves its window.
     */
    protected void initState() {
        View parent = (View) getParent();
        maxHeight = parent.getHeight();
        barWidth = parent.getWidth() / NUM_BARS;

        for (int i=0; i < NUM_BARS; i++) {
            toHeights[i] = currentHeights[i] = (int) (maxHeight * 0.2);
        }
        inited = true;

        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() { public void run() { ColorBarsView.this.postInvalidate(); } };
        timer.scheduleAtFixedRate(doAsynchronousTask, DRAW_DELAY, DRAW_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTime = dateProvider.get().getTime();
        // deltaTime is the time in ms since the previous frame. On the first draw it is forced to
        // 0, so the bars start at exactly 20% without jumping.
        long deltaTime = currentTime - this.startTime;

        if (!inited) {
            initState();
            currentTime = dateProvider.get().getTime();
            startTime = currentTime;
            deltaTime = 0;
        }

        setHeights(canvas, deltaTime);
        // The shift happens after drawing, so a new rightmost target shows its effect only from
        // the next frame.
        shiftBarsLeft(getScale());
        this.startTime = currentTime;
    }

    /**
     * Stops the timer; a later draw in a window starts the bars again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null)
            timer.cancel();
        inited = false;
    }

    protected void shiftBarsLeft(float scale) {
        for (int i=0; i < NUM_BARS-1; i++) {
            toHeights[i] = toHeights[i + 1];
        }

        toHeights[NUM_BARS-1] = (int) (maxHeight * scale);
    }

    protected void setHeights(Canvas canvas, float deltaTime) {
        for (int i=0; i < NUM_BARS; i++) {
            // The step is truncated to int, so a gap too small to yield a whole pixel in one frame
            // does not move.
            int deltaHeight = (int) ((toHeights[i] - currentHeights[i]) * (deltaTime / TIME_INTERVAL));
            currentHeights[i] = currentHeights[i] + deltaHeight;
            ShapeDrawable drawable = bars.get(i);

            int x = barWidth * i;
            int barHeight = displayMax ? maxHeight : currentHeights[i];
            // Bars are anchored at the bottom: each top is maxHeight minus that bar's height.
            drawable.setBounds(x, maxHeight - barHeight, barWidth + x, maxHeight);
            drawable.draw(canvas);
        }
    }

    public void setAudioRMSLevelProvider(AudioRMSLevelProvider audioRMSLevelProvider) {
	    this.audioRMSLevelProvider = audioRMSLevelProvider;
    }

    public ShapeDrawable getBarAt(int index) {
        return bars.get(index);
    }

    public void displayMax() {
	    displayMax = true;
    }

    public boolean isDisplayingMax() {
	    return displayMax;
    }

    private float getScale() {
	    // Levels of 20 or below are treated like having no provider and give the 0.3 floor.
	    return audioRMSLevelProvider == null || audioRMSLevelProvider.getLevel() <= 20 ? MIN_LEVEL : normalizeLevel();
    }

    private void addBar(int r, int g, int b) {
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        ShapeDrawable bar = new ShapeDrawable(new RectShape());
        bar.getPaint().setColor(Color.HSVToColor(hsv));
        bars.add(bar);
    }

    /**
     * For example, with extremes 50 and 60, a level of 55 normalises to 0.5 and maps to 0.3 + 0.6
     * × 0.5 = 0.6 of maxHeight. A level of 70 first widens the maximum to 70, giving 1.0 and then
     * 0.9.
     */
    private float normalizeLevel() {
        float newLevel = audioRMSLevelProvider.getLevel();
        if (newLevel > observedMaxLevel)
            observedMaxLevel = newLevel;
        if (newLevel < observedMinLevel)
            observedMinLevel = newLevel;
        // f = (x - min) / (max - min)
        float divisor = (observedMaxLevel - observedMinLevel);
        if (divisor == 0)
            divisor = 1;
        newLevel = (newLevel - observedMinLevel) / divisor;
        // Scale into the range MIN_LEVEL..MAX_LEVEL
        newLevel = (MAX_LEVEL - MIN_LEVEL) * newLevel + MIN_LEVEL;
        return newLevel;
    }

}
