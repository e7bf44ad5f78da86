package com.tencent.wegame.eventbus

/** The app's event bus is greenrobot's. */
typealias EventBus = org.greenrobot.eventbus.EventBus
