/*
 * Hosts an app page from the bundled asset web views in a WebView and exposes one JavaScript entry
 * point, NativeBridge.JsBridge, which pages call to read and write preferences, show a loading
 * spinner or alert, open a new page activity, or close with a result. onCreate opens the
 * preference file, onCreateView builds the root once and runs the subclass hooks, and
 * onViewCreated configures the WebView, injects the bridge script and loads the page named by the
 * activity's data extra. Results go back to the page by loading javascript: URLs that call
 * BKBridge.ResultCallBack with the request's callback id.
 */
package com.rentefen.app.meltavel.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.ui.LoginActivity
import com.rentefen.app.meltavel.ui.NewWebPageActivity
import com.rentefen.app.meltavel.util.FileUtil
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.net.URLDecoder

/**
 * Subclasses customise setup through the four open hooks, which run in the order onBindViewBefore,
 * onRestartInstance (only with saved state), initWidget, initData, and only when the root is first
 * inflated.
 */
open class BaseWebFragment : Fragment() {

    /**
     * Opened in onCreate; the same file backs get_shared_data and set_shared_data, so values
     * written by one page can be read by another.
     */
    private lateinit var pref: SharedPreferences
    private var hud: KProgressHUD? = null     //加载动画
    /**
     * Created in initWebView, so it is only usable after onViewCreated has run.
     */
    protected lateinit var editor: SharedPreferences.Editor
    /**
     * Script text from FileUtil, injected by loading it as a javascript: URL.
     */
    private lateinit var bridgeJs: String
    protected var path = "file:///android_asset/web/views/"
    private var data: String? = null    //页面路径
    /**
     * Set on each JsBridge call and read later by the alert's OK button, so an alert answers the
     * most recent call rather than the one that opened it.
     */
    private lateinit var callbackID: String
    private var mRoot: View? = null //根布局

