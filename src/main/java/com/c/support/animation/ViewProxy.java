/*
 * Emulates View transform properties by attaching itself to a view as a zero-length, fill-after
 * Animation whose transformation carries the stored alpha and a matrix built from pivot, rotation,
 * scale and translation. wrap keeps one proxy per view in a weak cache and reuses it only while it
 * is still the view's current animation. Each geometric setter follows the same order:
 * captureBefore records the old bounds, the field changes, and invalidateBounds asks the parent to
 * redraw the union of the old and new bounds. The getters only return stored values, except scroll
 * and position, which also read the view.
 */
package com.c.support.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A proxy wrapper with animatable properties to create diff-based View animations.
 * <p/>
 * Create the proxy with {@link #wrap(View)}. Use any of the property setters to consistently
 * build up property changes based on the previously-modified property. The proxy computes
 * a minimal invalidation rectangle from the bounds before and after each change. Finally, apply one of
 * the getters to retrieve the visible properties of the View.
 */
public final class ViewProxy extends Animation {
    /**
     * True on platform versions below API level 11 (Honeycomb).
     */
    public static final boolean IS_PRE_HONEYCOMB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Held weakly because PROXIES maps the view to this proxy, and a strong reference from the
     * value back to its key would stop the weak map from ever releasing the view.
     */
    private final WeakReference<View> viewRef;

    private float alpha = 1f;
    /**
     * Until either pivot setter runs, buildMatrix pivots around the view's centre, so the zero
     * defaults of pivotX and pivotY are ignored.
     */
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float translationY;

    /**
     * Reused on every change to avoid allocation; before holds the bounds captured just ahead of
     * the change being applied.
     */
    private final RectF before = new RectF();
    private final RectF after = new RectF();
    private final Matrix matrix = new Matrix();
    private final Camera camera = new Camera();

    /**
     * A cache of view proxies to enable proxy persistence across view animations
     */
    private static final WeakHashMap<View, ViewProxy> PROXIES = new WeakHashMap<View, ViewProxy>();

    /**
     * Returns the cached proxy for a view, creating a new one if needed.
     *
     * @param view The view to wrap
     */
    public static ViewProxy wrap(View view) {
        ViewProxy proxy = PROXIES.get(view);
        // A cached proxy is reused only while it is still attached; if another animation replaced
        // it, a new proxy starts again from default values.
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new ViewProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    private ViewProxy(View view) {
        // Zero duration with fill-after keeps the last transformation applied after the animation
        // ends, so the stored values stay on screen.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Alpha does not change the view's bounds, so only the view itself is invalidated rather
        // than a region of its parent.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View v = viewRef.get();
            if (v != null) {
                v.invalidate();
            }
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        // The first call always applies even when the value equals the stored 0, because before
        // that the effective pivot is the centre: for a 100-wide view, setPivotX(0) moves the
        // pivot from 50 to 0.
        if (!pivotSet || this.pivotX != pivotX) {
            captureBefore();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        // The same first-call rule as setPivotX; both setters share pivotSet, so setting one pivot
        // axis also switches the other from the centre to its stored value.
        if (!pivotSet || this.pivotY != pivotY) {
            captureBefore();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            captureBefore();
            this.rotation = rotation;
            invalidateBounds();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBefore();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBefore();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBefore();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBefore();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public int getScrollX() {
        final View v = viewRef.get();
        return v == null ? 0 : v.getScrollX();
    }


    public int getScrollY() {
        final View v = viewRef.get();
        return v == null ? 0 : v.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBefore();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBefore();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public float getX() {
        final View v = viewRef.get();
        return v == null ? 0 : v.getLeft() + translationX;
    }

    /**
     * Converted into a translation relative to the layout position: with left at 20, setX(50) sets
     * translationX to 30. Nothing happens once the view is gone.
     */
    public void setX(float x) {
        View v = viewRef.get();
        if (v != null) {
            setTranslationX(x - v.getLeft());
        }
    }

    public float getY() {
        final View v = viewRef.get();
        return v == null ? 0 : v.getTop() + translationY;
    }

    public void setY(float y) {
        View v = viewRef.get();
        if (v != null) {
            setTranslationY(y - v.getTop());
        }
    }

    private void captureBefore() {
        final View v = viewRef.get();
        if (v != null) {
            computeBounds(before, v);
        }
    }

    /**
     * Does nothing when the view has been collected or is detached, since there is no parent to
     * redraw.
     */
    private void invalidateBounds() {
        View v = viewRef.get();
        if (v == null || v.getParent() == null) {
            return;
        }
        final RectF after = this.after;
        computeBounds(after, v);
        // The union covers both where the view was drawn and where it will be drawn, so no stale
        // pixels remain.
        after.union(before);
        // Floor and ceil round outward so that partially covered pixels are redrawn too.
        final ViewParent parent = v.getParent();
        ((View) parent).invalidate(
                (int) Math.floor(after.left),
                (int) Math.floor(after.top),
                (int) Math.ceil(after.right),
                (int) Math.ceil(after.bottom));
    }

    /**
     * Maps the view's local rectangle through the current transform and then shifts it into the
     * parent's coordinates by the view's left and top.
     */
    private void computeBounds(RectF rect, View v) {
        rect.set(0, 0, v.getWidth(), v.getHeight());
        final Matrix matrix = this.matrix;
        matrix.reset();
        buildMatrix(matrix, v);
        matrix.mapRect(rect);
        rect.offset(v.getLeft(), v.getTop());

        // Straighten coords if rotations flipped them
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    /**
     * Applies rotation about the pivot first, then scale about the pivot, then translation. The
     * caller must pass a matrix that has already been reset, as computeBounds does.
     */
    private void buildMatrix(Matrix matrix, View v) {
        final float w = v.getWidth();
        final float h = v.getHeight();
        final float pX = pivotSet ? pivotX : w / 2f;
        final float pY = pivotSet ? pivotY : h / 2f;
        final float rX = rotationX;
        final float rY = rotationY;
        final float r = rotation;
        // Skips the Camera work when nothing is rotated, leaving the matrix as identity up to this
        // point.
        if (rX != 0 || rY != 0 || r != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-r);
            camera.getMatrix(matrix);
            camera.restore();
            // Pre-translating by the negative pivot and post-translating back makes the camera
            // rotation turn around the pivot instead of the origin.
            matrix.preTranslate(-pX, -pY);
            matrix.postTranslate(pX, pY);
        }
        final float sX = scaleX;
        final float sY = scaleY;
        if (sX != 1f || sY != 1f) {
            matrix.postScale(sX, sY);
            // Shifts the scaled view back so that the pivot stays fixed: with w=100, pX=50 and
            // sX=2, the offset is -(0.5)*(100)=-50, so the pivot point scaled to 100 returns to
            // 50.
            matrix.postTranslate(-(pX / w) * (sX * w - w), -(pY / h) * (sY * h - h));
        }
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View v = viewRef.get();
        if (v != null) {
            t.setAlpha(alpha);
            buildMatrix(t.getMatrix(), v);
        }
    }

}
