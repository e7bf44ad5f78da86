/*
 * Edits a vote card's title, option list and expiry duration inside a recycler item, writing each
 * change straight into the bean. A full bind sets the title, rebuilds the option rows inside a
 * LinearLayout by reusing or inflating child views, and wires the buttons. Later edits post a
 * payload through notifyPayloadChanged, and the payload bind refreshes only the hints, delete
 * icons, add button or duration buttons that payload concerns. optionHolders, bean.options and the
 * container's children have to stay aligned by index, and bindWatcher keeps at most one tagged
 * watcher on each EditText.
 */
package com.tencent.wegame.publish.vote

import android.content.Context
import android.support.constraint.Group
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.R
import com.tencent.wegame.dslist.notifyPayloadChanged
import com.tencent.wegame.framework.common.locale.LocaleUtils
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import com.tencent.wegame.service.business.bean.VoteCardBuilderOption
import lib.recycler.lego.adapter.holder.ViewHolder
import lib.recycler.lego.adapter.item.BaseItem
import java.lang.ref.WeakReference

/**
 * The delete-vote button is hidden when scene equals "lego_scene_new", which is also the default,
 * and shown for any other scene.
 */
class VoteCardBuilderItem(
        context: Context,
        bean: VoteCardBuilderBean,
        private val scene : String = "lego_scene_new"
) : BaseItem<VoteCardBuilderBean>(context, bean) {
    override val layoutId: Int
        get() = R.layout.layout_vote_card_builder

    /**
     * Copies the title into the bean, then posts TitleChangedPayload so only the title hints and
     * the done button refresh and the EditText is not rebound.
     */
    private val textWatcher = object : WeakTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            bean.title = s!!.toString()
            this@VoteCardBuilderItem.notifyPayloadChanged(TitleChangedPayload())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Holds one watcher per option, in the same order as bean.options. The add and delete
     * listeners change both lists together, because inflateOptionView reads optionHolders[index]
     * and OptionHolder finds its own index with indexOf.
     */
    private val optionHolders = bean.options.map { newOptionHolder(it) }.toMutableList()

    override fun onBind(holder: ViewHolder, position: Int) {
        super.onBind(holder, position)
        val titleEditText = holder.findViewById<EditText>(R.id.title_edit_view)
        // A recycled view may still carry another item's watcher: detach it before setText.
        bindWatcher(titleEditText, null)
        titleEditText.setText(bean.title)
        // The 30-character limit matches the 30 that bindTitleHints subtracts from to show the
        // remaining count.
        titleEditText.filters = arrayOf(InputFilter.LengthFilter(30))
        // The watcher is attached after setText, so filling in the stored title does not write it
        // back or post a payload.
        bindWatcher(titleEditText, textWatcher)

        //删除按钮
        val delView = holder.findViewById<View>(R.id.del_vote_btn_view)
        delView.visibility=if("lego_scene_new"==scene)View.GONE else View.VISIBLE
        delView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                sendEvent("lego_event_on_click_del_vote", null)
            }
        })
        holder.findViewById<View>(R.id.close_btn_view)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        sendEvent("lego_event_on_click_close", null)
                    }
                })
        bindTitleHints(holder, position)
        // The option rows must exist before the delete icons and option hints are bound, because
        // those look up children by option index.
        rebuildOptionBars(holder, position)

        bindExpireDurationButtons(holder, position)
        sendUpdateDoneEvent(holder, position)
    }

    /**
     * Applies each payload as a partial refresh; a null list falls back to a full bind, and an
     * empty list changes nothing. A duration change does not send the done-button event.
     */
    override fun onBind(holder: ViewHolder, position: Int, payloads: MutableList<Any>?) {
        if (payloads != null) {
            for (payload in payloads) {
                when (payload) {
                    is TitleChangedPayload -> {
                        bindTitleHints(holder, position)
                        sendUpdateDoneEvent(holder, position)
                    }
                    is OptionsChangedPayload -> {
                        bindDeleteIcons(holder, position)
                        bindOptionHints(holder, position)
                        bindAddOptionButton(holder, position)
                        sendUpdateDoneEvent(holder, position)
                    }
                    is OptionTextChangedPayload -> {
                        bindOptionHint(holder, position, payload.optionIndex)
                        sendUpdateDoneEvent(holder, position)
                    }
                    is ExpireDurationChangedPayload -> {
                        bindExpireDurationButtons(holder, position)
                    }
                }
            }
        } else {
            super.onBind(holder, position, payloads)
        }
    }

    private fun newOptionHolder(option: VoteCardBuilderOption) = OptionHolder(this, option)

    companion object {
        // Keys are durations in seconds, so 86400 is one day and 86400 * 7 = 604800 is one week; 0
        // maps to the unlimited button.
        private val expireDurationBtnIds = mapOf(
                86400 to R.id.expire_duration_one_day_btn_view,
                86400 * 7 to R.id.expire_duration_one_week_btn_view,
                0 to R.id.expire_duration_unlimited_btn_view
        )

        // The watcher kept in the view's tag is replaced, so an EditText never carries two of them.
        fun bindWatcher(editText: EditText, watcher: WeakTextWatcher?) {
            // Only the watcher stored in the tag is removed; listeners added some other way stay
            // attached.
            editText.removeTextChangedListener(editText.getTag(R.id.edit_text_watcher) as? TextWatcher)
            editText.setTag(R.id.edit_text_watcher, watcher)
            // bindEditText also detaches the watcher from the EditText it was on before, so a
            // watcher never stays on two views. A null watcher leaves the EditText with no tagged
            // watcher.
            watcher?.bindEditText(WeakReference(editText))
        }
    }

    /**
     * Watches one option's EditText. It looks up its index when the text changes rather than
     * keeping it, so the payload index stays right after earlier options are deleted.
     */
    private class OptionHolder(
            private val item : VoteCardBuilderItem,
            private val option: VoteCardBuilderOption
    ) : WeakTextWatcher() {

        override fun afterTextChanged(s: Editable?) {
            option.text = s!!.toString()
            item.notifyPayloadChanged(OptionTextChangedPayload(item.optionHolders.indexOf(this)))
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    }

    private fun inflateOptionView(parent: ViewGroup, convertView: View?, index: Int, option: VoteCardBuilderOption, requestFocus: Boolean): View {
        // A reused view keeps its place. A new view is appended at the end, so index must equal
        // the container's current child count.
        val optionView = convertView ?: LayoutInflater.from(context).inflate(R.layout.layout_vote_card_builder_option_bar_item, parent, false).also {
            parent.addView(it)
        }
        val editText = optionView.findViewById<EditText>(R.id.option_bar_x_edit_view)
        bindWatcher(editText, null)
        editText.setText(option.text)
        editText.filters = arrayOf(InputFilter.LengthFilter(20))
        if (requestFocus) {
            editText.requestFocus()
        }
        // optionHolders must already have an entry at index, which is why AddOptionClickListener
        // adds the holder before calling this.
        bindWatcher(editText, optionHolders[index])
        return optionView
    }

    /**
     * optionIndex is fixed when the listener is bound. The OptionsChangedPayload posted at the end
     * makes bindDeleteIcons hand out fresh indices. For example, deleting index 1 of 4 leaves 3
     * rows, which are then relistened as 0 to 2.
     */
    private class DeleteOptionClickListener(private val optionIndex: Int, private val parent: LinearLayout, private val item: VoteCardBuilderItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The view is taken before it is removed so its EditText's watcher can still be
            // detached, and the removed row stops writing into a holder.
            val optionView = parent.getChildAt(optionIndex)
            parent.removeViewAt(optionIndex)

            val editText = optionView.findViewById<EditText>(R.id.option_bar_x_edit_view)
            bindWatcher(editText, null)

            item.optionHolders.removeAt(optionIndex)
            item.bean.removeOption(optionIndex)
            item.notifyPayloadChanged(OptionsChangedPayload())
        }
    }

    private class AddOptionClickListener(private val parent: LinearLayout, private val item: VoteCardBuilderItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The option is added to the bean first, then its holder, then its row, because
            // inflateOptionView reads both lists at the new last index. The new row gets focus.
            item.bean.addEmptyOption()
            val option = item.bean.options.last()
            val index = item.bean.options.lastIndex
            item.optionHolders.add(item.newOptionHolder(option))
            item.inflateOptionView(parent, null, index, option, true)
            item.notifyPayloadChanged(OptionsChangedPayload())
        }
    }

    /**
     * Requires at least bean.options.size children in the container, which rebuildOptionBars or
     * the add and delete listeners keep true.
     */
    private fun bindDeleteIcons(holder: ViewHolder, position: Int) {
        val parent = holder.findViewById<LinearLayout>(R.id.option_bars_container_view)

        bean.options.indices.forEach { index ->
            val optionView = parent.getChildAt(index)
            val deleteIconView = optionView.findViewById<ImageView>(R.id.option_bar_x_del_icon_view)
            // When canDelOption is false the icon is disabled, but a listener is still set on it.
            deleteIconView.isEnabled = bean.canDelOption
            deleteIconView.setOnClickListener(DeleteOptionClickListener(index, parent, this))
        }
    }

    private fun bindOptionHints(holder: ViewHolder, position: Int) {
        bean.options.indices.forEach { index ->
            bindOptionHint(holder, position, index)
        }
    }

    private fun sendUpdateDoneEvent(holder: ViewHolder, position: Int) {
        sendEvent("lego_event_need_update_done_btn", null)
    }

    /**
     * Stores the entry's key, in seconds; the payload then makes bindExpireDurationButtons move
     * the selection.
     */
    private class ExpireDurationClickListener(
            private val expireDurationEntry: Map.Entry<Int, Int>,
            private val holder: ViewHolder,
            private val item: VoteCardBuilderItem
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            item.bean.expireDurationInSec = expireDurationEntry.key
            item.notifyPayloadChanged(ExpireDurationChangedPayload())
        }
    }

    private fun bindExpireDurationButtons(holder: ViewHolder, position: Int) {
        expireDurationBtnIds.forEach { entry ->
            holder.findViewById<View>(entry.value).apply {
                // Only the button whose key equals the stored duration is selected, and none is if
                // the value is not in the map.
                isSelected = entry.key == bean.expireDurationInSec
                setOnClickListener(ExpireDurationClickListener(entry, holder, this@VoteCardBuilderItem))
            }
        }
    }

    /**
     * Trims surplus rows, then rebinds the rest. Removing at the same index repeats because later
     * children shift down. For example, with 5 children and 3 options, index 3 is removed twice.
     * With 2 children and 4 options, rows 0 and 1 are reused and rows 2 and 3 are inflated and
     * appended.
     */
    private fun rebuildOptionBars(holder: ViewHolder, position: Int) {
        val parent = holder.findViewById<LinearLayout>(R.id.option_bars_container_view)
        val toRemove = bean.options.size

        while (toRemove < parent.childCount) {
            val optionView = parent.getChildAt(toRemove)
            val editText = optionView.findViewById<EditText>(R.id.option_bar_x_edit_view)
            // Detaches the watcher before removal so the discarded row no longer feeds an option
            // holder.
            bindWatcher(editText, null)
            parent.removeViewAt(toRemove)
        }

        bean.options.forEachIndexed { index, option ->
            inflateOptionView(parent, parent.getChildAt(index), index, option, false)
        }

        bindDeleteIcons(holder, position)
        bindOptionHints(holder, position)
        bindAddOptionButton(holder, position)
    }

    private fun bindTitleHints(holder: ViewHolder, position: Int) {
        val requiredHintView = holder.findViewById<TextView>(R.id.title_required_hint_view)
        val leftCharCountHintView = holder.findViewById<TextView>(R.id.title_left_char_count_view)

        // Exactly one of the two hints is visible: the required hint while the title is empty,
        // otherwise the remaining count, so "abc" shows 27.
        requiredHintView.visibility = if (bean.title.isEmpty()) View.VISIBLE else View.INVISIBLE
        leftCharCountHintView.visibility = if (requiredHintView.visibility == View.VISIBLE) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        leftCharCountHintView.text = (30 - bean.title.length).toString()
    }

    private fun bindAddOptionButton(holder: ViewHolder, position: Int) {
        val parent = holder.findViewById<LinearLayout>(R.id.option_bars_container_view)
        val addOptionBtnGroupView = holder.findViewById<Group>(R.id.add_option_btn_group_view)
        // Only the group's visibility follows canAddOption; the click listener is attached either
        // way.
        addOptionBtnGroupView.visibility = if (bean.canAddOption) View.VISIBLE else View.GONE
        holder.findViewById<View>(R.id.add_option_btn_view)
                .setOnClickListener(AddOptionClickListener(parent, this))
    }

    private fun bindOptionHint(holder: ViewHolder, position: Int, optionIndex: Int) {
        val parent = holder.findViewById<LinearLayout>(R.id.option_bars_container_view)
        // Throws if no row exists at optionIndex, so option rows must be built before any hint is
        // bound.
        val optionView = parent.getChildAt(optionIndex)!!
        val option = bean.options[optionIndex]

        val editText = optionView.findViewById<EditText>(R.id.option_bar_x_edit_view)
        // The hint gets the option's 1-based number, so index 0 is formatted with 1.
        editText.hint = LocaleUtils.format(R.string.layout_vote_card_builder_9, optionIndex + 1)

        val requiredHintView = optionView.findViewById<TextView>(R.id.option_bar_x_required_hint_view)
        val leftCharCountView = optionView.findViewById<TextView>(R.id.option_bar_x_left_char_count_view)

        // The required hint shows only while there are at most 2 options and the text is empty.
        // With 3 options, an empty row shows a count of 20 instead.
        requiredHintView.visibility = if (bean.options.size <= 2 && option.text.isEmpty()) View.VISIBLE else View.INVISIBLE
        leftCharCountView.visibility = if (requiredHintView.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        leftCharCountView.text = (20 - option.text.length).toString()
    }

    /**
     * The payload classes carry no data except OptionTextChangedPayload, which names the edited
     * option's index; the payload bind tells them apart by type.
     */
    class TitleChangedPayload

    class OptionsChangedPayload

    data class OptionTextChangedPayload(
            val optionIndex: Int
    )

    class ExpireDurationChangedPayload

    // Attaches itself to the referenced EditText, detaching from the previous one first.
    abstract class WeakTextWatcher : TextWatcher {
        /**
         * Keeps only a weak reference to the EditText. If that view has been collected,
         * bindEditText cannot remove itself from it and simply moves on.
         */
        private var editTextRef: WeakReference<EditText>? = null

        fun bindEditText(ref: WeakReference<EditText>?) {
            editTextRef?.get()?.removeTextChangedListener(this)
            editTextRef = ref
            editTextRef?.get()?.addTextChangedListener(this)
        }
    }
}
