/*
 * Shows a popup built from item_popupwindows with camera, photo and cancel buttons. The camera and
 * photo buttons hand clicks to the caller's listener. Cancel, or a release above the ll_popup
 * area, stops ll_popup's animation and dismisses the popup. The window fills the width, wraps its
 * height and is focusable and outside-touchable.
 */
package com.rentefen.app.meltavel.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.rentefen.app.meltavel.R

/**
 * description : 显示选择拍照的 PopupWindows
 */
class PhotoWindowPoup(context: Activity, private val myOnClick: View.OnClickListener) : PopupWindow() {

    private var mMenuView: View? = null
    /**
     * Kept as a Context so init() can fetch the layout inflater system service.
     */
    private val context: Context = context

    init {
        init()
    }

    private fun init() {
        val inflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.item_popupwindows, null)
        val btnTakePhoto = mMenuView!!.findViewById<View>(R.id.item_popupwindows_camera) as Button
        val btnPickPhoto = mMenuView!!.findViewById<View>(R.id.item_popupwindows_Photo) as Button
        val btnCancel = mMenuView!!.findViewById<View>(R.id.item_popupwindows_cancel) as Button
        val layout = mMenuView!!.findViewById<View>(R.id.ll_popup) as LinearLayout
        //设置按钮监听
        btnTakePhoto.setOnClickListener(this.myOnClick)
        // Both buttons share one caller listener, so it must tell them apart by view id; neither
        // button dismisses the popup itself.
        btnPickPhoto.setOnClickListener(this.myOnClick)
        btnCancel.setOnClickListener{
            layout.clearAnimation()
            this.dismiss()
        }
        //设置SelectPicPopupWindow的View
        this.contentView = mMenuView
        // The slide-in animation is started here, while the popup is being built and before it is
        // shown.
        layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in))
        //设置SelectPicPopupWindow弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置SelectPicPopupWindow弹出窗体的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置SelectPicPopupWindow弹出窗体可点击
        this.isFocusable = true
        //设置SelectPicPopupWindow弹出窗体外部可触摸
        this.isOutsideTouchable = true

        //实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(ColorDrawable(0x0b000000))
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView!!.setOnTouchListener { _, event ->
            val height = mMenuView!!.findViewById<View>(R.id.ll_popup).top
            // y and ll_popup's top are both read in mMenuView's coordinates. For example, with the
            // top at 300, a release at y=120 dismisses, while a release at 450 keeps the popup
            // open.
            val y = event.y.toInt()
            when(event.action){
                MotionEvent.ACTION_UP -> {
                    if (y < height){
                        layout.clearAnimation()
                        this.dismiss()
                    }
                }
            }
            // Returning true consumes every touch on mMenuView, so this listener keeps receiving
            // the gesture up to ACTION_UP.
            true
        }
    }
}
