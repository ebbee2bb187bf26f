/*
 * Gathers the icon glyphs the app uses into one set of static fields. Each field aliases an enum
 * constant from one of four icon font libraries: CommunityMaterial, GoogleMaterial,
 * MaterialDesignIconic and Ionicons. Each field's declared type is the Icon enum of its own
 * library. Moving a glyph to another library therefore also changes the field's type, and with it
 * every typed variable that stores it. Field names mostly drop the library prefix (cmd_, gmd_,
 * gmi_, ion_) and camel-case the rest. A few glyphs appear under more than one name.
 */
package com.mirirel.stockinformation.common;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

/**
 * Holds no instance state; every member is a static field read as Icon.name.
 */
public class Icon {
    /**
     * CommunityMaterial constants carry the cmd_ prefix, and the field name is the rest of the
     * constant in camel case; for example, cmd_folder_multiple becomes folderMultiple.
     */
    public static final CommunityMaterial.Icon folderMultiple = CommunityMaterial.Icon.cmd_folder_multiple;

    public static final CommunityMaterial.Icon formatListBulleted = CommunityMaterial.Icon.cmd_format_list_bulleted;

    public static final CommunityMaterial.Icon creditCardMultiple = CommunityMaterial.Icon.cmd_credit_card_multiple;

    public static final CommunityMaterial.Icon check = CommunityMaterial.Icon.cmd_check;

    public static final CommunityMaterial.Icon cashUsd = CommunityMaterial.Icon.cmd_cash_usd;

    public static final CommunityMaterial.Icon calendar = CommunityMaterial.Icon.cmd_calendar;

    /**
     * First GoogleMaterial glyph; its gmd_ constants belong to a different enum type, so this
     * field cannot be assigned to a CommunityMaterial.Icon variable.
     */
    public static final GoogleMaterial.Icon moreVert = GoogleMaterial.Icon.gmd_more_vert;

    public static final GoogleMaterial.Icon navigateBefore = GoogleMaterial.Icon.gmd_navigate_before;

    public static final CommunityMaterial.Icon chevronDoubleLeft = CommunityMaterial.Icon.cmd_chevron_double_left;

    public static final GoogleMaterial.Icon navigateNext = GoogleMaterial.Icon.gmd_navigate_next;

    public static final CommunityMaterial.Icon chevronDoubleRight = CommunityMaterial.Icon.cmd_chevron_double_right;

    public static final GoogleMaterial.Icon keyboardArrowDown = GoogleMaterial.Icon.gmd_keyboard_arrow_down;

    public static final GoogleMaterial.Icon keyboardArrowUp = GoogleMaterial.Icon.gmd_keyboard_arrow_up;

    /**
     * The same cmd_qrcode_scan constant is also exposed as qrcodeScanAlt, so both names render the
     * same glyph.
     */
    public static final CommunityMaterial.Icon qrcodeScan = CommunityMaterial.Icon.cmd_qrcode_scan;

    public static final GoogleMaterial.Icon add = GoogleMaterial.Icon.gmd_add;

    public static final CommunityMaterial.Icon pencil = CommunityMaterial.Icon.cmd_pencil;

    public static final GoogleMaterial.Icon menu = GoogleMaterial.Icon.gmd_menu;

    public static final CommunityMaterial.Icon pencilCircle = CommunityMaterial.Icon.cmd_pencil_circle;

    public static final CommunityMaterial.Icon minus = CommunityMaterial.Icon.cmd_minus;

    public static final GoogleMaterial.Icon exposureZero = GoogleMaterial.Icon.gmd_exposure_zero;

    /**
     * showChartAlt further down refers to this same gmd_show_chart constant.
     */
    public static final GoogleMaterial.Icon showChart = GoogleMaterial.Icon.gmd_show_chart;

    /**
     * gmd_pie_chart is reachable through three fields: this one, pieChartSecond and pieChartAlt.
     */
    public static final GoogleMaterial.Icon pieChart = GoogleMaterial.Icon.gmd_pie_chart;

    public static final CommunityMaterial.Icon chartBar = CommunityMaterial.Icon.cmd_chart_bar;

    public static final CommunityMaterial.Icon chartGantt = CommunityMaterial.Icon.cmd_chart_gantt;

    public static final GoogleMaterial.Icon search = GoogleMaterial.Icon.gmd_search;

    public static final GoogleMaterial.Icon settings = GoogleMaterial.Icon.gmd_settings;

    public static final GoogleMaterial.Icon delete = GoogleMaterial.Icon.gmd_delete;

