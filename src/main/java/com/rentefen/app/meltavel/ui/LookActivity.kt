/*
 * Shows the string list passed as the "look" extra in a four-column grid and opens a tapped entry
 * in ImageGalleryActivity. The full list and the tapped position are handed on, so the gallery can
 * start at that entry. The back button only closes this screen.
 */
package com.rentefen.app.meltavel.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.ui.adapter.GridAdapter

class LookActivity : AppCompatActivity(), GridAdapter.Onclick {

    private lateinit var recyclerview: RecyclerView
    private lateinit var back_finish: ImageView
    private lateinit var look:ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look)
        // 初始化
        look = intent.getStringArrayListExtra("look")!!
        recyclerview = findViewById<View>(R.id.recyclerview) as RecyclerView
        val layoutManager = GridLayoutManager(this, 4)
        recyclerview!!.layoutManager = layoutManager
        val app = GridAdapter(this,look)
        recyclerview!!.adapter = app
        app.setOnclick(this)

        (findViewById<View>(R.id.title) as TextView).text = "照片列表"
        back_finish = findViewById<View>(com.meltavel.activity.R.id.back_finish) as ImageView
        back_finish.visibility = View.VISIBLE
        back_finish.setOnClickListener {
            finish()
        }
    }

    /**
     * Called by the adapter after setOnclick(this); the position it reports becomes BigImgUrlID,
     * sent alongside the whole list, with from fixed at 0.
     */
    override fun setOnclick(view: View, position:Int) {

        val intent = Intent(this,ImageGalleryActivity::class.java)
        intent.putExtra("BigImgUrlID",position)
        intent.putExtra("from",0)
        intent.putStringArrayListExtra("BigImgUrlList",look)
        startActivity(intent)
        // Plays a slide-down entry animation for the gallery while this screen stays still.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none)
    }

}
