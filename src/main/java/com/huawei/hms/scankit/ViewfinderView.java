package com.huawei.hms.scankit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Drawn over the camera preview: a frame around the code last found. */
public class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private Rect found;

    public ViewfinderView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    /**
     * Shows {@code border}, a rectangle of the preview frame ({@code preview} wide and high, landscape),
     * scaled to this view; in portrait the frame is shown turned a quarter clockwise.
     */
    public void a(Rect border, boolean portrait, Point preview) {
        Rect r = portrait ? new Rect(preview.y - border.bottom, border.left, preview.y - border.top, border.right) : border;
        float sx = (float) getWidth() / (portrait ? preview.y : preview.x);
        float sy = (float) getHeight() / (portrait ? preview.x : preview.y);
        found = new Rect((int) (r.left * sx), (int) (r.top * sy), (int) (r.right * sx), (int) (r.bottom * sy));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (found != null) {
            canvas.drawRect(found, paint);
        }
    }
}
