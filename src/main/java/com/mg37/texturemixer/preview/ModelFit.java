package com.mg37.texturemixer.preview;

/**
 * The measured extents of a mob model, gathered over a few rendered frames, and the scale and
 * center the preview eases toward.
 */
public final class ModelFit {
    /** Samples after which the extents stop changing. */
    private static final int SAMPLES = 3;

    /** The scale shown so far; 0 until the first fit. */
    public float displayScale;
    /** The vertical offset shown so far; NaN until the first fit. */
    public float displayCenter = Float.NaN;

    private float minY = Float.POSITIVE_INFINITY;
    private float maxY = Float.NEGATIVE_INFINITY;
    private float radius;
    private int samples;

    /** Adds one model point; y is up, the model stands on the origin. */
    public void add(final float x, final float y, final float z) {
        this.minY = Math.min(this.minY, y);
        this.maxY = Math.max(this.maxY, y);
        this.radius = Math.max(this.radius, (float) Math.sqrt(x * x + z * z));
    }

    /** Ends the points of one rendered frame. */
    public void endSample() {
        this.samples++;
    }

    /** Whether a sample with at least one point has ended. */
    public boolean measured() {
        return this.samples > 0 && this.minY <= this.maxY;
    }

    /** Whether enough samples have ended to stop measuring. */
    public boolean frozen() {
        return this.samples >= SAMPLES;
    }

    public float minY() {
        return this.minY;
    }

    public float maxY() {
        return this.maxY;
    }

    /** The largest horizontal distance of a point from the vertical axis. */
    public float radius() {
        return this.radius;
    }
}
