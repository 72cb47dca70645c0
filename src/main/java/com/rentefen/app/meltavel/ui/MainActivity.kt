/*
 * Hosts two page fragments in a pager driven by a bottom navigation bar, and on each resume checks
 * the stored login token and looks for a newer app version. The token check opens LoginActivity
 * when the server answers code 911, sends an empty body, or the call fails. The version check
 * compares the server's APP_VERSION with the installed versionName and shows an update dialog,
 * which can be mandatory. That dialog asks for storage permission and then starts UpdateService
 * with the download URL.
 */
package com.rentefen.app.meltavel.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.api.StringModel
import com.rentefen.app.meltavel.base.BaseWebFragment
import com.rentefen.app.meltavel.ui.fragment.IndexFragment
import com.rentefen.app.meltavel.ui.fragment.UserFragment
import com.rentefen.app.meltavel.util.PermissionUtil
import com.rentefen.app.meltavel.util.UpdateService
import com.rentefen.app.meltavel.util.VersionUtil
import com.rentefen.app.meltavel.view.NoScrollViewpager
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Response

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Order matters: index 0 is the home page and index 1 the user page, matching the tab mapping
     * and the pager adapter.
     */
    private var fragmentList: MutableList<BaseWebFragment> = ArrayList()
    private lateinit var dialog: AlertDialog
    /**
     * Set when the update dialog is dismissed and cleared on the next resume, so it suppresses
     * exactly one update check.
     */
    private var isDismiss = false
    private lateinit var downloadUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 底部导航栏
        mBottomNavigationView.setOnNavigationItemSelectedListener(this)
        // viewpager
        initPager()
    }

    override fun onResume() {
        super.onResume()
        checkToken()
        // For example, on Android 6+ the user taps update: the dialog is dismissed, the permission
        // prompt pauses the activity, and on return this skips update() once instead of showing
        // the dialog again.
        if (!isDismiss) {
            update()
        }
        isDismiss = false

        // Every page fragment refreshes its token on each resume, while checkToken's request is
        // still running asynchronously.
        fragmentList.forEach {
            it.webGetToken()
        }
    }

    private fun checkToken() {
        val sp = getSharedPreferences("shwydata", MODE_PRIVATE)
        val userToken = sp.getString("USER_TOKEN", "")!!
        if (userToken.isNotEmpty()) {
            StringModel.instance.checkToken(userToken).enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // 跳转登录界面
                    goLogin()
                }
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val res = response.body() ?: ""
                    if (res.isNotEmpty()) {
                        // Unparsable JSON yields null, so userCode is null and the user stays
                        // here; only an explicit 911 redirects.
                        val user = try { JSON.parseObject(res) } catch (e: Exception) { null }
                        val userCode = user?.getString("code")
                        if (userCode == "911") {
                            // 跳转登录界面
                            goLogin()
                        }
                    } else {
                        // 跳转登录界面
                        goLogin()
                    }
                }
            })
        }
    }

    fun goLogin() {
        startActivityForResult(Intent(this, LoginActivity::class.java), 13)
    }
    
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.mTabHome -> mNoScrollViewpager.currentItem = 0
            R.id.mTabUser -> mNoScrollViewpager.currentItem = 1
        }
        // Returning false leaves the tab unhighlighted here; onPageSelected sets the checked state
        // when the pager moves.
        return false
    }

    
    private fun update() {
        val sp = getSharedPreferences("shwydata", MODE_PRIVATE)
        val userToken = sp.getString("USER_TOKEN", "")
        if (userToken != null) {
            StringModel.instance.update(userToken).enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                }
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val res = response.body()
                    if (res != null && res.isNotEmpty()) {
                        val apk = JSON.parseObject(res)
                        Log.d("onResponse",res)
                        // Only a 200 code with a non-empty content array is considered, and the
                        // first element supplies version, URL, notes and the mandatory flag.
                        if ("200" == apk.getString("code")) {
                            val resData = apk.getJSONObject("data")
                            val resList = resData.getJSONArray("content")
                            if (resList.isNotEmpty()) {
                                val resItem = resList.getJSONObject(0)
                                val newVersion = resItem.getString("APP_VERSION")
                                val currentAppInfo = VersionUtil.getPackageInfo(this@MainActivity)
                                val currentVersion = currentAppInfo?.versionName

                                if (VersionUtil.compareVersion(newVersion, currentVersion)) {
                                    showDialog(resItem.getString("DOWNLOAD_URLS"), resItem.getString("UPLOADEXPLAIN"), resItem.getString("ISUPDATE"))

                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun showDialog(url: String, msg: String, must: String) {
        // Builds the dialog on the UI thread; downloadUrl is stored first so the button and the
        // permission callback read the same URL.
        runOnUiThread {
            downloadUrl = url
            // The dialog cannot be closed by back press or an outside touch, and literal
            // backslash-n sequences in the server message become line breaks.
            val dialogBuilder = AlertDialog.Builder(this)
                    .setTitle("发现新版本，请立即更新")
                    .setCancelable(false)
                    .setMessage(msg.replace("\\n","\n"))
                    .setPositiveButton("立即更新") { di, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 1002 must match onRequestPermissionsResult, which
                            // starts the download only once both storage permissions are granted.
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1002)
                            di.dismiss()
                        } else {
                            // Below Android 6 no runtime prompt is made, so the download starts at
                            // once and updateApk closes the dialog.
                            updateApk(downloadUrl)
                        }
                    }

            // ISUPDATE "1" makes the update mandatory: no cancel button is added, leaving update
            // as the only way out.
            if (must != "1") {
                dialogBuilder.setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                }
            }
            dialog = dialogBuilder.show()
            dialog.setOnDismissListener {
                isDismiss = true
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1002) {
            val isGranted = PermissionUtil.isAllPermissionGranted(grantResults)
            if (isGranted) {
                updateApk(downloadUrl)
            } else {
                // On denial nothing is downloaded; the dialog is already gone, so it can appear
                // again on the resume after the next one.
                Toast.makeText(this, "需要获取存储权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun updateApk(url: String) {
        val intent = Intent(application, UpdateService::class.java)
        intent.putExtra("apkUlr", url)
        application.startService(intent)
        dialog.dismiss()
    }

    // viewpager区域
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm){
        /**
         * Pages come straight from fragmentList, so the pager shows fragments in the order
         * initPager added them.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

    }

    private fun initPager() {
        val hPosList = IndexFragment()
        fragmentList.add(hPosList)

        fragmentList.add(UserFragment())
        mNoScrollViewpager.adapter = PagerAdapter(supportFragmentManager)
        mNoScrollViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the bottom bar in step with swipes or programmatic moves by checking the
                // menu item at the same index, which relies on menu order matching fragmentList.
                val item = mBottomNavigationView.menu.getItem(position)
                item.isChecked = true
            }
        })
    }

}
