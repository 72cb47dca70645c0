/*
 * Hosts a WebView page and lets its scripts call native features through one bridge method,
 * JsBridge. The page comes from the bundled assets folder or from a full http URL passed as the
 * "data" extra, and a bridge script read from assets is injected both when the page starts and
 * when it finishes loading. Each bridge call saves its callback id and action name in fields, then
 * either acts at once or, for camera, share and scan actions, asks for permissions first and runs
 * the action from callWithMethod. Results go back to the page by evaluating
 * BKBridge.ResultCallBack(id, value) through loadUrl("javascript:..."). These calls come from
 * dialogs, onActivityResult and asynchronous Retrofit callbacks for uploads and verification
 * codes. onCreate calls the subclass hooks in a fixed order: initBeforeInit, then initUrl and
 * loadUrl inside initWebView, then initWidget and initData.
 */
package com.rentefen.app.meltavel.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.api.StringModel
import com.rentefen.app.meltavel.model.AddBean
import com.rentefen.app.meltavel.ui.ImageGalleryActivity
import com.rentefen.app.meltavel.ui.LoginActivity
import com.rentefen.app.meltavel.ui.LookActivity
import com.rentefen.app.meltavel.ui.NewWebPageActivity
import com.rentefen.app.meltavel.ui.ShowPdfActivity
import com.rentefen.app.meltavel.util.FileUtil
import com.rentefen.app.meltavel.util.MessageDigestUtils
import com.rentefen.app.meltavel.util.PermissionUtil
import com.rentefen.app.meltavel.util.TActivityManager
import com.rentefen.app.meltavel.util.scan.usecase.BarcodeImageScanner
import com.rentefen.app.meltavel.util.scan.view.ScanActivity
import com.rentefen.app.meltavel.view.PhotoWindowPoup
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.net.URLDecoder
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Text from outside the app as a script string for loadUrl("javascript:..."), which decodes
 * % escapes before it runs the script.
 */
internal fun jsString(text: String?): String =
    com.alibaba.fastjson.JSON.toJSONString(text).replace("%", "\\u0025")

@SuppressLint("SetJavaScriptEnabled,WrongConstant")
open class BaseWebActivity : AppCompatActivity() {

    // Private preferences file "shwydata". It holds the upload token under "USER_TOKEN" and the
    // page values read and written by get_shared_data and set_shared_data.
    private lateinit var pref: SharedPreferences
    // One editor is created in onCreate and reused by every write. logout clears it all and then
    // writes the protocol flag back.
    protected lateinit var editor: SharedPreferences.Editor

    // Base folder for asset pages. initUrl either appends the "data" extra to it or replaces it
    // with that extra.
    protected var path = "file:///android_asset/web/views/"

    // Bridge script text, read once in initWebView before the WebView clients that inject it are
    // installed.
    private lateinit var bridgeJs: String

    // Raw "data" extra. After initUrl it is never null, and an absent extra becomes "".
    protected var data: String? = null

    // Name of the latest bridge call. callWithMethod reads it only after the permission result
    // arrives, so a newer bridge call made while the permission dialog is open changes which
    // action runs.
    private var method: String? = null
    // Callback id shared by every pending result: dialogs, uploads, code requests and QR scans.
    // Each bridge call overwrites it, so a result that arrives late is sent to the newest id. It
    // holds "null" when the page passed "0" and after upload failures. It must be set by a
    // JsBridge call before any dialog confirm or upload callback reads it.
    internal lateinit var callbackID: String


    // Set by each take_picture call. When true, upload callbacks return the whole "data" object
    // instead of only its tempUrl.
    private var needFullInfo: Boolean = false
    // Set by each take_picture call and passed to uploadDispatcher to choose the upload endpoint
    // for the photo picked next.
    private var useNewFileUpdate: Boolean = false
    // Rebuilt by every takePicture or scanQrcode call. The click listener dismisses it before it
    // acts.
    private lateinit var poup: PhotoWindowPoup


    // Top-right button config from navgation_top_right. The click listeners read it when clicked,
    // not when attached, so a later navgation_top_right call also changes what the existing
    // listeners do.
    var addbean: AddBean? = null

