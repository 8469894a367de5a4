// Stand-in for the vertical seek bar library (not served by any registry here): a SeekBar drawn
// upright, 0 at the bottom and 100 at the top, that reports each change to its listener.
package com.lukelorusso.verticalseekbar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * Turns a 0–100 SeekBar upright by swapping width and height when sizing and rotating the canvas;
 * a touch sets progress by its height above the bottom, starting at 100.
 */
class VerticalSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    init {
        max = 100
        progress = 100
    }

    fun setOnProgressChangeListener(listener: (Int) -> Unit) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = listener(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = super.onSizeChanged(h, w, oldh, oldw)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || height == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            progress = (max * (height - event.y) / height).toInt()
        }
        return true
    }
}
