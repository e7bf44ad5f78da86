/*
 * Maps names to fixed integer identifiers for sizes, spacings and alpha-style values, as a flat
 * table of public static final int fields with no methods. Callers read a field directly, such as
 * DimenIds.abc_switch_padding, and pass the number on; nothing here looks values up or checks
 * them. The fields are listed in name order, and each value is larger than the one before it, so
 * all of them are distinct. Most fields take a literal in their declaration. The field
 * design_bottom_sheet_peek_height_min is instead filled by the static block at the end, which runs
 * once when the class is first initialized.
 */
package com.tencent.wegame.resources;

/**
 * Being final, the class can't be subclassed, so no subclass can add to or hide these constants.
 * It has no instance state, so every use goes through the class name.
 */
public final class DimenIds {
  /**
   * A field set from a literal like this is a compile-time constant. Java copies its value into
   * each class that reads it, so after changing a number here, every caller must be recompiled or
   * it keeps the old value.
   */
  public static final int abc_action_bar_content_inset_material = 2131165225;

  public static final int abc_action_bar_content_inset_with_nav = 2131165226;

  public static final int abc_action_bar_default_height_material = 2131165227;

  public static final int abc_action_bar_default_padding_end_material = 2131165228;

  public static final int abc_action_bar_default_padding_start_material = 2131165229;

  public static final int abc_action_bar_elevation_material = 2131165230;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165231;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165232;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165233;

  public static final int abc_action_bar_progress_bar_size = 2131165234;

  public static final int abc_action_bar_stacked_max_height = 2131165235;

  public static final int abc_action_bar_stacked_tab_max_width = 2131165236;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165237;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131165238;

  public static final int abc_action_button_min_height_material = 2131165239;

  public static final int abc_action_button_min_width_material = 2131165240;

  public static final int abc_action_button_min_width_overflow_material = 2131165241;

  public static final int abc_alert_dialog_button_bar_height = 2131165242;

  public static final int abc_button_inset_horizontal_material = 2131165243;

  public static final int abc_button_inset_vertical_material = 2131165244;

  public static final int abc_button_padding_horizontal_material = 2131165245;

  public static final int abc_button_padding_vertical_material = 2131165246;

  public static final int abc_cascading_menus_min_smallest_width = 2131165247;

  public static final int abc_config_prefDialogWidth = 2131165248;

  public static final int abc_control_corner_material = 2131165249;

  public static final int abc_control_inset_material = 2131165250;

  public static final int abc_control_padding_material = 2131165251;

  public static final int abc_dialog_fixed_height_major = 2131165252;

  public static final int abc_dialog_fixed_height_minor = 2131165253;

  public static final int abc_dialog_fixed_width_major = 2131165254;

  public static final int abc_dialog_fixed_width_minor = 2131165255;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165256;

  public static final int abc_dialog_list_padding_top_no_title = 2131165257;

  public static final int abc_dialog_min_width_major = 2131165258;

  public static final int abc_dialog_min_width_minor = 2131165259;

  public static final int abc_dialog_padding_material = 2131165260;

  public static final int abc_dialog_padding_top_material = 2131165261;

  public static final int abc_dialog_title_divider_material = 2131165262;

