package com.evrito.mopub.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class ClickableAreaFactorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    companion object {
        /**
         * Первичная настрока
         */
        private var FIRST_INIT = true
        private const val DEF_FACTOR = 0.5f
        private const val DEF_ALLOWED_FULL_AREA_CLICK_COUNT = 5
    }

    /**
     * коэф, который показывает ширину кликабельной области. factor <= 1.0
     * Фигура clickable area расчитывается заранее при помощи onMeasure.
     * Если нужно пересчитать область, установите factor
     */
    var factor = DEF_FACTOR
        set(value) {
            // A negative factor is made positive and capped at 1, so -1.5 becomes 1.0.
            field = abs(value)
            if (field > 1.0f) {
                field = 1.0f
            }
            // This uses the current measured size. Before the first measure that size is 0, which
            // gives an empty rect.
            clickableRect = makeClickableRect(measuredWidth, measuredHeight, field)
        }
    /**
     * Число первых нажатий, которые пропускаются по всей области
     */
    var allowedFullAreaClickCount = DEF_ALLOWED_FULL_AREA_CLICK_COUNT
    /**
     * This must be set by onMeasure or by the factor setter before a touch reaches
     * inClickableArea.
     */
    private lateinit var clickableRect: RectF

    private val localStore: ClickableAreaFactorViewSettingsStore by lazy {
        ClickableAreaFactorViewSettingsStoreImpl(
            context,
            "clickable_area_factor_view_settings_store"
        )
    }

    init {
        if (FIRST_INIT) { // если первичная настройка
            FIRST_INIT = false
            localStore.clear()
        }
    }

    /**
     * consume = true если событие нужно проглотить и не передавать дальше
     * пока число нажатий не больше допустимого, событие пропускается и счетчик увеличивается,
     * затем пропускаются только нажатия в кликабельной области
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            // if press in clickable area pass event to activity
            MotionEvent.ACTION_DOWN -> {
                // The first allowedFullAreaClickCount ACTION_DOWN events go through before the area
                // check starts. Returning false leaves the touch unconsumed.
                if (allowedFullAreaClickCount > 0 && localStore.getClickCount() < allowedFullAreaClickCount) {
                    localStore.incClickCount()
                    return false
                }
                // A press inside the rect is passed on, and one outside it is consumed.
                return !inClickableArea(event.x, event.y)
            }
            else -> super.onTouchEvent(event)
        }
    }

    /**
     *  Create clickable rect
     */
    private fun makeClickableRect(width: Int, height: Int, factor: Float): RectF {
        // For example, factor 0.5 on a 400px width gives a rect from 100 to 300.
        val clickableAreaWidth = factor * width
        val leftMargin = (width - clickableAreaWidth) / 2
        return RectF(
            leftMargin,
            0.0f,
            leftMargin + clickableAreaWidth,
            height * 1.0f
        )
    }

    /**
     * check if x y are in clickable area
     */
    private fun inClickableArea(x: Float, y: Float) =
        x >= clickableRect.left && x < clickableRect.right && y >= clickableRect.top && y < clickableRect.bottom

    /**
     * Recount clickable rect size
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        clickableRect = makeClickableRect(measuredWidth, measuredHeight, factor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    private val rectPaint = Paint().apply {
        color = Color.argb(150, 150, 150, 150)
    }
    private val textPaint = TextPaint().apply {
        color = Color.BLUE
        style = Paint.Style.FILL_AND_STROKE
        textSize = 25f
        textAlign = Paint.Align.CENTER
    }

    private interface ClickableAreaFactorViewSettingsStore {
        fun clear()
        fun incClickCount()
        fun getClickCount(): Int
        fun setClickCount(value: Int)
    }

    private class ClickableAreaFactorViewSettingsStoreImpl(
        context: Context,
        preferenceName: String
    ) : ClickableAreaFactorViewSettingsStore {
        private val CLICK_COUNTER_KEY = "click_count"
        private val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        override fun clear() {
            sharedPreferences.edit().clear().apply()
        }

        override fun incClickCount() {
            setClickCount(getClickCount() + 1)
        }

        /**
         * This returns 0 when the key is unset or has been cleared.
         */
        override fun getClickCount(): Int = sharedPreferences.getInt(CLICK_COUNTER_KEY, 0)

        override fun setClickCount(value: Int) {
            sharedPreferences.edit().putInt(CLICK_COUNTER_KEY, value).apply()
        }
    }
}
