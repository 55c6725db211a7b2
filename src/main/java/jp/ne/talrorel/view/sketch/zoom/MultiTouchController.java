package jp.ne.talrorel.view.sketch.zoom;

import android.view.MotionEvent;

import jp.ne.talrorel.view.sketch.view.SketchView;

/**
 * Turns touches into new positions of one object of a canvas: one finger drags it, two fingers
 * pinch its scale and turn its angle. The canvas picks the object and accepts or refuses each new
 * position. Touch points are taken in screen coordinates, so a view that moves with the drag
 * does not disturb it.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {

        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** Called with the object on touch down, and with null once the last finger is up. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * The touch: the one finger, or the middle, distance and direction of the first two fingers.
     */
    public static class PointInfo {

        private float x;
        private float y;
        private float span;
        private float angle;
        private boolean multiTouch;
        private boolean down;

        public boolean isMultiTouch() {
            return multiTouch;
        }

        public boolean isDown() {
            return down;
        }

        /** skipIndex is the pointer being lifted, left out of the touch, or -1. */
        private void set(MotionEvent event, int skipIndex, boolean down) {
            float offsetX = event.getRawX() - event.getX();
            float offsetY = event.getRawY() - event.getY();
            int first = -1;
            int second = -1;
            for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
                if (i != skipIndex) {
                    if (first < 0) {
                        first = i;
                    } else {
                        second = i;
                    }
                }
            }
            this.down = down;
            multiTouch = second >= 0;
            x = event.getX(first) + offsetX;
            y = event.getY(first) + offsetY;
            if (multiTouch) {
                float dx = event.getX(second) - event.getX(first);
                float dy = event.getY(second) - event.getY(first);
                x += dx / 2;
                y += dy / 2;
                span = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            }
        }
    }

    public static class PositionAndScale {

        private float xOff;
        private float yOff;
        private float xOld;
        private float yOld;
        private boolean updateScale;
        private float scale;
        private boolean updateScaleXY;
        private float scaleX;
        private float scaleY;
        private boolean updateAngle;
        private float angle;

        /**
         * The update flags tell which of scale, scaleX/scaleY and angle the controller may change.
         * The offsets held before are kept as xOld/yOld.
         */
        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOld = this.xOff;
            this.yOld = this.yOff;
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        /** The x offset the object had before this proposal. */
        public float getXOld() {
            return xOld;
        }

        /** The y offset the object had before this proposal. */
        public float getYOld() {
            return yOld;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    private final MultiTouchObjectCanvas<T> canvas;

    private final PointInfo point = new PointInfo();

    /** The object's position when the current finger set touched down. */
    private final PositionAndScale start = new PositionAndScale();

    private final PositionAndScale current = new PositionAndScale();

    private T dragged;

    private float startX;
    private float startY;
    private float startSpan;
    private float startAngle;
    private float lastX;
    private float lastY;

    private SketchView sketchView;
    private float displayWidth;
    private float displayHeight;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    /**
     * dw and dh are the display area the page is shown in. A pinch may not shrink the page below
     * the scale at which the whole page fits that area.
     */
    public void setSkecthView(SketchView sketchView, float dw, float dh) {
        this.sketchView = sketchView;
        this.displayWidth = dw;
        this.displayHeight = dh;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                point.set(event, -1, true);
                dragged = canvas.getDraggableObjectAtPoint(point);
                if (dragged != null) {
                    canvas.selectObject(dragged, point);
                    anchor();
                }
                return dragged != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                point.set(event, -1, true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                point.set(event, event.getActionIndex(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                point.set(event, -1, true);
                if (dragged != null) {
                    move();
                }
                return dragged != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) {
                    return false;
                }
                point.set(event, -1, false);
                dragged = null;
                canvas.selectObject(null, point);
                return true;
            default:
                return dragged != null;
        }
        // A finger was added or lifted: the gesture starts again from where the object is now.
        if (dragged != null) {
            anchor();
        }
        return dragged != null;
    }

    private void anchor() {
        canvas.getPositionAndScale(dragged, start);
        startX = point.x;
        startY = point.y;
        startSpan = point.span;
        startAngle = point.angle;
        lastX = point.x;
        lastY = point.y;
    }

    /**
     * One finger moves the object by the finger's step since the last event. Two fingers scale it
     * by the change of their distance, keep the page point under their middle there, and turn it
     * by the change of their direction.
     */
    private void move() {
        canvas.getPositionAndScale(dragged, current);
        float x = current.xOff + point.x - lastX;
        float y = current.yOff + point.y - lastY;
        float ratio = 1f;
        float angle = current.angle;
        if (point.multiTouch && startSpan > 0) {
            float minScale = Math.min(getFitScale(), start.scale);
            ratio = Math.max(point.span / startSpan, minScale / start.scale);
            x = point.x + (start.xOff - startX) * ratio;
            y = point.y + (start.yOff - startY) * ratio;
            if (start.updateAngle) {
                angle = start.angle + point.angle - startAngle;
            }
        }
        current.set(x, y,
                start.updateScale, start.updateScale ? start.scale * ratio : current.scale,
                start.updateScaleXY, start.updateScaleXY ? start.scaleX * ratio : current.scaleX,
                start.updateScaleXY ? start.scaleY * ratio : current.scaleY,
                start.updateAngle, angle);
        canvas.setPositionAndScale(dragged, current, point);
        lastX = point.x;
        lastY = point.y;
    }

    private float getFitScale() {
        return Math.min(displayWidth / sketchView.getBitmapWidth(), displayHeight / sketchView.getBitmapHeight());
    }
}
