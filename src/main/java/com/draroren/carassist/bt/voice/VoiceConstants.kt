/*
 * Numeric codes for voice skills (Action) and for the operations within them (Intent), grouped in
 * two nested objects whose names parallel Semanteme's action and intent fields. Codes are plain
 * Ints compared by value, so they are only meaningful inside their own group: 12 is ACTION_WEATHER
 * but also INTENT_PAUSE, and 11, 13 and 14 overlap the same way. Each group keeps -1 as its
 * default. Within each group every value is currently distinct, which must stay true for a
 * when-dispatch on these codes to be unambiguous.
 */
package com.draroren.carassist.bt.voice

object VoiceConstants {

    object Action {
        /**
         * Negative values here are ACTION_DEFAULT and ACTION_QUIT; all other actions are
         * non-negative.
         */
        const val ACTION_DEFAULT = -1

        const val ACTION_MUSIC = 0//音乐技能介入
        const val ACTION_PLAYER = 7//多媒体技能介入
        const val ACTION_NAVIGATION = 8//导航技能介入
        const val ACTION_PHONE = 11//电话技能介入
        const val ACTION_WEATHER = 12//天气技能介入
        const val ACTION_GLOBAL = 13//全局技能介入
        const val ACTION_VOLUME = 14//音量技能介入
        const val ACTION_OPEN_HTML = 10020001  // 打开一个H5
        const val ACTION_QUIT = -20180001  // 关闭语音
    }

    /**
     * Declaration order is not numeric order (62, 63, 64 follow 65, 66; strategies run 85, 100,
     * 95, 90, 105), so a new code must be checked against the whole list for collisions.
     */
    object Intent {
        const val INTENT_DEFAULT = -1

        const val INTENT_BEGIN = 120//开始使用
        const val INTENT_PLAY = 6//播放
        const val INTENT_PAUSE = 12//暂停
        const val INTENT_RESUME = 13//继续播放
        const val INTENT_STOP = 14//停止播放
        const val INTENT_NEXT = 11
        const val INTENT_PREVIOUS = 10
        const val INTENT_NAVIHOME = 20//导航回家
        const val INTENT_NAVIWORK = 21//导航去公司
        const val INTENT_NAVI = 22//导航
        const val INTENT_CALL = 24//拨打电话
        const val INTENT_UP = 36//升起
        const val INTENT_DOWN = 37//降下
        const val INTENT_MUTE = 38//声音静音
        const val INTENT_UNMUTE = 39//取消静音
        const val INTENT_QUERY = 18//查询
        const val INTENT_ADJUST = 10438//调节

        const val INTENT_PHONE_OPEN_PHONEBOOK = 110//打开电话本
        const val INTENT_PHONE_OPEN_CALLHISTORY = 115//打开通话记录

        const val INTENT_TRAFFICSTATUSON = 65//打开路况
        const val INTENT_TRAFFICSTATUSOFF = 66//关闭路况
        const val INTENT_OPEN_MAP = 62//打开地图
        const val INTENT_ZOOMIN = 63
        const val INTENT_ZOOMOUT = 64

        const val INTENT_MAPTYPE_DAY = 67 //导航模式：白天模式
        const val INTENT_MAPTYPE_NIGHT = 68 //导航模式：夜间模式
        const val INTENT_MAPTYPE_AUTO = 69//导航模式：跟随系统

        const val INTENT_CAMERA_INFO_ON = 70//摄像头提示打开
        const val INTENT_CAMERA_INFO_OFF = 71//摄像头提示关闭
        const val INTENT_DISPLAY_OVERVIEW = 72//退出导航浏览全程路线
        const val INTENT_RETAIN_DISTANCE = 73//保持当前路线，更新剩下多远
        const val INTENT_RETAIN_TIME = 74//保持当前路线，更新剩下多长时间
        const val INTENT_LOCATION_POI = 75//显示我的位置及周边范围内的下一个服务区
        const val INTENT_SERVICEAREA_DISTANCE = 76//距离下个服务区
        const val INTENT_SERVICEAREA_COUNT = 77//几个服务区
        const val INTENT_CONTINUE_NAV = 78//继续实况导航
        const val INTENT_CAR_UP_MODE = 79//车头朝上
        const val INTENT_NORTH_UP_MODE = 80//北朝上
        const val INTENT_NEARBY_SEARCH = 81//周边搜索
        const val INTENT_END_NAV = 86//结束导航
        const val INTENT_NAV_STRATEGY_NO_HGIHWAY = 85//规划策略:不走高速
        const val INTENT_NAV_STRATEGY_AVOID_CONGESTION = 100//规划策略:躲避拥堵
        const val INTENT_NAV_STRATEGY_SPEED_FIRST = 95//规划策略:速度优先
        const val INTENT_NAV_STRATEGY_HGIHWAY_FIRST = 90//规划策略:高速优先
        const val INTENT_NAV_STRATEGY_NO_COST = 105//规划策略:避免收费

        const val INTENT_NAV_EXIT = 104900//导航:关闭

        /**
         * The 20180001 to 20180007 block is consecutive, so the next code in this series would be
         * 20180008.
         */
        const val INTENT_COLLECT_PLAY = 20180001//收藏并播放收藏歌曲
        const val INTENT_COLLECT = 20180002//收藏
        const val INTENT_SINGLES_REPEAT = 20180003//单曲循环
        const val INTENT_ORDER_PLAYBACK = 20180004//顺序播放
        const val INTENT_RANDOM_BROADCAST = 20180005//随机播放
        const val INTENT_REPLAY = 20180006//重放最后一首
        const val INTENT_CANCEL_COLLECT = 20180007//取消收藏

        const val INTENT_PLAY_QUIT = 10040015//退出播放
    }

}
