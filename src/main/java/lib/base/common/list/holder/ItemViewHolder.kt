/*
 * A plain RecyclerView holder that only wraps an item view.
 */
package lib.base.common.list.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