    public static final GoogleMaterial.Icon accessTime = GoogleMaterial.Icon.gmd_access_time;

    public static final GoogleMaterial.Icon attachFile = GoogleMaterial.Icon.gmd_attach_file;

    public static final GoogleMaterial.Icon clear = GoogleMaterial.Icon.gmd_clear;

    public static final CommunityMaterial.Icon playlistRemove = CommunityMaterial.Icon.cmd_playlist_remove;

    /**
     * The error glyph here (GoogleMaterial) and alert (Ionicons) are separate glyphs drawn from
     * different fonts.
     */
    public static final GoogleMaterial.Icon error = GoogleMaterial.Icon.gmd_error;

    public static final GoogleMaterial.Icon filterList = GoogleMaterial.Icon.gmd_filter_list;

    public static final GoogleMaterial.Icon doneAll = GoogleMaterial.Icon.gmd_done_all;

    public static final CommunityMaterial.Icon barcode = CommunityMaterial.Icon.cmd_barcode;

    public static final CommunityMaterial.Icon flash = CommunityMaterial.Icon.cmd_flash;

    public static final CommunityMaterial.Icon flashOff = CommunityMaterial.Icon.cmd_flash_off;

    /**
     * First MaterialDesignIconic glyph; that library's constants use the gmi_ prefix, not gmd_.
     */
    public static final MaterialDesignIconic.Icon android = MaterialDesignIconic.Icon.gmi_android;

    public static final MaterialDesignIconic.Icon email = MaterialDesignIconic.Icon.gmi_email;

    public static final MaterialDesignIconic.Icon dropbox = MaterialDesignIconic.Icon.gmi_dropbox;

    public static final MaterialDesignIconic.Icon googleDrive = MaterialDesignIconic.Icon.gmi_google_drive;

    public static final MaterialDesignIconic.Icon file = MaterialDesignIconic.Icon.gmi_file;

    public static final CommunityMaterial.Icon googleMaps = CommunityMaterial.Icon.cmd_google_maps;

    public static final CommunityMaterial.Icon mapMarker = CommunityMaterial.Icon.cmd_map_marker;

    /**
     * Ionicons constant with the ion_ prefix; the plural name keeps it apart from image just
     * below, which comes from GoogleMaterial.
     */
    public static final Ionicons.Icon images = Ionicons.Icon.ion_images;

    public static final GoogleMaterial.Icon image = GoogleMaterial.Icon.gmd_image;

    public static final CommunityMaterial.Icon rotateRight = CommunityMaterial.Icon.cmd_rotate_right;

    /**
     * Unlike most fields here, viewParallel is not final, so any code can assign it a different
     * CommunityMaterial icon, and every later reader sees that new value.
     */
    public static CommunityMaterial.Icon viewParallel = CommunityMaterial.Icon.cmd_view_parallel;

    /**
     * Also not final; it starts as the same gmd_pie_chart constant as pieChart and pieChartAlt,
     * but can be reassigned independently of them.
     */
    public static GoogleMaterial.Icon pieChartSecond = GoogleMaterial.Icon.gmd_pie_chart;

    public static final GoogleMaterial.Icon receipt = GoogleMaterial.Icon.gmd_receipt;

    /**
     * Second name for cmd_qrcode_scan, identical in value to qrcodeScan.
     */
    public static final CommunityMaterial.Icon qrcodeScanAlt = CommunityMaterial.Icon.cmd_qrcode_scan;

    public static final CommunityMaterial.Icon sync = CommunityMaterial.Icon.cmd_sync;

    public static final CommunityMaterial.Icon arrowDownBoldCircle = CommunityMaterial.Icon.cmd_arrow_down_bold_circle;

    public static final CommunityMaterial.Icon checkCircle = CommunityMaterial.Icon.cmd_check_circle;

    public static final CommunityMaterial.Icon store = CommunityMaterial.Icon.cmd_store;

    public static final CommunityMaterial.Icon calendarMultiple = CommunityMaterial.Icon.cmd_calendar_multiple;

    public static final CommunityMaterial.Icon help = CommunityMaterial.Icon.cmd_help;

    public static final CommunityMaterial.Icon helpCircle = CommunityMaterial.Icon.cmd_help_circle;

    public static final CommunityMaterial.Icon playCircle = CommunityMaterial.Icon.cmd_play_circle;

    public static final CommunityMaterial.Icon arrowDownDropCircle = CommunityMaterial.Icon.cmd_arrow_down_drop_circle;

    public static final GoogleMaterial.Icon backup = GoogleMaterial.Icon.gmd_backup;

