/*
 * Plays a YouTube video inside a WebView hosted by this FrameLayout and maps the IPlayer calls
 * onto JavaScript functions in the loaded page. init builds the WebView, loadConfig pulls function
 * names and argument lists from a PlayerAdapter, and then either an inline iframe for the video id
 * or the adapter's URL is loaded; setPlayerAdapter must come before init for the adapter to be
 * used. Commands become javascript: URLs in buildScript and pass through runScript, which queues
 * them until the adapter page finishes loading, sets its source and replays the queue. Duration
 * and position are read synchronously through a worker thread that waits for evaluateJavascript,
 * and onMeasure turns the view sideways when it is taller than wide.
 */
package com.tencent.gameplayer.ghavplayer.implement;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import avplayer.sdk.core.api.IPlayer;
import avplayer.sdk.core.api.event.PlayerEvent;
import avplayer.sdk.core.api.event.PlayerEventBus;
import avplayer.sdk.core.api.event.PlayerEventType;
import avplayer.sdk.core.api.model.PlayState;
import avplayer.sdk.core.api.model.PlayerConfig;
import avplayer.sdk.core.api.model.PlayerType;
import avplayer.sdk.core.api.model.YouTubePlayerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class YouTubeWebPlayer extends FrameLayout implements IPlayer {
    /**
     * Supplies everything page-specific: the page URL, the video id, the JavaScript function name
     * for each role and the argument strings for a function name. It is read in init (through
     * loadConfig) and, for setSource, when the adapter page finishes loading.
     */
    public interface PlayerAdapter {
        /**
         * 获取url路径
         * @return
         */
        String getUrl();
        /**
         * 获取视频id
         * @return
         */
        String getVideoId();

        /**
         * 获取脚本函数对应的参数
         * @return
         */
         ArrayList<String> getParams(String  functionName);

        /**
         * 获取脚本函数名配置
         * @return
         */
        MediaScripts getMediaScripts();
    }

    // 页面中各个js函数的名称
    public static class MediaScripts {
        /**
         * An empty name disables a role: buildScript turns it into an empty script, and
         * ScriptCallable returns no value for it.
         */
        public String play = "";
        public String stop = "";
        public String pause = "";
        // 只会被缓存参数，不会被调用
        public String reserved = "";

        public String loop = "";
        public String mute = "";
        public String seek = "";
        public String currentPosition = "";
        public String duration = "";
        public String setSource = "";

    }
    private WebView webView = null;
    private YouTubePlayerConfig playerConfig= null;
    private String videoId = "";
    /**
     * Changed only by play, pause and stop, so it reflects the last command sent, not anything the
     * page reports.
     */
    private PlayState playState = PlayState.PLAYSTATE_STOP;
    /**
     * Set only when the adapter page finishes loading; until then runScript queues scripts in
     * pendingScripts instead of running them.
     */
    private boolean loaded = false;
    private ArrayList<String> pendingScripts = new ArrayList<>();
    private MediaScripts mediaScripts = null;
    private PlayerAdapter playerAdapter = null;
    /**
     * Argument lists from the adapter, keyed by function name and refilled by loadConfig;
     * setLoopback reads the loop entry. Roles that share a function name share one entry.
     */
    private HashMap<String, ArrayList<String>> paramCache = new HashMap<>();


    public YouTubeWebPlayer(@NonNull Context context) {
        super(context);
    }

    public YouTubeWebPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeWebPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, PlayerConfig playerConfig) {
        // A WebView left from an earlier init is reused; after release it is null and a new one is
        // made.
        if (webView == null) {
            webView = new WebView(context);
        }

        if (playerConfig != null && playerConfig instanceof YouTubePlayerConfig) {
            this.playerConfig = (YouTubePlayerConfig) playerConfig;
            // When an adapter is set, loadConfig below replaces this id with the adapter's.
            this.videoId = this.playerConfig.videoId;
        }

        // 设置代码执行
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        webView.getSettings().setLoadWithOverviewMode(true);

        // 缩放操作
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled( false);
        webView.setScrollContainer(false);

        //滑动的时候不响应touch事件
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes move events so the page does not scroll or drag; taps
                // and other actions still reach the WebView.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // Must run before the branch below: it sets the video id the iframe uses when the adapter
        // has no URL, and the function names that the adapter page's load callback needs for
        // setSource.
        loadConfig();

        //加载视频
        if (playerAdapter == null || TextUtils.isEmpty(playerAdapter.getUrl())) {
            // With no adapter, or no adapter URL, the page is an inline iframe built from the video
            // id. Otherwise the adapter URL is loaded.
            loadVideoHtml(this.videoId);
        } else {
            initWebView();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // WebView由Layout进行管理
        // A reused WebView is already in this layout.
        if (webView.getParent() == null) {
            addView(webView, params);
        }
    }

    /**
     * The layout itself is the player view, so the rotation and translation applied in onMeasure
     * move the WebView with it.
     */
    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public PlayerType getPlayerBaseType() {
        return PlayerType.TYPE_YouTuBe;
    }

    @Override
    public void switchDefinition(String url) {
        // 不支持切换清晰度
    }

    @Override
    public void play() {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null) {
            return;
        }

        // The state and the start event are set even when the script is only queued because the
        // page has not loaded yet.
        playState = PlayState.PLAYSTATE_PLAYING;
        runScript(buildScript(mediaScripts.play, null));

        //回调
        PlayerEventBus.post(PlayerEventType.VideoPlayStart, new PlayerEvent(this));
    }

    @Override
    public void pause() {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null) {
            return;
        }

        playState = PlayState.PLAYSTATE_PAUSE;
        runScript(buildScript(mediaScripts.pause, null));

        //回调
        PlayerEventBus.post(PlayerEventType.VideoPlayPause, new PlayerEvent(this));
    }

    @Override
    public void release() {
        if (webView == null) {
            return;
        }
        // Detached before destroy; the null then makes the command methods return early and
        // ScriptCallable report no value.
        removeView(webView);
        webView.destroy();
        webView = null;
    }

    @Override
    public void stop() {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null){
            return;
        }
        playState = PlayState.PLAYSTATE_STOP;
        runScript(buildScript(mediaScripts.stop, null));

        //回调
        PlayerEventBus.post(PlayerEventType.VideoPlayStop, new PlayerEvent(this));
    }

    @Override
    public void setOutputMute(boolean isMute) {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null) {
            return;
        }

        // The page gets 1 for muted and 0 for unmuted; for example, setOutputMute(true) with the
        // mute name "setMute" builds javascript:window.setMute(1).
        String functionParam = Integer.toString((isMute ? 1 : 0));
        ArrayList<String> paramList = new ArrayList<>();
        paramList.add(functionParam);
        runScript(buildScript(mediaScripts.mute, paramList));
    }

    @Override
    public void setLoopback(boolean loopback) {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null) {
            return;
        }

        String functionName = mediaScripts.loop;
        // The arguments are the list cached for the loop function in loadConfig; a missing entry
        // gives null and therefore a call with no arguments.
        runScript(buildScript(functionName, paramCache.get(functionName)));
    }

    @Override
    public void seekTo(long msec) {
        if (webView == null) {
            return;
        }

        if (mediaScripts == null) {
            return;
        }

        // Milliseconds are passed unchanged; for example, seekTo(5000) calls the seek function
        // with 5000, and any unit conversion is left to the page.
        String functionParam = Long.toString(msec);
        ArrayList<String> paramList = new ArrayList<>();
        paramList.add(functionParam);
        runScript(buildScript(mediaScripts.seek, paramList));

        //回调
        PlayerEventBus.post(PlayerEventType.VideoSeekComplete, new PlayerEvent(this));
    }

    @Override
    public long getDuration() {
        if (mediaScripts == null) {
            return 0L;
        }

        // 将脚本放到线程中执行
        Object lock = new Object();
        FutureTask<Long> futureTask = new FutureTask<>(new ScriptCallable(mediaScripts.duration, lock));
        // A fresh thread runs the callable for each call; get() then blocks this caller for up to
        // about 3.5 s while the main thread evaluates the function.
        new Thread(futureTask).start();

        try {
            Long duration = futureTask.get();
            // A null result becomes 0. It comes from an empty function name, a timeout or a
            // non-numeric answer.
            return duration != null ? duration : 0L;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 出错时返回0
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaScripts == null) {
            return 0L;
        }

        // 将脚本放到线程中执行
        Object lock = new Object();
        // Same scheme as getDuration, using the currentPosition function.
        FutureTask<Long> futureTask = new FutureTask<>(new ScriptCallable(mediaScripts.currentPosition, lock));
        new Thread(futureTask).start();

        try {
            Long position = futureTask.get();
            return position != null ? position : 0L;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 出错时返回0
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public PlayState getPlayState() {
        return playState;
    }

    /**
     * Only stores the config. The video id is taken from it in init, so a later call does not
     * change a page that is already loaded.
     */
    public void setPlayerConfig(PlayerConfig playerConfig) {
        if (playerConfig instanceof YouTubePlayerConfig) {
            this.playerConfig = (YouTubePlayerConfig) playerConfig;
        }
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /**
     * Must be called before init, since loadConfig and the choice of page read the adapter only
     * there.
     */
    public void setPlayerAdapter(PlayerAdapter adapter) {
        this.playerAdapter = adapter;
    }

    // 加载适配器提供的页面
    private void initWebView() {
        //加载适配器提供的URL
        if (webView != null) {
            // Loading is asynchronous; control comes back through onPageFinished below, which
            // enables script execution.
            webView.loadUrl(playerAdapter.getUrl());
        }

        webView.setWebViewClient(new WebViewClient() {
            // 页面加载完毕
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                //设置播放源
                String setSrcScript = mediaScripts == null ? ""
                        : buildScript(mediaScripts.setSource, playerAdapter.getParams(mediaScripts.setSource));

                // 先设置视频源，之后的脚本才直接执行
                loaded = true;
                // The setSource arguments come straight from the adapter, not from paramCache,
                // because loadConfig does not cache setSource.
                runScript(setSrcScript);

                // 过1s后把之前缓存的脚本执行了
                Handler handler = new Handler(Looper.getMainLooper());
                // Queued scripts are replayed in queue order on the main looper after 1000 ms, so
                // they follow setSource. Scripts issued during that second run at once because
                // loaded is already true, so they can reach the page before older queued ones.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pendingScripts.isEmpty()) {
                            for (int i = 0; i < pendingScripts.size(); ++i) {
                                runScript(pendingScripts.get(i));
                            }
                            // Cleared after the loop so the same scripts are not replayed on a
                            // later page finish.
                            pendingScripts.clear();
                        }
                    }
                }, 1000);

                //回调
                PlayerEventBus.post(PlayerEventType.VideoPlayLoadFinish, new PlayerEvent(YouTubeWebPlayer.this));
            }
        });
    }

    // 加载视频HTML
    private void loadVideoHtml(String videoId) {

        // The video id fills the iframe's embed path. loadData shows this page without
        // initWebView's load callback, so loaded stays false and any runScript call only adds to
        // the queue.
        String videoHtml = String.format("<html>\n" +
                "<head>\n" +
                "    <title>H5测试页面</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<iframe width=\"1280\" height=\"720\" src=\"https://www.youtube.com/embed/%s\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media;  picture-in-picture\" allowfullscreen></iframe>\n" +
                "</body>\n" +
                "</html>", videoId);

        //加载源码
        webView.loadData(videoHtml,"text/html","UTF-8");
    }

    // 测量宽度，未限定时使用屏幕实际宽度
    private int measureWidth(int pWidthMeasureSpec) {
        int measureWidth = 0;
        int measureMode = View.MeasureSpec.getMode(pWidthMeasureSpec);
        int width = View.MeasureSpec.getSize(pWidthMeasureSpec);

        // 获取屏幕的实际宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int realWidth = dm.widthPixels;
        // AT_MOST and EXACTLY keep the parent's size; UNSPECIFIED falls back to the real display
        // width, which getRealMetrics gives including system decorations.
        if (measureMode == MeasureSpec.AT_MOST || measureMode == MeasureSpec.EXACTLY) {
            measureWidth = width;
        } else {
            measureWidth = realWidth;
        }
        return measureWidth;
    }

    // 测量高度，未限定时使用屏幕实际高度
    private int measureHeight(int pHeightMeasureSpec) {

        int measureHeight = 0;
        int height = View.MeasureSpec.getSize(pHeightMeasureSpec);
        int measureMode = View.MeasureSpec.getMode(pHeightMeasureSpec);

        // 获取屏幕的实际高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        // Same rule as measureWidth, with the real display height as the UNSPECIFIED fallback.
        if (measureMode == MeasureSpec.AT_MOST || measureMode == View.MeasureSpec.EXACTLY) {
            measureHeight = height;
        } else {
            measureHeight = realHeight;
        }

        return measureHeight;
    }

    // 竖屏时按16:9旋转90度横向显示
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureHeight = measureHeight(heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);

        // Portrait case only; a landscape measure leaves any earlier rotation and layout params in
        // place.
        if (measureHeight > measureWidth) {

            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = measureWidth;
            // Divides before multiplying, so the width is rounded down to a multiple of 16: 1080
            // gives 1080 / 9 * 16 = 1920, while 1000 gives 111 * 16 = 1776.
            layoutParams.width =  measureWidth / 9 * 16;
            this.setLayoutParams(layoutParams);

            // Rotation is about the view's center, so the box stays at its laid-out place and must
            // be shifted next.
            this.setRotation(90);

            // 获取屏幕的实际高度
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            int realHeight = dm.heightPixels;

            // translate的单位是像素，偏移的是中心点 // 先X,后Y
            this.setTranslationX(0 - (layoutParams.width  - layoutParams.height)/2);
            // Example on a 1080x1920 screen with the box laid out at the top-left: the box is
            // 1920x1080 with center (960, 540). X shifts by -(1920-1080)/2 = -420 and Y by 420 +
            // (1920-1920)/2 = 420, which puts the center at (540, 960), the screen center.
            this.setTranslationY((layoutParams.width - layoutParams.height)/2 +(realHeight - layoutParams.width)/2);

            if (webView != null) {
                // Asks the WebView to lay out again against the new params.
                webView.requestLayout();
            }
        }
    }

    //用于同步获取js脚本结果
    private class ScriptCallable implements Callable<Long> {
        /**
         * Calls the page function named by script on the main thread and blocks the worker thread
         * until the value callback fires or 3500 ms pass, so a caller that holds up the main thread
         * gets no value. Each call gets its own lock object, so calls do not wait on each other.
         */
        private Long result = null;
        /**
         * A monitor private to this call and shared with onResult: call() waits on it and onResult
         * notifies it.
         */
        private Object lock = null;
        private String script = "";

        public ScriptCallable(String script,Object lock) {
            this.lock = lock;
            this.script = script;
        }

        @Override
        public Long call() throws Exception {
            if (TextUtils.isEmpty(script)) {
                // With no function name it returns null without touching the main thread.
                return result;
            }

            // 运行阻塞调用方
            synchronized (lock) {
                // The WebView takes calls on the main thread only, and answers there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A player released meanwhile has no page to ask: no value.
                        if (webView == null) {
                            onResult(null);
                            return;
                        }
                        // The name is called with no arguments and no window prefix; for example,
                        // "getDuration" evaluates getDuration().
                        webView.evaluateJavascript(script + "()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                onResult(s);
                            }
                        });
                    }
                });
                // The post happens while the lock is held, and onResult needs the same lock, so
                // the answer can only be stored after wait releases it and its notify is not lost.
                // If no answer comes, wait returns after 3500 ms with result still null.
                lock.wait(3500);
            }

            return result;
        }

        // Keeps the page's answer as a number (null when it is none) and wakes call() under the lock.
        private void onResult(String s) {
            synchronized (lock) {
                try {
                    // evaluateJavascript hands back the value as JSON text, so a number such as
                    // "12.6" rounds to 13, while "null" or a quoted string fails to parse and
                    // gives null.
                    result = Math.round(Double.parseDouble(s));
                } catch (NumberFormatException | NullPointerException e) {
                    result = null;
                }
                lock.notifyAll();
            }
        }
    }

    //执行js脚本，页面未加载完时先缓存
    private void runScript(String script) {
        if (webView == null) {
            return;
        }

        if (loaded) {
            // The javascript: URL runs the call in the current page.
            webView.loadUrl(script, null);
        } else {
            // Until the page reports that loading has finished, scripts build up here, empty ones
            // included, for onPageFinished to replay.
            pendingScripts.add(script);
        }
    }

    //构成JavaScript的方法
    private String buildScript(String functionName, ArrayList<String> parameterList) {
        String script = "";

        if (TextUtils.isEmpty(functionName)) {
            return "";
        }

        if (parameterList == null) {
            // A null list yields a call with no arguments, for example javascript:window.play().
            return String.format("javascript:window.%s(%s)", functionName, "");
        }

        if (!parameterList.isEmpty()) {
            script += parameterList.get(0);
        }
        for (int i = 1; i < parameterList.size(); ++i) {
            // Arguments are joined verbatim with commas, so ["5000", "'hd'"] gives
            // window.fn(5000,'hd'), and string arguments must carry their own JavaScript quotes.
            // An empty list gives the same empty call as null.
            script += "," + parameterList.get(i);
        }

        return String.format("javascript:window.%s(%s)", functionName, script);
    }

    // 从适配器读取配置
    private void loadConfig() {
        if (playerAdapter == null) {
            // With no adapter, mediaScripts keeps its old value, which is null on first use, and
            // the command methods then do nothing.
            return;
        }

        if (paramCache == null) {
            paramCache = new HashMap<>();
        }

        //获取视频id
        videoId = playerAdapter.getVideoId();
        //清除旧缓存
        paramCache.clear();

        //获取相应的主要方法
        this.mediaScripts = playerAdapter.getMediaScripts();
        // An adapter without function names leaves the cache empty and the commands inert, though
        // the video id has already been taken.
        if (this.mediaScripts == null) {
            return;
        }
        //缓存各个函数的参数
        cacheParams(this.mediaScripts.play);
        cacheParams(this.mediaScripts.stop);
        cacheParams(this.mediaScripts.reserved);
        cacheParams(this.mediaScripts.pause);
        cacheParams(this.mediaScripts.seek);
        cacheParams(this.mediaScripts.duration);
        cacheParams(this.mediaScripts.currentPosition);
        cacheParams(this.mediaScripts.loop);
        cacheParams(this.mediaScripts.mute);
    }

    /**
     * Empty names are skipped, so no "" key is stored; a null list from the adapter is stored and
     * later read as no arguments.
     */
    private void cacheParams(String function) {
        if (TextUtils.isEmpty(function)) {
            return;
        }

        //按函数名缓存参数
        paramCache.put(function, playerAdapter.getParams(function));
    }
}
