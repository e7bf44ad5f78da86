/*
 * Robolectric tests cover building a vote card on the moment-publishing screen, which is opened
 * through the router with a game and category. A tap on select_vote hides that button and adds one
 * card to a RecyclerView. The helpers wait for that card and reach its option rows to type into
 * them or add one. The tests check hints, remaining-character counts, when delete and commit are
 * enabled, the option limit and closing, and the published moment as the backend stored it. They
 * also check that a closed card's bean keeps its text when a new card is opened.
 */
package com.tencent.wegame.publish

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tencent.wegame.R
import com.tencent.wegame.idleUntil
import com.tencent.wegame.openThroughRouter
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import com.tencent.wegame.startBackend
import lib.recycler.lego.adapter.LegoAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoteCardJobTest {
    private val backend = startBackend()
    private val screen: Activity = openThroughRouter("apppage://publish_moment?game_id=2&game_category_id=201&category_name=News")
    private val cards = screen.findViewById<RecyclerView>(R.id.select_vote_layout)
    private val commit = screen.findViewById<View>(R.id.commit_publish)

    @After
    fun stopBackend() = backend.stop()

    private fun card(): View {
        // Every helper goes through here, so it waits until exactly one card is shown; a call
        // while no card is shown would keep waiting.
        idleUntil { cards.childCount == 1 }
        return cards.getChildAt(0)
    }

    private fun options() = card().findViewById<ViewGroup>(R.id.option_bars_container_view)

    private fun option(index: Int) = options().getChildAt(index)

    private fun View.text(id: Int) = findViewById<TextView>(id)

    private fun typeOption(index: Int, text: String) {
        option(index).findViewById<EditText>(R.id.option_bar_x_edit_view).setText(text)
        // Typing is followed by an idle pass before any state is read.
        idleUntil { true }
    }

    private fun addOption() {
        card().findViewById<View>(R.id.add_option_btn_view).performClick()
        idleUntil { true }
    }

    @Test
    fun buildsAVoteAndPublishesIt() {
        screen.findViewById<View>(R.id.select_vote).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.select_vote).visibility)
        // A fresh card shows the hint that a title is required.
        assertEquals(View.VISIBLE, card().text(R.id.title_required_hint_view).visibility)
        assertEquals("Option 2", option(1).text(R.id.option_bar_x_edit_view).hint.toString())

        card().findViewById<EditText>(R.id.title_edit_view).setText("Best map?")
        idleUntil { true }
        assertEquals(View.INVISIBLE, card().text(R.id.title_required_hint_view).visibility)
        // "Best map?" is 9 characters and 21 remain, so the title holds 30.
        assertEquals("21", card().text(R.id.title_left_char_count_view).text.toString())
        typeOption(0, "Desert")
        // One filled option keeps commit disabled; the second filled option enables it.
        assertFalse(commit.isEnabled)
        typeOption(1, "Snow")
        assertTrue(commit.isEnabled)
        // "Snow" is 4 characters and 16 remain, so an option holds 20.
        assertEquals("16", option(1).text(R.id.option_bar_x_left_char_count_view).text.toString())
        // With only two options the delete icons are disabled, so a vote cannot drop below two; a
        // third option enables them.
        assertFalse(option(0).findViewById<View>(R.id.option_bar_x_del_icon_view).isEnabled)

        addOption()
        assertEquals(3, options().childCount)
        assertEquals("Option 3", option(2).text(R.id.option_bar_x_edit_view).hint.toString())
        assertEquals(View.INVISIBLE, option(2).text(R.id.option_bar_x_required_hint_view).visibility)
        assertTrue(option(0).findViewById<View>(R.id.option_bar_x_del_icon_view).isEnabled)
        // The new empty third option disables commit again until it is filled, even though its
        // required hint stays invisible.
        assertFalse(commit.isEnabled)
        typeOption(2, "Jungle")
        option(0).findViewById<View>(R.id.option_bar_x_del_icon_view).performClick()
        idleUntil { true }
        // Deleting the first option shifts the others up, and with two left the delete icon is
        // disabled again.
        assertEquals(listOf("Snow", "Jungle"), (0..1).map { option(it).text(R.id.option_bar_x_edit_view).text.toString() })
        assertFalse(option(0).findViewById<View>(R.id.option_bar_x_del_icon_view).isEnabled)

        card().findViewById<View>(R.id.expire_duration_one_day_btn_view).performClick()
        idleUntil { true }
        assertTrue(card().findViewById<View>(R.id.expire_duration_one_day_btn_view).isSelected)
        assertFalse(card().findViewById<View>(R.id.expire_duration_one_week_btn_view).isSelected)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        commit.performClick()
        idleUntil { screen.isFinishing }
        // The last stored moment is the one this commit sent.
        val moment = backend.moments().last()
        // publishType 3 is the vote type, and the one-day choice is sent as 86400 seconds (24 ×
        // 3600).
        assertEquals(3, moment["publishType"].asInt)
        val vote = moment["voteCard"].asJsonObject
        assertEquals("Best map?", vote["title"].asString)
        assertEquals(86400, vote["expireDurationInSec"].asInt)
        assertEquals(listOf("Snow", "Jungle"), vote["options"].asJsonArray.map { it.asJsonObject["text"].asString })
    }

    @Test
    fun optionLimitsAndClosing() {
        screen.findViewById<View>(R.id.select_vote).performClick()
        val addButton = card().findViewById<View>(R.id.add_option_btn_view)
        // Starting from two options, seven adds make nine and the add button stays; the eighth add
        // makes ten and hides it.
        repeat(7) { addOption() }
        assertEquals(View.VISIBLE, addButton.visibility)
        addOption()
        assertEquals(10, options().childCount)
        assertEquals(View.GONE, addButton.visibility)

        card().findViewById<View>(R.id.close_btn_view).performClick()
        idleUntil { cards.childCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.select_vote).visibility)
        // Closing the card brings back the select button and leaves commit enabled without a vote.
        assertTrue(commit.isEnabled)
    }

    @Test
    fun aNewCardInTheClosedCardsViewLeavesTheClosedCardAlone() {
        screen.findViewById<View>(R.id.select_vote).performClick()
        card().findViewById<EditText>(R.id.title_edit_view).setText("Best map?")
        typeOption(0, "Desert")
        // The bean behind the card is kept before closing, so its fields can be checked after a
        // new card is opened.
        val closed = (cards.adapter as LegoAdapter).items[0].bean as VoteCardBuilderBean
        card().findViewById<View>(R.id.close_btn_view).performClick()
        idleUntil { cards.childCount == 0 }

        screen.findViewById<View>(R.id.select_vote).performClick()
        // The new card starts empty while the closed bean still holds its title and first option,
        // so opening a card neither reused nor cleared the old bean.
        assertEquals("", card().findViewById<EditText>(R.id.title_edit_view).text.toString())
        assertEquals("Best map?", closed.title)
        assertEquals("Desert", closed.options[0].text)
    }
}
