package com.tencent.wegame.core.toast

/** One toast helper for the app: see [com.tencent.wegame.core.widget.ToastUtils]. */
typealias ToastUtils = com.tencent.wegame.core.widget.ToastUtils