  /**
   * Although this class is meant for sizes, this entry and the other alpha-named fields are plain
   * ints like the rest; nothing in the class checks what kind of value a caller loads with the
   * identifier.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165263;

  public static final int abc_disabled_alpha_material_light = 2131165264;

  public static final int abc_dropdownitem_icon_width = 2131165265;

  public static final int abc_dropdownitem_text_padding_left = 2131165266;

  public static final int abc_dropdownitem_text_padding_right = 2131165267;

  public static final int abc_edit_text_inset_bottom_material = 2131165268;

  public static final int abc_edit_text_inset_horizontal_material = 2131165269;

  public static final int abc_edit_text_inset_top_material = 2131165270;

  public static final int abc_floating_window_z = 2131165271;

  public static final int abc_list_item_padding_horizontal_material = 2131165272;

  public static final int abc_panel_menu_list_width = 2131165273;

  public static final int abc_progress_bar_height_material = 2131165274;

  public static final int abc_search_view_preferred_height = 2131165275;

  public static final int abc_search_view_preferred_width = 2131165276;

  public static final int abc_seekbar_track_background_height_material = 2131165277;

  public static final int abc_seekbar_track_progress_height_material = 2131165278;

  public static final int abc_select_dialog_padding_start_material = 2131165279;

  public static final int abc_switch_padding = 2131165280;

  public static final int abc_text_size_body_1_material = 2131165281;

  public static final int abc_text_size_body_2_material = 2131165282;

  public static final int abc_text_size_button_material = 2131165283;

  public static final int abc_text_size_caption_material = 2131165284;

  public static final int abc_text_size_display_1_material = 2131165285;

  public static final int abc_text_size_display_2_material = 2131165286;

  public static final int abc_text_size_display_3_material = 2131165287;

  public static final int abc_text_size_display_4_material = 2131165288;

  public static final int abc_text_size_headline_material = 2131165289;

  public static final int abc_text_size_large_material = 2131165290;

  public static final int abc_text_size_medium_material = 2131165291;

  public static final int abc_text_size_menu_header_material = 2131165292;

  public static final int abc_text_size_menu_material = 2131165293;

  public static final int abc_text_size_small_material = 2131165294;

  public static final int abc_text_size_subhead_material = 2131165295;

  public static final int abc_text_size_subtitle_material_toolbar = 2131165296;

  public static final int abc_text_size_title_material = 2131165297;

  public static final int abc_text_size_title_material_toolbar = 2131165298;

  /**
   * The numbers jump here from 2131165298 to 2131165360, a gap of 62, so the identifiers are not
   * one continuous run. Code must not work out one constant from another by adding an offset; it
   * must name the field.
   */
  public static final int compat_button_inset_horizontal_material = 2131165360;

  public static final int compat_button_inset_vertical_material = 2131165361;

  public static final int compat_button_padding_horizontal_material = 2131165362;

  public static final int compat_button_padding_vertical_material = 2131165363;

  public static final int compat_control_corner_material = 2131165364;

  /**
   * The values skip again, from 2131165364 on the line above to 2131165367, so adjacent names can
   * still differ by more than 1.
   */
  public static final int design_appbar_elevation = 2131165367;

  public static final int design_bottom_navigation_active_item_max_width = 2131165368;

  public static final int design_bottom_navigation_active_text_size = 2131165369;

  public static final int design_bottom_navigation_elevation = 2131165370;

  public static final int design_bottom_navigation_height = 2131165371;

  public static final int design_bottom_navigation_item_max_width = 2131165372;

  public static final int design_bottom_navigation_item_min_width = 2131165373;

  public static final int design_bottom_navigation_margin = 2131165374;

  public static final int design_bottom_navigation_shadow_height = 2131165375;

  public static final int design_bottom_navigation_text_size = 2131165376;

  public static final int design_bottom_sheet_modal_elevation = 2131165377;

  /**
   * This field is a blank final with no value in its declaration, so it is not a compile-time
   * constant. Readers fetch it from this class at run time instead of copying it in, and it can't
   * serve as a switch case label or an annotation argument. Its value, 2131165378, falls between
   * its neighbours 2131165377 and 2131165379, so the ascending order still holds.
   */
  public static final int design_bottom_sheet_peek_height_min;

  public static final int design_fab_border_width = 2131165379;

  public static final int design_fab_elevation = 2131165380;

  public static final int design_fab_image_size = 2131165381;

  public static final int design_fab_size_mini = 2131165382;

  public static final int design_fab_size_normal = 2131165383;

  public static final int design_fab_translation_z_pressed = 2131165384;

  public static final int design_navigation_elevation = 2131165385;

  public static final int design_navigation_icon_padding = 2131165386;

  public static final int design_navigation_icon_size = 2131165387;

  public static final int design_navigation_max_width = 2131165388;

  public static final int design_navigation_padding_bottom = 2131165389;

  public static final int design_navigation_separator_vertical_padding = 2131165390;