    /**
     * Ionicons constant; error, higher in the list, is the GoogleMaterial glyph of that kind.
     */
    public static final Ionicons.Icon alert = Ionicons.Icon.ion_alert;

    public static final CommunityMaterial.Icon checkboxMultipleMarkedOutline = CommunityMaterial.Icon.cmd_checkbox_multiple_marked_outline;

    public static final CommunityMaterial.Icon imageFilterVintage = CommunityMaterial.Icon.cmd_image_filter_vintage;

    /**
     * arrowRightC keeps the trailing c of ion_arrow_right_c; arrowRight further down is a
     * different glyph from CommunityMaterial.
     */
    public static final Ionicons.Icon arrowRightC = Ionicons.Icon.ion_arrow_right_c;

    public static final GoogleMaterial.Icon importExport = GoogleMaterial.Icon.gmd_import_export;

    public static final CommunityMaterial.Icon robot = CommunityMaterial.Icon.cmd_robot;

    public static final CommunityMaterial.Icon share = CommunityMaterial.Icon.cmd_share;

    public static final CommunityMaterial.Icon information = CommunityMaterial.Icon.cmd_information;

    public static final CommunityMaterial.Icon flag = CommunityMaterial.Icon.cmd_flag;

    public static final CommunityMaterial.Icon formatListNumbers = CommunityMaterial.Icon.cmd_format_list_numbers;

    public static final CommunityMaterial.Icon numeric = CommunityMaterial.Icon.cmd_numeric;

    public static final GoogleMaterial.Icon viewList = GoogleMaterial.Icon.gmd_view_list;

    public static final CommunityMaterial.Icon noteText = CommunityMaterial.Icon.cmd_note_text;

    public static final GoogleMaterial.Icon groupWork = GoogleMaterial.Icon.gmd_group_work;

    public static final GoogleMaterial.Icon creditCard = GoogleMaterial.Icon.gmd_credit_card;

    public static final GoogleMaterial.Icon formatLineSpacing = GoogleMaterial.Icon.gmd_format_line_spacing;

    public static final GoogleMaterial.Icon opacity = GoogleMaterial.Icon.gmd_opacity;

    public static final GoogleMaterial.Icon block = GoogleMaterial.Icon.gmd_block;

    public static final GoogleMaterial.Icon note = GoogleMaterial.Icon.gmd_note;

    public static final CommunityMaterial.Icon newspaper = CommunityMaterial.Icon.cmd_newspaper;

    public static final GoogleMaterial.Icon insertChart = GoogleMaterial.Icon.gmd_insert_chart;

    /**
     * Third field for gmd_pie_chart; being final, unlike pieChartSecond, it always keeps this
     * value.
     */
    public static final GoogleMaterial.Icon pieChartAlt = GoogleMaterial.Icon.gmd_pie_chart;

    public static final GoogleMaterial.Icon viewComfy = GoogleMaterial.Icon.gmd_view_comfy;

    public static final CommunityMaterial.Icon chartTimeline = CommunityMaterial.Icon.cmd_chart_timeline;

    public static final CommunityMaterial.Icon formatListBulletedType = CommunityMaterial.Icon.cmd_format_list_bulleted_type;

    public static final CommunityMaterial.Icon arrowRight = CommunityMaterial.Icon.cmd_arrow_right;

    public static final CommunityMaterial.Icon circle = CommunityMaterial.Icon.cmd_circle;

    public static final CommunityMaterial.Icon trafficLight = CommunityMaterial.Icon.cmd_traffic_light;

    public static final CommunityMaterial.Icon formatVerticalAlignBottom = CommunityMaterial.Icon.cmd_format_vertical_align_bottom;

    /**
     * Second field for gmd_show_chart, alongside showChart.
     */
    public static final GoogleMaterial.Icon showChartAlt = GoogleMaterial.Icon.gmd_show_chart;

    public static final CommunityMaterial.Icon gridLarge = CommunityMaterial.Icon.cmd_grid_large;

    public static final CommunityMaterial.Icon factory = CommunityMaterial.Icon.cmd_factory;

    public static final CommunityMaterial.Icon informationOutline = CommunityMaterial.Icon.cmd_information_outline;

    public static final GoogleMaterial.Icon eventAvailable = GoogleMaterial.Icon.gmd_event_available;

    public static final CommunityMaterial.Icon squareOutline = CommunityMaterial.Icon.cmd_square_outline;

    public static final CommunityMaterial.Icon calculator = CommunityMaterial.Icon.cmd_calculator;

    public static final CommunityMaterial.Icon deleteSweep = CommunityMaterial.Icon.cmd_delete_sweep;
}
