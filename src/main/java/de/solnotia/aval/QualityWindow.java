/*
 * Keeps the last ten level samples, each capped at maxLevel, and turns their mean into a
 * percentage of maxLevel. The window starts with six zeros and four samples at maxLevel, so the
 * first computeQuality gives 40. getQuality returns only the value from the last computeQuality
 * call, not from later addSample calls.
 */
package de.solnotia.aval;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class QualityWindow {

    public static final String TAG = "ar";
    
    private LinkedList window;
    private int quality;
    private int maxLevel;
    private int windowSize;

    public QualityWindow(int maxLevel, int t) {
        this.maxLevel = maxLevel;
        // size 10
        this.windowSize = 10;
        initWindow();
    }

    private void initWindow() {
        Integer[] as = new Integer[windowSize];
        for (int i = 0; i < windowSize; i++) {
            as[i] = (i < (windowSize / 2) + 1) ? 0 : maxLevel;
        }
        window = new LinkedList<>(Arrays.asList(as));
    }

    public final void computeQuality() {

        // compute quality percentage
        float sum = 0f;
        Iterator<Integer> iter = window.iterator();
        while (iter.hasNext()) {
            int i = iter.next();
            sum += i;
        }
        // For example, samples summing to 35 with maxLevel 5 give 35/10/5*100 = 70.
        quality = (int) (sum / windowSize / maxLevel * 100.0F);
    }

    public final void addSample(int level) {
        // sliding window
        window.removeFirst();
        // The oldest sample drops out; levels above maxLevel count as maxLevel, and negative
        // levels are kept as they are.
        window.addLast(level > maxLevel ? maxLevel : level);
    }

    public final int getQuality() {
        return quality;
    }
}
