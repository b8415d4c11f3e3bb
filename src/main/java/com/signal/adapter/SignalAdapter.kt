package com.signal.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.rennonia.R
import com.step.model.StepItem

/** Rows of check steps: the step's name and a done / pending mark. */
class SignalAdapter(private val activity: Activity) : RecyclerView.Adapter<SignalAdapter.Holder>() {

    private var items: List<StepItem> = emptyList()

    fun setData(list: List<StepItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setItems(list: List<StepItem>) = setData(list)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_signal_step, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.state.text = if (item.complete) "已完成" else "检测中"
        holder.state.setTextColor(if (item.complete) Color.parseColor("#7CFFB2") else Color.parseColor("#B3FFFFFF"))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_step_name)
        val state: TextView = view.findViewById(R.id.tv_step_state)
    }
}
