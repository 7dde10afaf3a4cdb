/*
 * Draws a fixed drawable resource rotated about its own centre. Callers pass an angle to
 * refreshAngle, which stores it and requests a redraw, and onDraw rebuilds the rotation from that
 * stored angle.
 */
package com.selnevio.rzportnav.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selnevio.rzportnav.R;

public class RotationalView extends View {

    Paint mPaint;
    Matrix mMatrix;
    float mAngle;
    Bitmap mBitmap;

    public RotationalView(Context context, AttributeSet attr) {
        super(context, attr);
        mPaint = new Paint();
        mAngle = 0;
        mMatrix = new Matrix();
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orientation);
    }

    /**
     * Uses postInvalidate, so callers off the UI thread can call this too. The angle is read as
     * degrees, as Matrix.postRotate expects.
     */
    public void refreshAngle(double angle) {
        mAngle = (float) angle;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is reset first so that each frame's rotation does not add to the previous
        // one.
        mMatrix.reset();
        // rotate around the centre of the bitmap
        mMatrix.postRotate(mAngle, mBitmap.getWidth()/2, mBitmap.getHeight()/2);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        super.onDraw(canvas);
    }
}