    // At most one progress HUD is kept. show_loading dismisses the previous one before it creates
    // another.
    private var hud: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // initPhotoError runs before any camera intent can be sent, so its VM policy is already in
        // place when startCamera passes a file URI.
        if (Build.VERSION.SDK_INT >= 18) {
            initPhotoError()
        }
        pref = getSharedPreferences("shwydata", Activity.MODE_PRIVATE)
        editor = pref.edit()
        // Resets the show_login guard for each new activity instance.
        hasLogin = false
        // initBeforeInit runs before the WebView is set up and the first URL is requested.
        // initWidget and initData run after loadUrl has already been issued.
        initBeforeInit(savedInstanceState)
        initWebView()
        initWidget(savedInstanceState)
        initData(savedInstanceState)
    }

    // Guards show_login so that repeated requests between two resumes open only one login screen.
    private var hasLogin = false


    override fun onResume() {
        super.onResume()
        // Clearing the guard here lets the page open login again after the user returns from the
        // login screen or from any other screen.
        hasLogin = false
        findViewById<WebView>(R.id.mWebView)?.let {
            // Posted so the page's getUpdatePageData() runs after the current UI work. It runs on
            // every resume, including the first one straight after onCreate.
            it.post {
                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:getUpdatePageData()")
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    // Subclass hook that runs before the WebView is configured.
    open fun initBeforeInit(savedInstanceState: Bundle?) {

    }

    open fun initWidget(savedInstanceState: Bundle?) {
        // Affects only the image source. Icons from navgation_top_right are set as the background,
        // so this scale type does not apply to them. Overrides that skip super lose this setting.
        findViewById<ImageView>(R.id.add_image).scaleType=ImageView.ScaleType.FIT_CENTER
    }


    // A String argument picks this overload rather than Activity.setTitle(CharSequence), so the
    // text goes into the layout's own header view.
    fun setTitle(title: String) {
        (findViewById<View>(R.id.head).findViewById<View>(R.id.title) as TextView).text = title
    }


    @SuppressLint("SetJavaScriptEnabled", "WrongConstant")
    private fun initWebView() {
        // Must be read before the chrome and view clients below are installed, because both inject
        // it.
        bridgeJs = FileUtil.getBridgeJsFromAssert(this)
        //分辨率设置


        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)



        //找这个Id:webview 获取焦点
        findViewById<WebView>(R.id.mWebView).requestFocus()
        //找这个Id:webview 设置默认缩放率：100
        findViewById<WebView>(R.id.mWebView).setInitialScale(100)
        //找这个Id:webview 隐藏垂直滚动条
        findViewById<WebView>(R.id.mWebView).isVerticalScrollBarEnabled = false
        //找这个Id:webview          JavaScript本地互动
        findViewById<WebView>(R.id.mWebView).addJavascriptInterface(this, "NativeBridge")
        //找这个Id:webview
        val webSettings = findViewById<WebView>(R.id.mWebView).settings
        //设置支持js
        webSettings.javaScriptEnabled = true
        //将图片调整到适合webview的大小
        webSettings.useWideViewPort = true

        // 缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true
        //切换到不同的屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //设置文本缩放实际比率
        webSettings.setTextZoom(100)
        //适配部分手机样式
        if (Build.VERSION.SDK_INT >= 21) {
            //解决部分Android版本https网页中的图片无法正常显示的问题
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        //不支持缩放
        webSettings.setSupportZoom(false)
        //设置内置缩放控制
        webSettings.builtInZoomControls = false

        webSettings.loadsImagesAutomatically = true

        webSettings.defaultTextEncodingName = "utf-8"

        // Lets page script use localStorage and sessionStorage.
        webSettings.domStorageEnabled = true

        webSettings.allowFileAccess = true

        webSettings.allowUniversalAccessFromFileURLs = true
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowContentAccess = true

        // Injects the bridge script again once progress reaches 100, so the finished document
        // defines the bridge even if the page-start injection was lost when the page replaced its
        // document.
        findViewById<WebView>(R.id.mWebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {

                // With the page-start injection as well, the bridge script is evaluated at least
                // twice for each page load, so it must tolerate running again.
                if (newProgress == 100)
                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$bridgeJs")

            }
        }

        findViewById<WebView>(R.id.mWebView).webViewClient =
            object : WebViewClient() {

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {


                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$bridgeJs")
                }

                // Sends tel: links to the dialer with ACTION_VIEW and returns true so the WebView
                // does not load them. Every other URL goes to the default handling. On API 21+ a
                // null request becomes the string "null", which is not a tel: link.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    var url: String? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request?.url.toString()
                    } else {
                        if (request != null) url = request.toString()
                    }
                    if (url != null) {
                        Log.d("url=?", url)
                    }
                    if (url is String) {
                        if (url.startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                            return true
                        }
                    } else {
                        throw NullPointerException()
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
                // Cancels every load that has a certificate error. No prompt is shown, so the page
                // simply does not load.
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // 证书校验失败时拒绝加载
                    handler.cancel()
                }
            }

        // initUrl must run first because loadUrl loads the path that initUrl builds.
        initUrl()

        loadUrl()
    }

    // Override point for subclasses that load something other than path.
    protected open fun loadUrl() {
        findViewById<WebView>(R.id.mWebView).loadUrl(path)
    }

    protected open fun initUrl() {
        data = intent.getStringExtra("data")
        if (data == null) data = ""
        data?.let {

            if (it.startsWith("http")) {
                path = it
            } else {
                path += it
            }
        } ?: throw NullPointerException()

    }


    open fun initData(savedInstanceState: Bundle?) {

    }

    // Entry point for all page calls. The WebView calls it on its own background thread, so UI
    // work is wrapped in runOnUiThread or WebView.post. params is URL-encoded text, usually JSON,
    // and is decoded by each branch. A callbackId that is not numeric makes parseInt throw.
    @JavascriptInterface
    open fun JsBridge(name: String, callbackId: String, params: String) {
        // "0" becomes the literal "null", so deferred results for that call are sent as
        // ResultCallBack('null', ...). Branches that answer at once use the raw callbackId
        // instead.
        this.callbackID = if (Integer.parseInt(callbackId) == 0) "null" else callbackId
        this.method = name
        when (name) {
            "remove_loading" -> this.runOnUiThread {
                hud?.dismiss()
                hud = null
            }
            "show_loading" -> this.runOnUiThread {
                hud?.dismiss()
                hud = null
                hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                hud?.show()
            }
            "show_alert" -> {
                // Expects {"msg": ...}. The dialog cannot be closed by touching outside it.
                // Confirming sends 'yes' to whatever callbackID holds at that moment.
                val obj = JSONObject.parse(Uri.decode(params)) as JSONObject
                val msg = obj.getString("msg")
                this.runOnUiThread { loadDialog("提示", msg, false) }
            }
            "get_shared_data" -> {
                // Reads "data" first and uses "key" only when "data" is absent.
                val obj = JSONObject.parse(Uri.decode(params)) as JSONObject

                //优先读取 data，其次 key
                val key = obj.getString("data") ?: obj.getString("key")
                // The stored value is URL-decoded and then quoted with jsString. For example, a
                // stored "a%20b" is sent as "a b", and a stored '+' comes back as a space. A
                // missing key gives "".
                val callbackData = "BKBridge.ResultCallBack('" + callbackId + "'," + jsString(URLDecoder.decode(pref.getString(key, ""), "utf-8")) + ")"
                findViewById<WebView>(R.id.mWebView).post {
                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                }
            }

            "set_shared_data" -> {
                // Stores value exactly as it appears after params are decoded. apply() writes to
                // disk in the background, but a later read in this process already sees the value.
                val obj = JSONObject.parse(Uri.decode(params)) as JSONObject
                val key = obj.getString("key")
                val value = obj.getString("value")
                editor.putString(key, value)
                editor.apply()

                // Answers at once with an empty string. It does not wait for the disk write.
                val callbackData = "BKBridge.ResultCallBack('" + callbackId + "','" + "" + "')"
                findViewById<WebView>(R.id.mWebView).post { findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData") }
            }
            "take_picture" -> {
                //	"take_picture"
                //或者"take_picture_yjc" 需要返回full info
                //或者"take_picture_new" 需要新的文件上传接口
                // 或者组合前面两个
                // 没有的话 走老的文件上传接口
                needFullInfo = params.contains("yjc")
                useNewFileUpdate = params.contains("new")
                // The action itself runs later from callWithMethod, using the method name saved
                // above.
                this.requestPermission()
            }
            "show_share" -> {
                // Uses the same permission request as the camera actions. callWithMethod maps it
                // to share().
                this.requestPermission()
            }
            "show_image" -> {
               val url= Uri.decode(params)

                val urlLink=url.subSequence(1,url.length-1)
                val imageUrl = ArrayList<String>()
                imageUrl.add(urlLink.toString())
                val intent = Intent(this, ImageGalleryActivity::class.java)
                // The gallery opens at index 0 of a one-item list.
                intent.putExtra("BigImgUrlID", 0)
                intent.putExtra("from", 0)
                intent.putStringArrayListExtra("BigImgUrlList", imageUrl)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none)
            }

            "go_back" -> {

                // Returns the raw, still-encoded params with result code 13. The parent's
                // onActivityResult decodes them and passes them to its page's dataFromBack.
                val intent = Intent()
                intent.putExtra("params", params)
                setResult(13, intent)
                finish()

            }
            "quit" ->{
                // finishAffinity closes this task's activities, and System.exit then ends the
                // whole process.
                finishAffinity()
                System.exit(0)
            }

            "go_index" -> {
                // Closes every activity that TActivityManager tracks, then this one.
                val mTActivityManager = TActivityManager.getInstance()
                mTActivityManager?.finishAllActivity()
                finish()
            }
            "hide_head" -> this.runOnUiThread {
                // Runs on the UI thread. The callback is posted after the layout request so the
                // page hears back only after the header is gone.
                findViewById<View>(R.id.head).visibility = View.GONE

                val callbackData = "BKBridge.ResultCallBack('" + callbackId + "','" + "" + "')"
                findViewById<WebView>(R.id.mWebView).post {
                    findViewById<WebView>(R.id.mWebView).parent.requestLayout()
                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                }
            }
            "logout" -> {
                // commit() is synchronous, so the token and every stored page value are gone
                // before the protocol flag is written back. If the clear fails, the screen stays
                // open and an error dialog is shown.
                if (editor.clear().commit()) {
                    finish()
                    editor.putString("agree_private_protocol", "true")
                    editor.apply()
                } else {
                    loadDialog("提示", "操作失败")
                }
            }
            "show_login" -> {
                // Login opens with request code 13. Its result comes back through the resultCode
                // 13 branch of onActivityResult.
                if (!hasLogin) {
                    val login = Intent(this, LoginActivity::class.java)
                    startActivityForResult(login, 13)
                }
                hasLogin = true
            }

            "show_pdf" -> {
                // Passes the decoded params unchanged as the "url" extra.
                val decode = Uri.decode(params)
                val intent = Intent(this, ShowPdfActivity::class.java)
                intent.putExtra("url", decode)
                startActivity(intent)
            }

            "get_code" -> {
                // Expects type, phone and source. "reg" sends a code request without a password,
                // "login" adds the password, and any other type does nothing.
                Log.d("unit-get_code ?", "")
                val obj = JSONObject.parse(Uri.decode(params)) as JSONObject
                val type = obj.getString("type")
                val phone = obj.getString("phone")
                val source = obj.getString("source")
                if (type == "reg") {
                    this.encode(phone, source)
                } else if(type == "login"){
                    var password = obj.getString("password");
                    // Turns the page's marker text back into literal characters. For example,
                    // "a__privite_plus_privite__b" becomes "a+b".
                    password = password.replace("__privite_plus_privite__", "+");
                    password = password.replace("__privite_percent_privite__", "%");
                    this.encode(phone, source ,password);
                }
            }
            "scan_qrcode" -> {
                this.requestPermission()
            }
            "new_page" -> {

                // Expects url, title and action. The url becomes the new page's "data" extra. If
                // action contains "finish", this screen closes right after starting the new page.
                val decode = Uri.decode(params)
                val obj = JSONObject.parse(decode) as JSONObject
                val url = obj.getString("url")
                val title = obj.getString("title")
                val action = obj.getString("action")

                val intent = Intent(this, NewWebPageActivity::class.java)
                Log.d("new_page", decode)
                intent.putExtra("data", url)
                intent.putExtra("title", title)
                startActivityForResult(intent, 13)
                if(action != null && action.contains("finish")) {
                    this.finish()
                }
            }

            "show_chose" -> {
                // Expects an array of {key, value}. LinkedHashMap keeps the array order for the
                // dialog items. A repeated key keeps its first position but takes the last value,
                // so two "A" entries with values 1 and 2 show one "A" that returns '2'.
                val array = JSONArray.parse(Uri.decode(params)) as JSONArray
                val bindingMap: MutableMap<String, String> = LinkedHashMap()
                for (i in 0 until array.size) {
                    val o1 = array[i] as JSONObject
                    val key = o1.getString("key")
                    val value = o1.getString("value")
                    bindingMap[key] = value
                }
                this.runOnUiThread { showChose(bindingMap) }
            }
            "show_images" -> {
                // Each array element is converted with toString, so strings pass through unchanged
                // and objects become their JSON text.
                val array = JSONObject.parseArray(Uri.decode(params))
                val bimgList = ArrayList<String>()

                for (i in 0 until array.size) {
                    val value1 = array[i].toString()
                    bimgList.add(value1)
                }
                val look = Intent(this, LookActivity::class.java)
                look.putStringArrayListExtra("look", bimgList)
                startActivity(look)
            }

            "open_browser" -> {
                // Expects {"url": ...} and hands it to any app that can view that URI.
                val obj = JSONObject.parse(Uri.decode(params)) as JSONObject

                val browse = Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("url")))
                startActivity(browse)
            }

            "navgation_top_right" -> {


                // Parses params into AddBean. The icon field picks which header control is shown
                // and the action field decides what a click does. By default only add_image shows.
                // An unknown icon leaves it visible with its previous background.
                this.runOnUiThread {
                    val url = Uri.decode(params)
                    findViewById<ImageView>(R.id.add_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.back_home_btn).visibility = View.GONE
                    findViewById<Button>(R.id.right_btn).visibility = View.GONE
                    addbean = com.alibaba.fastjson.JSON.parseObject(url, AddBean::class.java)
                    when (addbean?.icon) {

                        "checkError" -> {
                            findViewById<ImageView>(R.id.add_image).visibility = View.GONE
                            // For the text icons, add_image is hidden and right_btn shows a fixed
                            // label. For "actionTitle" the label comes from the bean instead.
                            findViewById<Button>(R.id.right_btn).text = "纠错"
                            findViewById<Button>(R.id.right_btn).visibility = View.VISIBLE
                        }
                        "actionTitle" -> {
                            findViewById<ImageView>(R.id.add_image).visibility = View.GONE
                            findViewById<Button>(R.id.right_btn).text = addbean?.actionTitle
                            findViewById<Button>(R.id.right_btn).visibility = View.VISIBLE
                        }
                        "searIcon" -> {

                            findViewById<ImageView>(R.id.add_image).background = ContextCompat.getDrawable(applicationContext, R.drawable.search)
                        }
                        "addInspect" -> {

                            findViewById<ImageView>(R.id.add_image).visibility = View.GONE
                            findViewById<Button>(R.id.right_btn).text = "新增检查"
                            findViewById<Button>(R.id.right_btn).visibility = View.VISIBLE
                        }
                        "submit" -> {

                            findViewById<ImageView>(R.id.add_image).visibility = View.GONE
                            findViewById<Button>(R.id.right_btn).text = "完成"
                            findViewById<Button>(R.id.right_btn).visibility = View.VISIBLE
                        }
                        "add" -> {
                            findViewById<ImageView>(R.id.add_image).background = ContextCompat.getDrawable(applicationContext, R.drawable.add)
                        }
                    }
                    // Both listeners are attached again on every call. They support three actions:
                    // alert shows data in a dialog, jsfunction runs data as script, and new_page
                    // opens data with title as a new page. Any other action does nothing.
                    findViewById<ImageView>(R.id.add_image)?.setOnClickListener {

                            when (addbean?.action) {
                                "alert" -> {
                                    val message = addbean?.data

                                    if (message is String) {
                                        loadDialog("提示", message)
                                    } else {
                                        throw NullPointerException()
                                    }

                                }
                                "jsfunction" -> {
                                    findViewById<WebView>(R.id.mWebView).post {
                                        findViewById<WebView>(R.id.mWebView).loadUrl("javascript:${addbean?.data}")
                                    }
                                }
                                "new_page" -> {
                                    val intent = Intent(application, NewWebPageActivity::class.java)
                                    intent.putExtra("data", addbean?.data)
                                    intent.putExtra("title", addbean?.title)
                                    startActivityForResult(intent, 13)

                                }
                            }

                    }
                    // Runs the same actions as the image listener, so either control works,
                    // depending on which one the icon made visible.
                    findViewById<Button>(R.id.right_btn)?.setOnClickListener {
                        when (addbean?.action) {
                            "new_page" -> {
                                val intent = Intent(application, NewWebPageActivity::class.java)
                                intent.putExtra("data", addbean?.data)
                                intent.putExtra("title", addbean?.title)
                                startActivityForResult(intent, 13)
                            }
                            "jsfunction" -> {
                                findViewById<WebView>(R.id.mWebView).post {
                                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:${addbean?.data}")
                                }
                            }
                            "alert" -> {
                                if (addbean?.data is String) {
                                    loadDialog("提示", addbean?.data as String)
                                }else {
                                    throw NullPointerException()
                                }
                            }


                        }
                    }
                }


            }
        }
    }


    // The confirm button sends 'yes' to the callbackID current at click time. Dismissing with back
    // or an outside touch sends nothing to the page.
    private fun loadDialog(title: String, msg: String, canceledOnTouchOutside: Boolean = true) {
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(title)
            .setMessage(msg)
            .setPositiveButton("确定") { _, _ ->
                val str = "BKBridge.ResultCallBack('" + callbackID + "','" + "yes" + "')"
                findViewById<WebView>(R.id.mWebView).post { findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$str") }
            }

        val mDialog = mBuilder.show()

        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }


    // Set by startCamera and read when request 23 returns.
    private lateinit var mCameraUri: Uri
    // Shows the album-or-camera sheet at the bottom of llContent. Either choice dismisses the
    // sheet first.
    private fun takePicture() {
        poup = PhotoWindowPoup(this, View.OnClickListener {
            poup.dismiss()

            when (it.id) {
                //相册
                R.id.item_popupwindows_Photo -> {
                    this.selectPicture()
                }
                //拍照
                R.id.item_popupwindows_camera -> {
                    this.startCamera()
                }
                else -> {
                }
            }

        })

        //显示窗口
        poup.showAtLocation(this.findViewById<View>(com.meltavel.activity.R.id.llContent), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //设置layout在PopupWindow中显示的位置
    }


    private fun startCamera() {
        //使用自定义的工具类获取地址
        mCameraUri = FileUtil.getUriCompat(this)
        //调起相机
        val photo = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full image to this URI instead of returning a thumbnail in the
        // result intent.
        photo.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
        //授权给相机 读写文件权限，以便返回拍照结果返回给我们的Activity
        photo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Request code 23 is handled in onActivityResult, which reads the image back from
        // mCameraUri.
        this.startActivityForResult(photo, 23)
    }

    //选择图片
    private fun selectPicture() {
        // Request code 24 returns the picked image's URI in the result intent.
        val intent1 = Intent()
        intent1.action = Intent.ACTION_PICK
        intent1.type = "image/*"
        this.startActivityForResult(intent1, 24)
    }

    // 重置 VmPolicy，放宽 file:// Uri 的限制
    private fun initPhotoError() {
        // Replaces the process-wide VM policy with the one built at this point.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    // Dispatches results as follows. With RESULT_OK, 23 is a camera photo, 24 a gallery photo, and
    // 25 a gallery image scanned for a QR code. Result code 11 uploads qm.png from the external
    // cache. Result code 13 from any request passes child data to the page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("unit----", "onActivityResult: ${data?.toString()}")

        if (resultCode == RESULT_OK) {
            if (requestCode == 23) {
                //获取返回结果
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10+ this asks the provider for the original media, without
                    // redacted location metadata.
                    MediaStore.setRequireOriginal(mCameraUri)
                } else {
                    mCameraUri
                }
                applicationContext.contentResolver.openInputStream(uri)?.use {
                    // The whole image is read into memory and uploaded as bytes.
                    this.uploadFile(it.readBytes())
                }
            } else if (requestCode == 24) {
                //处理返回结果
                val resolver = applicationContext.contentResolver
                if (null != data) {
                    data.data?.let { localUri ->
                        resolver.openInputStream(localUri)?.use {

                            this.uploadFile(it.readBytes())
                        }
                    }
                }
            } else if (requestCode == 25) {
                //处理返回结果
                val resolver = applicationContext.contentResolver
                if (null != data) {
                    data.data?.let { localUri ->
                        resolver.openInputStream(localUri).use {
                            // The decoded text is prefixed with "qrcode=" and quoted. For example,
                            // a code reading ABC reaches the page as the string "qrcode=ABC".
                            val text = BarcodeImageScanner.scan(it)
                            Log.d(
                                "unit----",
                                "REQUEST_CODE_SELECT_QRCODE-text: $text"
                            )
                            val callbackData =
                                "BKBridge.ResultCallBack('" + callbackID + "'," + jsString("qrcode=" + text) + ")"
                            findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")

                        }
                    }
                }
            }
        } else if (resultCode == 11) {

            // If there is no external cache directory, the path becomes "null/qm.png".
            val fullfileName = this
                .getExternalCacheDir()?.absolutePath + File.separator + "qm.png"
            this.uploadFile(File(fullfileName))

        } else if (resultCode == 13) {
            if (null != data) {
                val decode = Uri.decode(data.getStringExtra("params"))
                Log.d("unit----", "goback: $decode")

                findViewById<WebView>(R.id.mWebView).post {
                    // The decoded text is passed as a quoted string literal to the page's
                    // dataFromBack.
                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:dataFromBack(" + jsString(decode) + ")")
                }

            }
        }
    }


    // Uploads a file under its own name. The endpoint follows useNewFileUpdate and the token comes
    // from preferences, where a missing token is sent as "". Retrofit runs these callbacks on the
    // main thread, so the WebView is used directly.
    private fun uploadFile(file: File) {
        val token = pref.getString("USER_TOKEN", "")
        val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, reqFile)
        StringModel.instance
            .uploadDispatcher(useNewFileUpdate, token!!, part)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {

                    // A null body becomes the text "null" here.
                    val result = response.body().toString()
                    if (result.isNotEmpty()) {
                        val data = com.alibaba.fastjson.JSON.parseObject(result)
                        val code = data?.getString("code")
                        val message = data?.getString("message")
                        if ("0" == code) {
                            // On code "0", the page gets either the whole data object as JSON text
                            // (needFullInfo) or only its tempUrl, wrapped in single quotes.
                            val tempUrl = data.getJSONObject("data")
                            val url = tempUrl.getString("tempUrl")
                            if (needFullInfo) {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + tempUrl.toJSONString() + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            } else {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + url + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            }
                        } else {

                            // Resets the id so later deferred results go to 'null' until the page
                            // makes another call.
                            callbackID = "null"

                            loadDialog("提示", message ?: "")
                        }
                    } else {
                        callbackID = "null"
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    callbackID = "null"
                }
            })
    }


    private fun uploadFile(file: ByteArray) {
        val token = pref.getString("USER_TOKEN", "")
        val reqFile = file.toRequestBody("image/*".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
            "file",
            UUID.randomUUID().toString() + ".jpg",
            reqFile
        )
        StringModel.instance
            .uploadDispatcher(useNewFileUpdate, token!!, part)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {


                    val result = response.body().toString()
                    if (result.isNotEmpty()) {
                        val data = com.alibaba.fastjson.JSON.parseObject(result)
                        val code = data?.getString("code")
                        val message = data?.getString("message")
                        if (code == "0") {
                            val tempUrl = data.getJSONObject("data")
                            val url = tempUrl.getString("tempUrl")
                            if (needFullInfo) {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + tempUrl.toJSONString() + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            } else {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + url + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            }
                        } else {
                            // 新接口失败时改用旧接口重新上传
                            this@BaseWebActivity.uploadFileOld(file)
                        }
                    } else {
                        callbackID = "null"
                    }


                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()

                    callbackID = "null"
                }
            })
    }

    // A failure here shows the server message and resets callbackID, so there are at most two
    // upload attempts.
    private fun uploadFileOld(file: ByteArray) {
        val token = pref.getString("USER_TOKEN", "")
        val reqFile = file.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
            "file",
            UUID.randomUUID().toString() + ".jpg",
            reqFile
        )
        StringModel.instance
            .uploadDispatcher(useNewFileUpdate, token!!, part)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {

                    val result = response.body().toString()
                    if (result.isNotEmpty()) {
                        val data = com.alibaba.fastjson.JSON.parseObject(result)
                        val code = data?.getString("code")
                        val message = data?.getString("message")
                        if ("0" == code) {
                            val tempUrl = data.getJSONObject("data")
                            val url = tempUrl.getString("tempUrl")
                            if (needFullInfo) {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + tempUrl.toJSONString() + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            } else {
                                val callbackData =
                                    "BKBridge.ResultCallBack('" + callbackID + "','" + url + "')"
                                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
                            }
                        } else {

                            callbackID = "null"

                            loadDialog("提示", message ?: "")
                        }
                    } else {
                        callbackID = "null"
                    }


                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    callbackID = "null"
                }
            })
    }

    // Items are the map keys in insertion order. Picking one sends its value, and cancelling sends
    // '-1'.
    private fun showChose(bindingMap: Map<String, String>) {
        val keys = bindingMap.keys.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("请选择")
            .setItems(keys) { dialog, which ->
                dialog.dismiss()
                val s = bindingMap[keys[which]]
                val str = "BKBridge.ResultCallBack('" + callbackID + "','" + s + "')"
                findViewById<WebView>(R.id.mWebView).post { findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$str") }
            }
            .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
                val str = "BKBridge.ResultCallBack('" + callbackID + "','" + "-1" + "')"
                findViewById<WebView>(R.id.mWebView).post { findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$str") }
            }
            .show()
    }


    /**
     * 动态获取权限
     *
     */
    private fun requestPermission() {
        // On API 23+, storage and camera permissions are requested every time with code 123, and
        // the action runs only from the permission result. Below API 23 the action runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            val permission = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            androidx.core.app.ActivityCompat.requestPermissions(this, permission, 123)
        } else {
            //用户选择的方法
            callWithMethod()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            // The action runs only if every permission was granted. Otherwise a toast is shown and
            // the page gets no callback.
            if (PermissionUtil.isAllPermissionGranted(grantResults)) {
                callWithMethod()

            } else {
                Toast.makeText(
                    this@BaseWebActivity,
                    "需要获取权限",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Runs the action saved in method. Other names do nothing.
    private fun callWithMethod() {
        //用户选择的方法
        when (method) {
            "take_picture" -> {
                takePicture()
            }
            "show_share" -> {
                share()
            }
            "scan_qrcode" -> {
                //为了扫描条码
                scanQrcode()
            }
        }
    }


    // Builds the signed text in this order: AccessKey, phone, source, timestamp in seconds
    // (1234567 ms gives 1234), a random UUID nonce, and SecretKey. Changing the order or any value
    // changes the SHA-1 signature.
    private fun encode(phone: String, source: String) {
        val nonce = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis() / 1000
        val key =
            "AccessKey=<ACCESS_KEY>&phone="
        val key2 =
            "&source=" + source + "&timestamp=" + timestamp + "&nonce=" + nonce + "&SecretKey=<SECRET_KEY>"
        val signature = MessageDigestUtils.sha1(key + phone + key2)
        postEncodeValue(nonce, signature, timestamp.toString(), phone, source);

    }
    // Login variant: the text places password between phone and source. The same nonce, timestamp
    // and signature are then sent with the request.
    private fun encode(phone: String, source: String, password: String) {
        val nonce = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis() / 1000
        val key =
            "AccessKey=<ACCESS_KEY>&phone=" +
                           phone         +                      "&password=" +    password   +                "&source="+source+"&timestamp="+timestamp+"&nonce="+nonce+
            "&SecretKey=<SECRET_KEY>";
        val signature = MessageDigestUtils.sha1(key)
        postEncodeValue(nonce, signature, timestamp.toString(), phone, password, source);

    }
    // On failure, a fixed JSON with code 10000 goes to the page. On success, the response body
    // goes in unchanged, wrapped in single quotes, to the callbackID current when the response
    // arrives.
    private fun postEncodeValue(nonce: String, sign: String, timestamp: String, phone: String, source: String) {
        StringModel.instance.getCode(nonce, sign, timestamp, phone, source).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                val callbackData =  "BKBridge.ResultCallBack('$callbackID','" + "{\"code\":\"10000\", \"msg\":\"请求失败\"}" + "')"
                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val data = response.body().toString()
                val callbackData =  "BKBridge.ResultCallBack('$callbackID','$data')"
                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
            }
        })

    }
    // Same reply handling as the registration variant, but through getCodeLogin with the password
    // included.
    private fun postEncodeValue(nonce: String, sign: String, timestamp: String, phone: String,  password: String, source: String) {
        StringModel.instance.getCodeLogin(nonce, sign, timestamp, phone, password, source).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                val callbackData =  "BKBridge.ResultCallBack('$callbackID','" + "{\"code\":\"10000\", \"msg\":\"请求失败\"}" + "')"
                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val data = response.body().toString()
                val callbackData =  "BKBridge.ResultCallBack('$callbackID','$data')"
                findViewById<WebView>(R.id.mWebView).loadUrl("javascript:$callbackData")
            }
        })

    }
    // Same sheet as takePicture. The album choice decodes a picked image (request 25), and the
    // camera choice opens ScanActivity.
    private fun scanQrcode() {
        poup = PhotoWindowPoup(this, View.OnClickListener {
            poup.dismiss()

            when (it.id) {
                //相册
                R.id.item_popupwindows_Photo -> {
                    this.startScanPicture()
                }
                //拍照
                R.id.item_popupwindows_camera -> {
                    this.startScanCamera()
                }
                else -> {
                }
            }

        })

        //显示窗口
        poup.showAtLocation(this.findViewById<View>(com.meltavel.activity.R.id.llContent), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //设置layout在PopupWindow中显示的位置
    }


    private fun startScanCamera() {
        // Uses request code 13. onActivityResult looks only at the result code, so what
        // ScanActivity returns decides which branch handles it.
        this.startActivityForResult(Intent(this, ScanActivity::class.java), 13)
    }

    private fun startScanPicture() {
        // Request code 25 routes the picked image to BarcodeImageScanner in onActivityResult.
        val intent1 = Intent()
        intent1.action = Intent.ACTION_PICK
        intent1.type = "image/*"
        this.startActivityForResult(intent1, 25)
    }
    private fun share() {

    }

}
