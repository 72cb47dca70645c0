package com.rentefen.app.meltavel.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.view.PreviewerViewPager

/**
 * 大图浏览：图片列表 BigImgUrlList，从第 BigImgUrlID 张开始，左右滑动切换
 */
class ImageGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)
        val urls = intent.getStringArrayListExtra("BigImgUrlList") ?: ArrayList()
        val index = findViewById<TextView>(R.id.index)
        val pager = findViewById<PreviewerViewPager>(R.id.pager)
        pager.isInterceptable(true)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, o: Any) = view === o

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@ImageGalleryActivity)
                Glide.with(this@ImageGalleryActivity).load(urls[position]).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
                container.removeView(o as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${urls.size}"
            }
        })
        val start = intent.getIntExtra("BigImgUrlID", 0)
        pager.currentItem = start
        index.text = "${start + 1}/${urls.size}"
        index.setOnClickListener { finish() }
    }
}
