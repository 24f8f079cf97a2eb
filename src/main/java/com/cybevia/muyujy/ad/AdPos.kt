package com.cybevia.muyujy.ad

/**　@description:开屏*/
const val POS_SPLASH = "SCREEN"

/**　@description:热启动开屏*/
const val POS_SPLASH_HOT = "SCREEN_1"

/**　@description:插屏广告*/
const val POS_INSERT = "MUYU_INSERT"

/**　@description:青蛙视频广告*/
const val POS_FROG_VIDEO = "MUYU_FROG_VIDEO"

/**　@description:鱼群视频广告*/
const val POS_FISH_VIDEO = "MUYU_FISH_VIDEO"

/**　@description:AI 视频广告*/
const val POS_AI_VIDEO = "MUYU_AI_VIDEO"