  public static final int design_snackbar_action_inline_max_width = 2131165391;

  public static final int design_snackbar_background_corner_radius = 2131165392;

  public static final int design_snackbar_elevation = 2131165393;

  public static final int design_snackbar_extra_spacing_horizontal = 2131165394;

  public static final int design_snackbar_max_width = 2131165395;

  public static final int design_snackbar_min_width = 2131165396;

  public static final int design_snackbar_padding_horizontal = 2131165397;

  public static final int design_snackbar_padding_vertical = 2131165398;

  public static final int design_snackbar_padding_vertical_2lines = 2131165399;

  public static final int design_snackbar_text_size = 2131165400;

  public static final int design_tab_max_width = 2131165401;

  public static final int design_tab_scrollable_min_width = 2131165402;

  public static final int design_tab_text_size = 2131165403;

  public static final int design_tab_text_size_2line = 2131165404;

  /**
   * The largest jump in the class is here, from 2131165404 to 2131165485, a gap of 81. Sorting or
   * binary search over these values works only because each one stays larger than the one before.
   */
  public static final int disabled_alpha_material_dark = 2131165485;

  public static final int disabled_alpha_material_light = 2131165486;

  public static final int fastscroll_default_thickness = 2131165491;

  public static final int fastscroll_margin = 2131165492;

  public static final int fastscroll_minimum_range = 2131165493;

  public static final int highlight_alpha_material_colored = 2131165526;

  public static final int highlight_alpha_material_dark = 2131165527;

  public static final int highlight_alpha_material_light = 2131165528;

  public static final int hint_alpha_material_dark = 2131165529;

  public static final int hint_alpha_material_light = 2131165530;

  public static final int hint_pressed_alpha_material_dark = 2131165531;

  public static final int hint_pressed_alpha_material_light = 2131165532;

  /**
   * These three entries run 2131165550 to 2131165552, after a gap of 18 from the hint_pressed
   * value 2131165532.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165550;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131165551;

  public static final int item_touch_helper_swipe_escape_velocity = 2131165552;

  /**
   * The notification entries form one consecutive run from 2131165636 to 2131165650, 15 values for
   * 15 names.
   */
  public static final int notification_action_icon_size = 2131165636;

  public static final int notification_action_text_size = 2131165637;

  public static final int notification_big_circle_margin = 2131165638;

  public static final int notification_content_margin_start = 2131165639;

  public static final int notification_large_icon_height = 2131165640;

  public static final int notification_large_icon_width = 2131165641;

  public static final int notification_main_column_padding_top = 2131165642;

  public static final int notification_media_narrow_margin = 2131165643;

  public static final int notification_right_icon_size = 2131165644;

  public static final int notification_right_side_padding_top = 2131165645;

  public static final int notification_small_icon_background_padding = 2131165646;

  public static final int notification_small_icon_size_as_large = 2131165647;

  public static final int notification_subtext_size = 2131165648;

  public static final int notification_top_pad = 2131165649;

  public static final int notification_top_pad_large_text = 2131165650;

  /**
   * The tooltip entries run from 2131165702 to 2131165709, eight consecutive values that end the
   * table.
   */
  public static final int tooltip_corner_radius = 2131165702;

  public static final int tooltip_horizontal_padding = 2131165703;

  public static final int tooltip_margin = 2131165704;

  public static final int tooltip_precise_anchor_extra_offset = 2131165705;

  public static final int tooltip_precise_anchor_threshold = 2131165706;

  public static final int tooltip_vertical_padding = 2131165707;

  public static final int tooltip_y_offset_non_touch = 2131165708;

  /**
   * The largest value in the class; any new entry that keeps the ascending order must go above it.
   */
  public static final int tooltip_y_offset_touch = 2131165709;

  static {
    // The static initializer is the only assignment to this blank final. Java requires it to be
    // definitely assigned exactly once, so removing the line, or assigning the field a second
    // time, fails to compile. The JVM runs this block before the field is first read.
    design_bottom_sheet_peek_height_min = 2131165378;
  }
}
