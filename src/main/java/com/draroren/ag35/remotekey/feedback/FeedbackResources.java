/*
 * Holds the feedback screens' resource numbers under names grouped by kind: view ids, layouts,
 * drawables and one style. Every field only copies the value of the R field of the same name in
 * the app's R, so the numbers always follow whatever R holds. Nothing here is computed, and none
 * of the nested classes has instances or methods.
 */
package com.draroren.ag35.remotekey.feedback;

import com.draroren.carassist.bt.R;

/**
 * The resources of the feedback screens by name, as the app's R numbers them.
 */
public final class FeedbackResources {
    /**
     * View ids used across the feedback layouts. Each name is spelled exactly like its R.id entry,
     * so a lookup through this class finds the same view as one through R.id.
     */
    public static final class FeedbackId {
        public static final int feedback = R.id.feedback;
        public static final int feedback_content = R.id.feedback_content;
        public static final int feedback_delete = R.id.feedback_delete;
        public static final int feedback_imag1 = R.id.feedback_imag1;
        public static final int feedback_imag2 = R.id.feedback_imag2;
        public static final int feedback_imag3 = R.id.feedback_imag3;
        public static final int feedback_scrollview = R.id.feedback_scrollview;
        public static final int feedback_voice = R.id.feedback_voice;
        public static final int feedback_voice_button = R.id.feedback_voice_button;
        public static final int imag_delete1 = R.id.imag_delete1;
        public static final int imag_delete2 = R.id.imag_delete2;
        public static final int imag_delete3 = R.id.imag_delete3;
        /**
         * ivPic, tvContext, tvCreatTime, tvStaus and similar names keep R's own spelling. Renaming
         * one here without renaming the resource would point the name at nothing.
         */
        public static final int ivPic = R.id.ivPic;
        public static final int loadingLay = R.id.loadingLay;
        public static final int mine_fl_photo = R.id.mine_fl_photo;
        public static final int mine_iv_photo = R.id.mine_iv_photo;
        public static final int noDataLay = R.id.noDataLay;
        public static final int photo = R.id.photo;
        public static final int record = R.id.record;
        public static final int record_display = R.id.record_display;
        public static final int recyclerList = R.id.recyclerList;
        public static final int return_back = R.id.return_back;
        public static final int rl_photos_1 = R.id.rl_photos_1;
        public static final int rl_photos_2 = R.id.rl_photos_2;
        public static final int rl_photos_3 = R.id.rl_photos_3;
        /**
         * soungPlayback and soung_playback are two separate R.id entries with separate numbers.
         * Code must use the one the layout it inflates declares.
         */
        public static final int soungPlayback = R.id.soungPlayback;
        public static final int soung_playback = R.id.soung_playback;
        public static final int srFresh = R.id.srFresh;
        public static final int submission_blue = R.id.submission_blue;
        public static final int submission_gray = R.id.submission_gray;
        public static final int tips = R.id.tips;
        public static final int tvContext = R.id.tvContext;
        public static final int tvCreatTime = R.id.tvCreatTime;
        public static final int tvErrror = R.id.tvErrror;
        public static final int tvRestSecond = R.id.tvRestSecond;
        public static final int tvStaus = R.id.tvStaus;
        public static final int tvVoiceTime = R.id.tvVoiceTime;
        public static final int tvrefer = R.id.tvrefer;
        public static final int tvtitle = R.id.tvtitle;
        /**
         * The two portrait ids are copied from R like the rest, next to the layout
         * user_my_info_head_portrait_view in FeedbackLayout.
         */
        public static final int user_my_info_head_portrait_camera = R.id.user_my_info_head_portrait_camera;
        public static final int user_my_info_head_portrait_photo_album = R.id.user_my_info_head_portrait_photo_album;
        public static final int voice = R.id.voice;
        public static final int voiceLay = R.id.voiceLay;
        public static final int voice_time = R.id.voice_time;
        public static final int webError = R.id.webError;
    }

    /**
     * Layout numbers of the feedback screens, one per R.layout entry of the same name. The list
     * includes user_my_info_head_portrait_view, which is not prefixed with feedback.
     */
    public static final class FeedbackLayout {
        public static final int feedback_activity_feedbackmain = R.layout.feedback_activity_feedbackmain;
        public static final int feedback_activity_record = R.layout.feedback_activity_record;
        public static final int feedback_comm_tip_item = R.layout.feedback_comm_tip_item;
        public static final int feedback_dialogfragment_photo = R.layout.feedback_dialogfragment_photo;
        public static final int feedback_item_pic = R.layout.feedback_item_pic;
        public static final int feedback_recorditem = R.layout.feedback_recorditem;
        public static final int user_my_info_head_portrait_view = R.layout.user_my_info_head_portrait_view;
    }

    /**
     * feedback_voice here is a drawable and FeedbackId.feedback_voice is a view id. They share a
     * name but are different resource types, so their numbers are unrelated.
     */
    public static final class FeedbackDrawable {
        /**
         * There are two drawables for the voice control: feedback_voice and
         * feedback_voice_playing, the name used while playback runs.
         */
        public static final int feedback_voice = R.drawable.feedback_voice;
        public static final int feedback_voice_playing = R.drawable.feedback_voice_playing;
    }

    /**
     * The only lowercase nested class here, copying the one dialog style from R.style.
     */
    public static final class style {
        public static final int feedback_dialog_style = R.style.feedback_dialog_style;
    }
}
