/*
 * A ViewPager that swallows nothing until the caller enables interception through
 * isInterceptable(true). A page listener mirrors the scroll state so that a running scroll is
 * always left to ViewPager. On a false-to-true switch, a synthetic ACTION_DOWN resets ViewPager's
 * drag tracking from the current touch.
 */
package com.rentefen.app.meltavel.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class PreviewerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var isInterceptable = false
    private var isTransition = false
    private var mScrollState = SCROLL_STATE_IDLE

    init {
        this.addOnPageChangeListener(PageChangeListener())
    }

    private inner class PageChangeListener : SimpleOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            mScrollState = state
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While a page is dragging or settling, ViewPager decides alone, so the motion is never
        // cut off.
        if (mScrollState != SCROLL_STATE_IDLE) {
            return super.onInterceptTouchEvent(ev)
        }
        // 切换为可拦截后，先补发一次 ACTION_DOWN 让 ViewPager 重置拖动状态
        if (isTransition) {
            val action = ev.action
            // The event's action is changed only for this one call and then put back, so the real
            // event continues unchanged.
            ev.action = MotionEvent.ACTION_DOWN
            super.onInterceptTouchEvent(ev)
            ev.action = action
            isTransition = false
        }

        val action = ev.action
        var superMethod = false
        when(action){
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture turns interception off again, so the caller must re-enable it
                // during every gesture.
                isInterceptable = false
                superMethod = super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE ->{
                // While disabled, moves never reach ViewPager, so it cannot start a drag from
                // them.
                if (isInterceptable){
                    superMethod = super.onInterceptTouchEvent(ev)
                }
            }
            else -> superMethod = super.onInterceptTouchEvent(ev)
        }
        return isInterceptable && superMethod
    }

    fun isInterceptable(b: Boolean){
        // Only a switch from false to true arms the synthetic ACTION_DOWN; repeated true calls do
        // not re-arm it.
        if (!isInterceptable && b){
            isTransition = true
        }
        isInterceptable = b
    }
}
