package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

public class RainbowTextView extends ProgressTextView {
    private float offset;
    private float colorSpace;
    private float colorSpeed;
    private int[] colors = new int[] {0xFFFF2B22, 0xFF22FF22};
    private LinearGradient gradient;
    private Matrix matrix;

    public RainbowTextView(Context context) {
        this(context, null);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainbowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Read attributes.
        readAttributes(attrs, defStyle);
    }

    @Override
    public void setProgress(float progress) {
    }

    private void updateShader() {
        this.gradient = new LinearGradient(
                0,
                0,
                this.colorSpace,
                0,
                this.colors,
                null,
                Shader.TileMode.MIRROR);
        getPaint().setShader(this.gradient);
    }

    private void readAttributes(AttributeSet attrs,
            int defStyle) {
        // Read styled attributes.
        TypedArray t = this.getContext().obtainStyledAttributes(attrs,
                AttrIds.Styleable.RainbowTextView);

        // Get color space and speed.
        this.colorSpace = t.getDimension(AttrIds.Styleable.RainbowTextView_colorSpace,
                DpConverter.dpToPx(150));
        this.colorSpeed = t.getDimension(AttrIds.Styleable.RainbowTextView_colorSpeed,
                DpConverter.dpToPx(5));

        // Dispose TypedArray.
        t.recycle();

        // Create a new matrix.
        this.matrix = new Matrix();

        // Update shader.
        this.updateShader();
    }

    /**
     * Returns the color space, in px.
     * @return Color space, in px.
     */
    public float getColorSpace() {
        return this.colorSpace;
    }

    /**
     * Returns the color speed, in px.
     * @return Color speed, in px.
     */
    public float getColorSpeed() {
        return this.colorSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Firstly, make sure we have a matrix.
        if (this.matrix == null) {
            this.matrix = new Matrix();
        }

        // Adjust the offset.
        this.offset += this.colorSpeed;

        // Update the matrix and apply it onto the gradient.
        this.matrix.setTranslate(this.offset, 0);
        this.gradient.setLocalMatrix(this.matrix);

        // Draw the TextView.
        super.onDraw(canvas);

        // Better invalidate.
        this.postInvalidateDelayed(50);
    }

    /**
     * Sets the new color space.
     * @param colorSpace New color space.
     */
    public void setColorSpace(float colorSpace) {
        this.colorSpace = colorSpace;
        updateShader();
    }

    /**
     * Sets the new color speed
     * @param colorSpeed New color speed.
     */
    public void setColorSpeed(float colorSpeed) {
        this.colorSpeed = colorSpeed;
    }

    /**
     * Sets the new colors.
     * @param colors New colors.
     */
    public void setColors(int... colors) {
        // Set the colors.
        this.colors = colors;

        // And update shader.
        updateShader();
    }
}
