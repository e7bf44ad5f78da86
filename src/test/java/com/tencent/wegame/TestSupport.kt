/*
 * Shares setup between the Robolectric tests. startBackend binds a BackendStub to a free port and
 * points HostConfig at it, so it must run before a screen sends requests. openThroughRouter turns
 * the router's start request into a created, resumed activity. idleUntil pumps the main looper
 * until work from other threads has arrived.
 */
package com.tencent.wegame

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.core.appbase.App
import com.tencent.wegame.framework.common.router.Router
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.BackendStub
import java.nio.file.Paths

/** Starts the backend stand-in on a free loopback port and points the app's host setting at it. */
fun startBackend(): BackendStub {
    val backend = BackendStub(0, Paths.get("stubs/backend/seed.json"))
    HostConfig.host = "localhost:${backend.port()}"
    return backend
}

/** Runs the main looper until [done] holds (network answers arrive from other threads). */
fun idleUntil(done: () -> Boolean) {
    // After ten seconds, check throws IllegalStateException with the message "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Opens [uri] through the app's router and starts the screen the manifest resolved for it. */
fun openThroughRouter(uri: String): Activity {
    Router.getInstance().open(App.instance, uri)
    return startNext()
}

/** Starts the activity that the app asked the host to start next, resolved through the manifest. */
fun startNext(): Activity {
    val intent: Intent = shadowOf(App.instance).nextStartedActivity ?: error("nothing was started")
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component?.className
            ?: App.instance.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}
