/*
 * Lets item code look up child views with the view type inferred from the call site.
 */
package lib.recycler.lego.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)
}
