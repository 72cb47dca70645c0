/*
 * Binds a list of image addresses to a RecyclerView grid. Each cell inflates item_grid, and Glide
 * loads list[position] center-cropped into the cell's ImageView. A tap forwards the view and
 * position to the Onclick registered through setOnclick.
 */
package com.rentefen.app.meltavel.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rentefen.app.meltavel.R

/**
 * 图片网格的适配器
 */
class GridAdapter(internal var context: Context, internal var list: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned through setOnclick before any cell is tapped; reading an unset lateinit
     * property throws.
     */
    internal lateinit var onclick: Onclick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false)
        var gridViewHodler = GridViewHodler(view)
        return gridViewHodler
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var viewHolder = holder as GridViewHodler
        Glide.with(context).load(list.get(position)).centerCrop().into(viewHolder.image)
        viewHolder.image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // position is the value captured at bind time; a rebind replaces this listener
                // with one carrying the new position.
                onclick.setOnclick(view!!, position)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }


    interface Onclick {
        fun setOnclick(view: View, position: Int)
    }

    fun setOnclick(onclick: Onclick) {
        this.onclick = onclick
    }

    class GridViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var image: ImageView

        init {
            image = itemView.findViewById<View>(R.id.image) as ImageView
        }
    }
}
