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
     * Shows {@code border}, a rectangle in the coordinates of the decoded frame ({@code preview} wide and high,
     * landscape; already turned a quarter clockwise while the screen stands upright), scaled to this view.
     */
    public void a(Rect border, boolean portrait, Point preview) {
        float sx = (float) getWidth() / (portrait ? preview.y : preview.x);
        float sy = (float) getHeight() / (portrait ? preview.x : preview.y);
        found = new Rect((int) (border.left * sx), (int) (border.top * sy), (int) (border.right * sx), (int) (border.bottom * sy));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (found != null) {
            canvas.drawRect(found, paint);
        }
    }
}