    //Fragment创建时自动调用1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read the preference file here rather than in onViewCreated so it exists before any view
        // setup.
        pref = requireActivity().getSharedPreferences("shwydata", Context.MODE_PRIVATE)
    }

    //加载布局2
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is cached across view re-creation; when reused, it is detached from its
        // old parent so the container can add it again without an already-has-a-parent error.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_webview, container, false)
            onBindViewBefore(mRoot!!)
            if (savedInstanceState != null) {
                onRestartInstance(savedInstanceState)
            }
            initWidget(mRoot!!)
            initData()
        } else {
            (mRoot!!.parent as? ViewGroup)?.removeView(mRoot)
        }
        return mRoot
    }

    //控件的逻辑，事件处理3
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a reused root is configured again and its page reloaded.
        initWebView()
    }

    protected open fun initData() {}
    protected open fun initWidget(root: View) {}
    protected open fun onBindViewBefore(root: View) {}
    protected open fun onRestartInstance(bundle: Bundle) { }

    //初始化Web
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        bridgeJs = FileUtil.getBridgeJsFromAssert(requireContext())
        val localDisplayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(localDisplayMetrics)
        requireView().findViewById<WebView>(R.id.mWebView).requestFocus()
        requireView().findViewById<WebView>(R.id.mWebView).setInitialScale(100)
        requireView().findViewById<WebView>(R.id.mWebView).isVerticalScrollBarEnabled = false
        // Pages reach JsBridge as NativeBridge.JsBridge; this fragment itself is the bridge
        // object.
        requireView().findViewById<WebView>(R.id.mWebView).addJavascriptInterface(this, "NativeBridge")

        val localWebSettings = requireView().findViewById<WebView>(R.id.mWebView).settings
        //支持javascript
        localWebSettings.javaScriptEnabled = true
        // 支持viewport
        localWebSettings.useWideViewPort = true
        // 缩放至屏幕大小
        localWebSettings.loadWithOverviewMode = true
        // 单列布局
        localWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 不设置Web视图缩放功能
        localWebSettings.setSupportZoom(false)
        //不支持内置缩放
        localWebSettings.builtInZoomControls = false
        //自动加载图片
        localWebSettings.loadsImagesAutomatically = true
        //设置编码格式
        localWebSettings.defaultTextEncodingName = "utf-8"
        //设置DOM存储API的开启
        localWebSettings.domStorageEnabled = true
        localWebSettings.allowFileAccess = true
        localWebSettings.allowUniversalAccessFromFileURLs = true // 允许file URL中的JS访问任意来源
        localWebSettings.allowFileAccessFromFileURLs = true // 允许file URL中的JS访问其他文件
        localWebSettings.allowContentAccess = true

        requireView().findViewById<WebView>(R.id.mWebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                when {
                    newProgress == 100 -> {
                        // Injecting again once loading completes runs the bridge script on the
                        // finished document, in addition to the onPageStarted injection.
                        requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$bridgeJs")
                    }
                }
            }
        }

        requireView().findViewById<WebView>(R.id.mWebView).webViewClient = object : WebViewClient() {
            @SuppressLint("NewApi")
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any certificate error cancels the load, so pages served with invalid
                // certificates are never shown.
                handler.cancel()
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                requireView().findViewById<WebView>(R.id.mWebView)
                    .loadUrl("javascript:$bridgeJs")
            }
        }

        // The page to open is the data extra of the host activity's intent, a path relative to
        // path.
        data = requireActivity().intent.getStringExtra("data")//打开的界面
        editor = pref.edit()
        if (data == null) {
            data = ""
        }
        //页面须位于基础目录之内
        if (!isWithinBase(path, data!!)) {
            data = ""
        }
        //url路径
        requireView().findViewById<WebView>(R.id.mWebView).loadUrl(path + data)
    }

    @JavascriptInterface
    fun JsBridge(name: String, callbackId: String, params: String) {
        Log.d("JsBridge", name)
        // Callback id "0" is stored as the text null, so a later alert calls
        // BKBridge.ResultCallBack('null','yes').
        callbackID = if (callbackId.toInt() == 0) {
            "null"
        } else {
            callbackId
        }
        when (name) {
            "show_login" -> startActivityForResult(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                ), 13
            )
            "get_shared_data" -> {
                // Preference lookup uses data when present, else key; for {"key":"token"} the
                // stored value under token is URL-decoded and returned, or an empty string when
                // nothing is stored.
                val json: JSONObject = JSONObject.parse(Uri.decode(params)) as JSONObject
                val data = json.getString("data")
                val key = json.getString("key") //data为空时用来取值的key
                //回传给js的数据
                val str =
                    URLDecoder.decode(pref.getString(if (data == null) key else data, ""), "utf-8")

                // Uses the callbackId argument directly, not callbackID, so "0" stays "0" here.
                val cmd = "BKBridge.ResultCallBack('" + callbackId + "'," + jsString(str) + ")"

                requireView().findViewById<WebView>(R.id.mWebView).post {
                    requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$cmd")
                }
            }
            "set_shared_data" -> {
                val json: JSONObject = JSONObject.parse(Uri.decode(params)) as JSONObject
                val key = json.getString("key")
                val value = json.getString("value")
                // The value is stored as received; get_shared_data URL-decodes on read, so callers
                // store URL-encoded text.
                editor.putString(key, value)
                editor.apply()
                // Callback with an empty string just tells the page the write was queued; apply()
                // persists asynchronously.
                val cmd = "BKBridge.ResultCallBack('" + callbackId + "','" + "" + "')"
                //回调给JS数据
                requireView().findViewById<WebView>(R.id.mWebView).post {
                    requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$cmd")
                }
            }
            "remove_loading" -> {
                if (hud != null) {
                    hud!!.dismiss()
                    hud = null
                }
            }
            "go_back" -> {
                val i = Intent()
                i.putExtra("params", params)
                // Result code 13 with the params extra is what onActivityResult matches, so the
                // opener's page receives these params through dataFromBack.
                requireActivity().setResult(13, i)
                requireActivity().finish()
            }
            "show_loading" -> requireActivity().runOnUiThread {
                // Any spinner already showing is dismissed first, so at most one HUD is referenced
                // by hud.
                if (hud != null) {
                    hud!!.dismiss()
                    hud = null
                }
                hud = KProgressHUD.create(requireActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                hud?.show()
            }
            "show_alert" -> {
                val json: JSONObject = JSONObject.parse(Uri.decode(params)) as JSONObject
                val msg = json.getString("msg")
                // A missing msg becomes an empty message; pressing OK answers the page with 'yes'.
                requireActivity().runOnUiThread { loadDialog("提示", if (msg == null) "" else msg) }
            }
            "new_page" -> {

                val json = JSONObject.parse(Uri.decode(params)) as JSONObject
                // The url becomes the new activity's data extra, the same extra initWebView reads
                // to pick its page.
                val url = json.getString("url")//用来跳转页面的url
                val title = json.getString("title")

                val intent = Intent(requireActivity(), NewWebPageActivity::class.java)
                intent.putExtra("data", url)
                intent.putExtra("title", title)

                //跳转页面
                startActivityForResult(intent, 13)
            }
            "show_image", "show_images" -> {
            }
            "show_pdf" -> {
            }
        }

    }

    /**
     * 判断页面路径是否位于基础目录之内
     */
    private fun isWithinBase(base: String, page: String): Boolean {
        // Both paths are canonicalised before comparing; with the default base, "a/b.html?x=1#top"
        // resolves to /android_asset/web/views/a/b.html and passes, while "../x.html" or
        // "%2e%2e/x.html" resolves to /android_asset/web/x.html and fails.
        val basePath = Uri.parse(base).path ?: return false
        // Query and fragment are removed only for this check; the loaded URL keeps them.
        val pagePath = Uri.decode(page.substringBefore('#').substringBefore('?')).replace('\\', '/')
        val baseDir = File(basePath).canonicalFile
        val target = File(baseDir, pagePath).canonicalFile
        // Appending the separator stops a sibling such as views2 from matching the views prefix.
        return target == baseDir || target.path.startsWith(baseDir.path + File.separator)
    }

    /**
     * 弹窗
     */
    private fun loadDialog(title: String, msg: String) {
        AlertDialog.Builder(requireActivity())
            .setTitle(title).setMessage(msg)
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                //点击监听事件
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Reads callbackID when the button is pressed.
                    val cmd = "BKBridge.ResultCallBack('$callbackID','yes')"
                    requireView().findViewById<WebView>(R.id.mWebView).post{
                        requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$cmd")
                    }
                }
            }).show()
    }

    /**
     * 调用JS的getUserToken方法
     */
    fun webGetToken() {
        // Does nothing if the view has not been created yet or is already destroyed.
        if (view?.findViewById<WebView>(R.id.mWebView) != null) {
            requireView().findViewById<WebView>(R.id.mWebView).post {
                requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:getUserToken()")
            }
        }
    }

    /**
     * 子页面返回（go_back）时把 params 交给页面
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying code 13 with an intent reach the page; the request code is not
        // checked.
        if (resultCode == 13 && data != null) {
            val decode = Uri.decode(data.getStringExtra("params"))
            requireView().findViewById<WebView>(R.id.mWebView).post {
                requireView().findViewById<WebView>(R.id.mWebView).loadUrl("javascript:dataFromBack(" + jsString(decode) + ")")
            }
        }
    }

}
